package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

/**
 * 封装ddd医生回调，用于用户发布问题之后，调用queryQuestionIds获取符合条件的问题列表
 * 用户只需要执行方法queryQuestionIds
 */
public interface QuestionIdListener {
    /**
     * 用于通知BaseFragment执行queryQuestionIds方法
     */
    void notifyQueryQuestionIds();
}
