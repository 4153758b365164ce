/*
 * Configures BaseSolveFragment for solved questions by returning flag 1.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

/**
 * ddd医生已解决
 */
public class SolvedFragment extends BaseSolveFragment {
    @Override
    public int setFlag() {
        return 1;
    }
}
