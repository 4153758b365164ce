package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.graphics.Bitmap;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;

/**
 * Common view contract for one chat message row; types without images or progress may implement
 * those methods as no-ops.
 */
public interface MsgItem {

    /**
     * 获取msgItem中的View对象
     * 
     * @return
     */
    View getItemView();

    /**
     * 设置item的内容信息。
     * 
     * @param msgObj
     *            要设置的消息对象
     * @param isGroup
     *            是否是群组会话
     */
    void setItemContent(BaseTalkMsg msgObj, boolean isGroup);

    /**
     * 设置消息中进度值
     * 
     * @param msgSerialNum
     */
    void setProgressValue(String msgSerialNum);

    /**
     * 设置item中消息的图片
     * 
     * @param msgSerialNum
     *            要设置的msgObj的消息编号
     * @param bmp
     *            空则是设置默认值，非空则设置绘制某张图片
     */
    void setImageContent(String msgSerialNum, Bitmap bmp);

    /**
     * 设置左右聊天面板的头像
     * 
     * @param uid
     * @param bmp
     */
    void setHeaderImage(long uid, String role, String authDocotor, Bitmap bmp);

}
