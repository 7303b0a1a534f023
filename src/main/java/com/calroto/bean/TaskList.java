/*
 * Holds one task, with its start time kept as a String, so any date parsing is up to the caller.
 */
package com.calroto.bean;

/**
 * 任务：dt为开始时间(yyyy-MM-dd HH:mm:ss)，stu为1进行中，0已完成
 */
public class TaskList {
	public int id;
	public String name;
	public String dt;
	public int stu;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDt() {
		return dt;
	}

	public int getStu() {
		return stu;
	}
}
