/*
 * Runs the login screen. It fills the form from saved preferences, may log in or check for updates
 * on its own, and saves checkbox and settings-dialog choices through LoginSpUtils. A login goes
 * login, then logout when a session is already recorded, then getLogin, and each step is an
 * asynchronous POST whose callbacks show and close the progress dialog. A reply whose field "r" is
 * 0 saves the credentials and reply data, opens MainActivity, finishes this screen and starts
 * HeartBeatService.
 */
package com.calroto.avc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calroto.service.HeartBeatService;
import com.calroto.utils.BaseActivity;
import com.calroto.utils.HttpUrls;
import com.calroto.utils.LogUtils;
import com.calroto.utils.LoginSpUtils;
import com.calroto.utils.UpdateVersion;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登陆窗口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	// 点击登陆按钮
	private Button btn_login;
	// 点击设置按钮
	private TextView setting;
	// 是否自动登陆
	private CheckBox login_auto;
	// 是否记住密码
	private CheckBox remember_pass;
	// 标题
	private TextView middleTitle;
	private EditText edit_name;
	private EditText edit_pass;
	private LoginSpUtils loginSpUtils;
	private HttpUtils httpUtils;
	private HttpUrls httpUrls;
	private UpdateVersion update;
	private TextView version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginSpUtils=new LoginSpUtils(this);
		httpUtils=new HttpUtils();
		httpUrls=new HttpUrls(this);
		// The update helper gets 80% of the screen width, so a 1080 px wide screen gives it 864
		// px.
		update=new UpdateVersion(this,(int) (getScreenWidth()*0.8));
		// initView runs only after all helpers exist, because it reads preferences and the version
		// name and may start a login or update check at once.
		initView();
	}
	
	private void initView(){
		middleTitle=(TextView) findViewById(R.id.title_actionbar_middle);
		middleTitle.setText("用户登录");
		
		edit_name=(EditText) findViewById(R.id.login_name_edit);
		edit_pass=(EditText) findViewById(R.id.login_pass_edit);
		
		btn_login=(Button) findViewById(R.id.login_button);
		btn_login.setOnClickListener(this);
		
		setting=(TextView) findViewById(R.id.login_setting);
		setting.setOnClickListener(this);
		
		login_auto=(CheckBox) findViewById(R.id.login_auto_checkbox);
		
		remember_pass=(CheckBox) findViewById(R.id.login_remember_pass_checkbox);
		
		version=(TextView) findViewById(R.id.login_update_version);
		version.setText("版本号："+update.getVersionName());
		
		if(loginSpUtils.hasLastLoginName()){
			edit_name.setText(loginSpUtils.getLastLoginName());
			// Puts the cursor after the restored name so typing continues at its end.
			edit_name.setSelection(loginSpUtils.getLastLoginName().length());
		}
		if(loginSpUtils.isLoginAuto()){
			login_auto.setChecked(true);
		}
		if(loginSpUtils.isRemeberPass()){
			remember_pass.setChecked(true);
			// The password is restored only when remember-password is on and a login is recorded.
			if(loginSpUtils.isLogin()){
				edit_pass.setText(loginSpUtils.getLoginPass());
				edit_pass.setSelection(loginSpUtils.getLoginPass().length());
			}
		}
		// Auto-login runs only when the automatic update check is off, and the check runs only
		// when it is on, so at most one of them starts here.
		if(loginSpUtils.isLoginAuto()&&loginSpUtils.isLogin()&&!loginSpUtils.isUpdateAuto()){
			login();
		}
		if(loginSpUtils.isUpdateAuto()){
			checkUpdate();
		}
		// Listeners are attached after the initial setChecked calls, so restoring the saved state
		// does not write the same flags back to preferences.
		login_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					loginSpUtils.setLoginAuto();
					// Turning on auto-login also ticks remember-password, whose own listener then
					// stores that flag as well.
					remember_pass.setChecked(true);
				}else{
					loginSpUtils.setCancelLoginAuto();
				}
			}
		});
		remember_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					loginSpUtils.setRemeberPass();
				}else{
					loginSpUtils.setCancelRemeberPass();
				}
			}
		});
	}
	private void checkUpdate(){
		update.getVersionData("http://www.update-vendor.example/api/Userinfo/newverison");
	}
	
	/**
	 * Ends the recorded session first and only calls getLogin from onSuccess, so a failed logout
	 * means no login attempt; the progress dialog stays up between the two requests.
	 */
	private void logout(final String username,final String password){
		httpUtils.send(HttpRequest.HttpMethod.POST, httpUrls.getLoginOutUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A 404 is reported as a network problem, and any other failure code points the
				// user to the IP and port in settings.
				if(error.getExceptionCode()==404){
					Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LoginActivity.this, "请检查是否在设置中设置了ip地址和端口号", Toast.LENGTH_SHORT).show();
				}
				progressDialogDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getLogin(username, password);
			}
			@Override
			public void onStart() {
				showProgressDialog();
			}
		});
	}
	
	private void getLogin(final String username,final String password){
		RequestParams params=new RequestParams();
		params.addBodyParameter("username",username);
		params.addBodyParameter("password", password);
		LogUtils.info(httpUrls.getLoginUrl());
		httpUtils.send(HttpRequest.HttpMethod.POST, httpUrls.getLoginUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(error.getExceptionCode()==404){
					Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LoginActivity.this, "请检查是否在设置中设置了ip地址和端口号", Toast.LENGTH_SHORT).show();
				}
				progressDialogDismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialogDismiss();
				// A null response or body closes the dialog with no message.
				if(responseInfo!=null&&responseInfo.result!=null){
					LogUtils.info(responseInfo.result);
					String json=httpUrls.getJsonDataOfObj(responseInfo.result);
					// An empty string from getJsonDataOfObj is shown as the account already being
					// logged in elsewhere.
					if(json.equals("")){
						Toast.makeText(LoginActivity.this, "当前账号已被登录", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject obj=new JSONObject(json);
							// Any nonzero "r" means wrong credentials; a missing "r" throws
							// JSONException and is handled by the catch below.
							if(obj.getInt("r")!=0){
								Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
							}else{
								loginSpUtils.LoginIn(username, password);
								loginSpUtils.setDatas(json);
								// Opens the main screen, finishes this one so back cannot return
								// to it, then starts the heartbeat service.
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								finish();
								startService(new Intent(LoginActivity.this,HeartBeatService.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable reply data gets the same IP and port hint as a failed
							// request.
							Toast.makeText(LoginActivity.this, "请检查是否在设置中设置了ip地址和端口号", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
		});
	}

	// 登录
	private void login() {
		final String username=edit_name.getText().toString();
		final String password=edit_pass.getText().toString(); 
		// Only the name must be non-empty, so an empty password is still sent to the server.
		if(username.length()>0&&!username.equals("")){
			// With a recorded session the server session is closed before logging in again.
			if(loginSpUtils.isLogin()){
				logout(username, password);
			}else{
				getLogin(username, password);
			}
		}else{
			Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	

	/**
	 * Builds the settings dialog for server, port, confirm-again and auto-update, with each field
	 * filled from preferences when a value exists.
	 */
	private void showSettingDialog() {
		final Dialog dialog=new Dialog(this,R.style.myDialogTheme);
        View view=LayoutInflater.from(this).inflate(R.layout.setting_layout, null);
        
        final EditText serverEdit=(EditText) view.findViewById(R.id.setting_login_name_edit);
        if(loginSpUtils.hasServer()){
        	serverEdit.setText(loginSpUtils.getServer());
        	serverEdit.setSelection(loginSpUtils.getServer().length());
        }
        
        final EditText portEdit=(EditText) view.findViewById(R.id.setting_port_edit);
        if(loginSpUtils.hasPort()){
        	portEdit.setText(loginSpUtils.getPort());
        	portEdit.setSelection(loginSpUtils.getPort().length());
        }
        
        final CheckBox againCheckBox=(CheckBox) view.findViewById(R.id.setting_confirm_again_checkbox);
        if(loginSpUtils.isConfirmAgain()){
        	againCheckBox.setChecked(true);
        }
        
        final CheckBox updateCheckBox=(CheckBox) view.findViewById(R.id.setting_update_checkbox);
        if(loginSpUtils.isUpdateAuto()){
        	updateCheckBox.setChecked(true);
        }
        
        TextView btn_sure=(TextView) view.findViewById(R.id.setting_layout_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves server and port exactly as typed, and both flags from the checkboxes;
				// Cancel closes the dialog without saving.
				dialog.dismiss();
				loginSpUtils.setServer(serverEdit.getText().toString());
				loginSpUtils.setPort(portEdit.getText().toString());
				if(againCheckBox.isChecked()){
					loginSpUtils.setConfirmAgainTrue();
				}else{
					loginSpUtils.setConfirmAgainFalse();
				}
				if(updateCheckBox.isChecked()){
					loginSpUtils.setUpdateAutoTrue();
				}else{
					loginSpUtils.setUpdateAutoFalse();
				}
			}
		});
        TextView btn_cancel=(TextView) view.findViewById(R.id.setting_layout_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(view);
        // Tapping outside does not close the dialog, so only Sure or Cancel ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
  	    // The width is set after show(), at 80% of the screen width, the same rule the update
  	    // helper uses.
  	    WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
  	    params.width=(int) (getScreenWidth()*0.8);
  	    dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// Only the settings text and the login button are registered with this listener in
		// initView.
		switch (v.getId()) {
		case R.id.login_setting:
			showSettingDialog();
			break;
		case R.id.login_button:
			login();
			break;
		default:
			break;
		}
	}
}
