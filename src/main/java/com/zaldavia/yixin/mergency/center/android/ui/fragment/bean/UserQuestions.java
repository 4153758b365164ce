/*
 * A named ArrayList of UserQuestion whose contains and indexOf match elements by upid.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class UserQuestions extends ArrayList<UserQuestion> {
}
