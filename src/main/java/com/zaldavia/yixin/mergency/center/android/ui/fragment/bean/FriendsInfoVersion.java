/*
 * Gives a list of MyFriendVersion entries its own type, adding only a fixed serialization id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * 
 * 
 * @category 好友列表版本号 
 * 
 * 
 */
public class FriendsInfoVersion extends ArrayList<MyFriendVersion> {

	private static final long serialVersionUID = -702880530143173198L;
}
