package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * Description: 稻草人
 */
public class StrawList extends ArrayList<StrawBean> {
}
