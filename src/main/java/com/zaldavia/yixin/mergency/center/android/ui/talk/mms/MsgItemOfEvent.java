/*
 * Row view for event messages in the chat list. It holds the inflated row and shows the message
 * content, converted by TalkMsgOfEvent.getEventMsgForUI, in the msg_event text. Progress, image
 * and avatar updates are left as no-ops.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfEvent;

/**
 * Description: 事件类消息的条目视图
 */
public class MsgItemOfEvent implements MsgItem {

    private View mRootView;

    private TextView mContentTV;

    /**
     * rootView must contain a TextView with id msg_event; it is looked up once here and reused by
     * every setItemContent call.
     */
    public MsgItemOfEvent(Context c, View rootView) {
        mRootView = rootView;

        mContentTV = (TextView) rootView.findViewById(R.id.msg_event);
    }

    @Override
    public View getItemView() {
        return mRootView;
    }

    @Override
    public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
        // The group flag has no effect, so the same text is shown in single and group chats.
        String content = TalkMsgOfEvent.getEventMsgForUI(msgObj.content);
        mContentTV.setText(content);
    }

    @Override
    public void setProgressValue(String msgSerialNum) {
        // do nothing
    }

    @Override
    public void setImageContent(String msgSerialNum, Bitmap bmp) {
        // do nothing
    }

    @Override
    public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bmp) {
        // do nothing
    }

}
