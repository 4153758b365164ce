/*
 * A named ArrayList of SceneCommentBean that adds no behavior of its own.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class SceneCommentList extends ArrayList<SceneCommentBean> {
}
