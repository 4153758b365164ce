package com.zaldavia.yixin.mergency.center.android.entity;

import java.util.ArrayList;

/**
 * 添加新朋友的结果
 */
public class AddNewFriendResult extends ArrayList<AddNewFriendInfo>{
}
