/*
 * Gives a list of RouteBean entries its own type, with a fixed serialization id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class RouteList  extends ArrayList<RouteBean>{

	private static final long serialVersionUID = 8352579593535856690L;
	
}
