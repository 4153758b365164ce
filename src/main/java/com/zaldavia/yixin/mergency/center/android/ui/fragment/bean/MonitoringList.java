/*
 * Gives a list of MonitoringBean entries its own type, adding nothing.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class MonitoringList  extends ArrayList<MonitoringBean>{

}
