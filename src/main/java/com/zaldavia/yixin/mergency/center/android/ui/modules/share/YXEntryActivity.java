package com.zaldavia.yixin.mergency.center.android.ui.modules.share;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 *分享回调页
 */
public class YXEntryActivity extends YixinHandlerActivity {

    /**
     * 接收易信端发送过来的消息
     * 
     * @param msg 易信端传递过来的消息
     */
    @Override
    public void onReceiveMessageFromYX(YXMessage msg) {

    }

}
