/*
 * A named ArrayList of WelfareBean with a fixed serialVersionUID, so the id is not recomputed when
 * the class changes.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class WelfareBeanList extends ArrayList<WelfareBean> {

	private static final long serialVersionUID = -4009104440734013339L;
}
