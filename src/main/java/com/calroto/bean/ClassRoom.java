/*
 * Holds one node of the school, building, floor and classroom tree, linked to its parent by pid.
 */
package com.calroto.bean;

/**
 * 学校、楼宇、楼层和教室：type为0时是学校/楼宇/楼层，其他为教室，pid为上一级的id
 */
public class ClassRoom {
	public int id;
	public String name;
	public int pid;
	public int type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPid() {
		return pid;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// Shows the name wherever the object is turned into text.
		return name;
	}
}
