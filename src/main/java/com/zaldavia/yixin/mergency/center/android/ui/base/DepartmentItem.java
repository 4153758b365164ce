/*
 * Tree node for a department list, holding a name, an id, a has-children flag and child nodes of
 * the same type.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import java.util.ArrayList;

/**
 * 科室item
 */
public class DepartmentItem {
	
	public  String name;
	public  boolean hasChild;
	public  String id;
	public  ArrayList<DepartmentItem> childItems;
	
	/**
	 * The id is not set here; callers assign the public field.
	 */
	public DepartmentItem(boolean mHasChild, String mName,ArrayList<DepartmentItem> child){
		this.hasChild = mHasChild;
		this.name = mName;
		this.childItems = child;
	}
	
	
	/**
	 * 该item是否包含子item
	 */
	public boolean isHasChild() {
		return hasChild;
	}
	
	/**
	 * 子item集
	 */
	public ArrayList<DepartmentItem> getChildMenuItems() {
		return childItems;
	}

	public void setChildItems(ArrayList<DepartmentItem> childItems) {
		this.childItems = childItems;
	}
	


}
