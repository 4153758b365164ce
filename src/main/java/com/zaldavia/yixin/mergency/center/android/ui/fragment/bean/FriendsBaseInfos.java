package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * 
 * 
 * @category 所有好友的基础信息集合
 * 
 * 
 */
public class FriendsBaseInfos extends ArrayList<MyFriendsBaseInfo> {

}
