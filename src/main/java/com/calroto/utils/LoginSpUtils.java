/*
 * Keeps login settings and cached server data in the private preferences file "sp_login":
 * auto-login and remember-password flags, credentials, server and port, two option flags, and the
 * JSON text for rooms and tasks. Unset text values read back as "-1". The room and task getters
 * re-read and re-parse the stored JSON on every call and then filter it by parent id, type or
 * status. The filtering getters return empty lists rather than null when nothing is stored.
 * HttpUrls reads the server and port from here to build its URLs.
 */
package com.calroto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.calroto.bean.ClassRoom;
import com.calroto.bean.TaskList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSpUtils {

	private Context mContext;

	private SharedPreferences sharedPreferences;

	/**
	 * One editor is shared by every setter, and each setter commits synchronously, so the value is
	 * written before the setter returns.
	 */
	private SharedPreferences.Editor editor;

	private String sp_name = "sp_login";

	// ---------------- save key -----------------
	private final String login_auto = "login_auto";

	private final String remerber_pass = "remember_pass";

	private final String login_username = "login_username";

	private final String login_password = "login_password";

	private final String last_login_name = "last_login_name";

	/**
	 * Returned for unset strings and written on logout; a real stored value of "-1" would
	 * therefore read as not set.
	 */
	private final String NO_LOGIN = "-1";

	private final String last_login_server = "last_login_server";

	private final String last_login_port = "last_login_port";

	private final String confirm_again = "confirm_again";

	private final String update_auto = "update_auto";

	private final String data = "data";

	private final String task_list = "task_list";

	public LoginSpUtils(Context context) {
		mContext = context;
		createSp();
	}

	/**
	 * Runs from the constructor; the null check keeps an existing preferences and editor pair from
	 * being replaced.
	 */
	private void createSp() {
		if (sharedPreferences == null || editor == null) {
			sharedPreferences = mContext.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
	}

	public void setLoginAuto() {
		editor.putInt(login_auto, 1);
		editor.commit();
	}

	public void setCancelLoginAuto() {
		editor.putInt(login_auto, 0);
		editor.commit();
	}

	/**
	 * Only a stored 1 counts as on; 0, a missing key or any other number gives false.
	 */
	public boolean isLoginAuto() {
		int num = sharedPreferences.getInt(login_auto, 0);
		if (num == 0) {
			return false;
		} else {
			if (num == 1) {
				return true;
			}
		}
		return false;
	}

	public void setRemeberPass() {
		editor.putInt(remerber_pass, 1);
		editor.commit();
	}

	public void setCancelRemeberPass() {
		editor.putInt(remerber_pass, 0);
		editor.commit();
	}

	public boolean isRemeberPass() {
		int num = sharedPreferences.getInt(remerber_pass, 0);
		if (num == 0) {
			return false;
		} else {
			if (num == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The name is saved under two keys. last_login_name is not touched by loginOut, so
	 * hasLastLoginName stays true after logout while isLogin becomes false.
	 */
	public void LoginIn(String username, String password) {
		editor.putString(last_login_name, username);
		editor.putString(login_username, username);
		editor.putString(login_password, password);
		editor.commit();
	}
	
	/**
	 * Logout writes the "-1" marker over the username and password instead of removing the keys.
	 */
	public void loginOut() {
		editor.putString(login_username, NO_LOGIN);
		editor.putString(login_password, NO_LOGIN);
		editor.commit();
	}
	
	public String getLoginUser(){
		return sharedPreferences.getString(login_username, NO_LOGIN);
	}
	
	public String getLastLoginName(){
		return  sharedPreferences.getString(last_login_name, NO_LOGIN);
	}
	
	public boolean hasLastLoginName(){
		return !getLastLoginName().equals(NO_LOGIN);
	}
	
	public String getLoginPass(){
		return  sharedPreferences.getString(login_password, NO_LOGIN);
	}
	
	/**
	 * The user counts as logged in only when both the username and the password differ from "-1".
	 */
	public boolean isLogin(){
		String username = getLoginUser();
		String password = getLoginPass();
		return !username.equals(NO_LOGIN) && !password.equals(NO_LOGIN);
	}
	
	public void setServer(String server){
		editor.putString(last_login_server, server);
		editor.commit();
	}
	
	public String getServer(){
		return  sharedPreferences.getString(last_login_server, NO_LOGIN);
	}
	
	public boolean hasServer(){
		return !getServer().equals(NO_LOGIN);
	}
	
	public void setPort(String port){
		editor.putString(last_login_port, port);
		editor.commit();
	}
	
	public String getPort(){
		return  sharedPreferences.getString(last_login_port, NO_LOGIN);
	}
	
	public boolean hasPort(){
		return !getPort().equals(NO_LOGIN);
	}
	
	public void setConfirmAgainTrue(){
		editor.putBoolean(confirm_again, true);
		editor.commit();
	}
	
	public void setConfirmAgainFalse(){
		editor.putBoolean(confirm_again, false);
		editor.commit();
	}
	
	public boolean isConfirmAgain(){
		return sharedPreferences.getBoolean(confirm_again, false);
	}
	
	public void setUpdateAutoTrue(){
		editor.putBoolean(update_auto, true);
		editor.commit();
	}
	
	public boolean isUpdateAuto(){
		return sharedPreferences.getBoolean(update_auto, false);
	}
	
	public void setUpdateAutoFalse(){
		editor.putBoolean(update_auto, false);
		editor.commit();
	}
	
	public void setDatas(String json){
		editor.putString(data, json);
		editor.commit();
	}
	
	/**
	 * Expects the stored text to be a JSON object whose "d" member is an array of rooms, such as
	 * {"d":[...]}. Returns null when nothing is stored or when org.json rejects the text; errors
	 * thrown by fastjson's parse are not caught here.
	 */
	public List<ClassRoom> getDatas(){
		List<ClassRoom> list = null;
		String rooms = sharedPreferences.getString(data, "");
		if (!rooms.equals("")) {
			try {
				JSONObject json = new JSONObject(rooms);
				JSONArray jsonArray = json.getJSONArray("d");
				list = JSON.parseArray(jsonArray.toString(), ClassRoom.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public ClassRoom getSchool(){
		List<ClassRoom> list = getDatas();
		if (list != null) {
			for (ClassRoom room : list) {
				// The root entry is the first room with type 0 and pid 0; the result is null when
				// there is no such room or no stored data.
				if(room.getType() == 0 && room.getPid() == 0){
					return room;
				}
			}
		}
		return null;
	}
	
	public List<ClassRoom> getBuildings(){
		List<ClassRoom> list = getDatas();
		List<ClassRoom> buildings = new ArrayList<ClassRoom>();
		if (list != null) {
			for (ClassRoom room : list) {
				// Buildings are the type-0 entries whose pid is 1.
				if(room.getPid() == 1 && room.getType() == 0){
					buildings.add(room);
				}
			}
			return buildings;
		}
		return buildings;
	}
	
	public List<ClassRoom> getFloorFromBuilding(int pid){
		List<ClassRoom> list = getDatas();
		List<ClassRoom> floors = new ArrayList<ClassRoom>();
		if (list != null) {
			for (ClassRoom room : list) {
				// Floors are the type-0 children of the given pid, so calling this with pid 1
				// returns the same rooms as getBuildings.
				if(room.getPid() == pid && room.getType() == 0){
					floors.add(room);
				}
			}
			return floors;
		}
		return floors;
	}
	
	public List<ClassRoom> getClassFromBuilding(int pid){
		List<ClassRoom> list = getDatas();
		List<ClassRoom> classs = new ArrayList<ClassRoom>();
		if (list != null) {
			for (ClassRoom room : list) {
				// Classrooms are children of pid with any nonzero type; the type-0 children are
				// returned by getFloorFromBuilding instead.
				if(room.getPid() == pid && room.getType() != 0){
					classs.add(room);
				}
			}
			return classs;
		}
		return classs;
	}
	
	public void setTaskList(String task){
		editor.putString(task_list, task);
		editor.commit();
	}
	
	/**
	 * Uses the same storage shape and null rules as getDatas, but parses the items into TaskList
	 * objects.
	 */
	public List<TaskList> getAllTask(){
		List<TaskList> list = null;
		String tasks = sharedPreferences.getString(task_list, "");
		if (!tasks.equals("")) {
			try {
				JSONObject json = new JSONObject(tasks);
				JSONArray jsonArray = json.getJSONArray("d");
				list = JSON.parseArray(jsonArray.toString(), TaskList.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<TaskList> getDoingTask(){
		List<TaskList> tasks = getAllTask();
		List<TaskList> doingTask = new ArrayList<TaskList>();
		if (tasks != null) {
			for (TaskList task : tasks) {
				// Tasks with stu 1 go to the doing list and tasks with stu 0 go to getDoneTask;
				// any other stu value appears in neither list.
				if(task.getStu() == 1){
					doingTask.add(task);
				}
			}
			return doingTask;
		}
		return doingTask;
	}
	
	public List<TaskList> getDoneTask(){
		List<TaskList> tasks = getAllTask();
		List<TaskList> doneTask = new ArrayList<TaskList>();
		if (tasks != null) {
			for (TaskList task : tasks) {
				if(task.getStu() == 0){
					doneTask.add(task);
				}
			}
			return doneTask;
		}
		return doneTask;
	}

}
