package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * Description: 现场列表
 */
public class SceneList extends ArrayList<SceneBean>{
}
