/*
 * Gives a list of HideMobiePhone entries its own type, adding nothing.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class HideMobiePhoneList extends ArrayList<HideMobiePhone>{

}
