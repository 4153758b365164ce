package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * Description: 被关注志愿者类
 */
public class WantMonitoringList extends ArrayList<WantMonitoringBean> {
}
