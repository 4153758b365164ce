/*
 * Plain holder for one attachment option: its send type, icon resource and tip text.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

public class AttachOpe {
    // 附件操作的类型, 即发送附件的类型
    public int type;

    public int drawableId;

    public String tip;
}
