/*
 * Lists friend requests from the activity's own list and lets one be accepted at a time. getView
 * binds each row and wires its button to confirm. confirm records the request in confirming, shows
 * a progress dialog and sends the call through the activity's method object with this adapter as
 * listener. The answer arrives in onDataChanged or onErrorHappened, and both clear confirming. On
 * success the info_id goes into accepted, a refresh flag is stored, and notifyDataSetChanged
 * redraws that row as accepted.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.AddNewFriendInfo;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.http.volley.UIresultListener;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.NewFriendActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friend requests on NewFriendActivity: the asking user's avatar, name and time, and an accept
 * button. Accepting sends confirm_add_friend.php (info_id, uid, flag=1); once the server agrees the
 * row shows 已添加 and the friend list is asked to reload (StrawFragment reads the flag in
 * onResume).
 */
public class NewFriendAdapter extends BaseAdapter implements UIresultListener {
    /**
     * Request code sent with the confirm call; onDataChanged ignores answers carrying any other
     * code.
     */
    private static final int CONFIRM = 1;
    /**
     * Tag on the request, so cancel stops only this adapter's requests.
     */
    private static final String TAG = NewFriendAdapter.class.getName();

    private final NewFriendActivity activity;
    /**
     * The activity's list is held by reference, not copied, so changes to it appear after
     * notifyDataSetChanged.
     */
    private final List<AddNewFriendInfo> data;
    private final LoadImage loadImage;
    /** info_ids accepted here. */
    private final Set<Integer> accepted = new HashSet<Integer>();
    /** The request being confirmed; one at a time. */
    private AddNewFriendInfo confirming;

    public NewFriendAdapter(NewFriendActivity activity, List<AddNewFriendInfo> data) {
        this.activity = activity;
        this.data = data;
        this.loadImage = LoadImage.getInstance(activity);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public AddNewFriendInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and then reused, with the Holder saving the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.new_friend_item, parent, false);
            holder = new Holder();
            holder.photo = (ImageView) convertView.findViewById(R.id.new_friend_photo);
            holder.name = (TextView) convertView.findViewById(R.id.new_friend_name);
            holder.time = (TextView) convertView.findViewById(R.id.new_friend_time);
            holder.accept = (Button) convertView.findViewById(R.id.new_friend_accept);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AddNewFriendInfo info = getItem(position);
        // Falls back to the uid when the name is missing: uid 1024 with no name shows "1024".
        holder.name.setText(info.getName() == null ? String.valueOf(info.getUid()) : info.getName());
        holder.time.setText(info.getAdd_time() == null ? "" : "请求添加你为稻友  " + info.getAdd_time());
        // The default avatar is set first so a reused row does not keep the previous person's
        // picture.
        holder.photo.setImageResource(R.mipmap.def_header_icon);
        // Only positive uids are loaded; 0 or less keeps the default avatar.
        if (info.getUid() > 0) {
            loadImage.loadImage(holder.photo, info.getUid(), info.getPav());
        }
        // Both branches reset enabled state, text and listener, because a view reused from an
        // accepted row must become clickable again, and the other way round.
        if (accepted.contains(info.getInfo_id())) {
            holder.accept.setEnabled(false);
            holder.accept.setText(R.string.friends_accepted);
            holder.accept.setOnClickListener(null);
        } else {
            holder.accept.setEnabled(true);
            holder.accept.setText(R.string.friends_accept);
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is captured per bind, so the click confirms the request this row shows
                    // now, not the one the view showed before reuse.
                    confirm(info);
                }
            });
        }
        return convertView;
    }

    private void confirm(AddNewFriendInfo info) {
        // A second tap while a confirm is in flight is ignored, so there is only one dialog and
        // one request at a time.
        if (confirming != null) {
            return;
        }
        confirming = info;
        activity.showProgressDialog(activity.getString(R.string.str_tip), "正在添加…");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("info_id", String.valueOf(info.getInfo_id()));
        params.put("uid", String.valueOf(info.getUid()));
        params.put("flag", "1");
        activity.method.confirmFriend(params, CONFIRM, TAG, this);
    }

    /** Stops a confirm still in flight (the activity cancels only its own tag). */
    public void cancel() {
        activity.method.cancelRequest(TAG);
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        if (what != CONFIRM) {
            return;
        }
        // The dialog closes for every answer to CONFIRM, whether it succeeded or not.
        activity.closeProgressDialog();
        AddNewFriendInfo info = confirming;
        // Cleared before the outcome is handled, so the next tap can start a new confirm.
        confirming = null;
        // Only code 1 counts as success. Any other answer shows the server's msg when it is
        // non-empty, or else a generic failure toast.
        if (data != null && data.getCode() == 1) {
            if (info != null) {
                accepted.add(info.getInfo_id());
            }
            YiXin.config.put(ConfigKey.KEY_IS_REFRESH_STRAW, true, "myLoaction");
            OtherUtilities.showToastText("已添加为稻友");
            // Redraws the list so the accepted row's button becomes disabled and shows the
            // accepted text.
            notifyDataSetChanged();
        } else if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
            OtherUtilities.showToastText(data.getMsg());
        } else {
            OtherUtilities.showToastText("添加失败");
        }
    }

    @Override
    public void onDataChanged(int what, Object data) {
    }

    @Override
    public void onErrorHappened(int what, String string) {
        // Cleared so another accept can be tried after a failure; the error also goes to the
        // activity's own handler.
        confirming = null;
        activity.onErrorHappened(what, string);
        OtherUtilities.showToastText("添加失败");
    }

    private static class Holder {
        ImageView photo;
        TextView name;
        TextView time;
        Button accept;
    }
}
