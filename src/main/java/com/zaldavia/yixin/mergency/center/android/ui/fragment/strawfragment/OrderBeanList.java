/*
 * ArrayList of OrderBean that backs OrderActivity's leaderboard adapter.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import java.util.ArrayList;

public class OrderBeanList extends ArrayList<OrderBean> {
}
