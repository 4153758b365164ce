/*
 * Solved-list fragment that reports flag 5 to BaseSolveFragment.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

public class DoctorAllMySolvedFragment extends BaseSolveFragment {

	@Override
	public int setFlag() {
		return 5;
	}
}
