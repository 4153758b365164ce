package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * Description: 志愿者列表
 */
public class VolunteerList extends ArrayList<AllianceVolunteerBean>{
}
