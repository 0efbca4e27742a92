/*
 * Node of the TreeView department/vehicle tree. Its text is the department name, or the plate when
 * there is no name. It is a branch exactly when deptId is set.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.view.TreeView;

/**
 * One node of the department/vehicle tree: a department when deptId is set, a vehicle when objId
 * is set (lpno is its plate).
 */
public class SubDept extends TreeView.Leaf {

	public String deptId;
	public String deptName;
	public String objId;
	public String lpno;

	@Override
	public String getText() {
		// A department with no name shows lpno, which may be null.
		return TextUtils.isEmpty(deptName) ? lpno : deptName;
	}

	@Override
	public boolean isBranch() {
		// A vehicle node with a deptId set would still count as a branch.
		return !TextUtils.isEmpty(deptId);
	}
}
