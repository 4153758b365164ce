/*
 * Configures BaseSolveFragment for unsolved questions by returning flag 5.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

/**
 * ddd医生未解决
 */
public class UnSolvedFragment extends BaseSolveFragment {
    @Override
    public int setFlag() {
        return 5;
    }
}
