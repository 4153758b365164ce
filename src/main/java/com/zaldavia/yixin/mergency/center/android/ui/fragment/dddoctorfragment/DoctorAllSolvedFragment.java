/*
 * Solved-list fragment that reports flag 4 to BaseSolveFragment.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

public class DoctorAllSolvedFragment extends BaseSolveFragment {

	@Override
	public int setFlag() {
		return 4;
	}

}
