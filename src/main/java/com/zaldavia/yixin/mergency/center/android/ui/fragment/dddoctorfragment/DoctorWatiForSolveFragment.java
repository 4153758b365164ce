/*
 * Solve fragment that reports flag 7 to BaseSolveFragment.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

public class DoctorWatiForSolveFragment extends BaseSolveFragment {
	@Override
	public int setFlag() {
		return 7;
	}
}
