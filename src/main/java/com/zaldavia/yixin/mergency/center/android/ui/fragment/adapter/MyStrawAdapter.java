/*
 * Binds a contact list grouped by the first pinyin letter of each name and serves as the position
 * lookup for a letter index bar. getView shows a letter header on a row only when its letter
 * differs from the previous row's, so rows are expected to be sorted by that letter. Avatars start
 * as the default icon and, for contacts with a nonzero pav, are loaded through the LoadImage
 * singleton. getSectionForPosition scans the names for the first row whose pinyin starts with the
 * chosen letter.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.SelectForPosition;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStrawAdapter extends BaseListAdapter<MyFriendsBaseInfo> implements SelectForPosition {
    /**
     * Last row index found by getSectionForPosition; it is returned again when a letter has no
     * match, so the list keeps its previous jump target.
     */
    private int oldIndex = 0;
    private StrawFragment baseStrawFragment;
    private LoadImage loadImage;

    public MyStrawAdapter(Context context, List<MyFriendsBaseInfo> datas, int layoutId, StrawFragment baseStrawFragment) {
        super(context, datas, layoutId);
        this.baseStrawFragment = baseStrawFragment;
        if (loadImage == null) {
            loadImage = LoadImage.getInstance(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        TextView tvLetter = holder.getView(R.id.tv_letter);
        // Resets the header background on reused views.
        tvLetter.setBackgroundColor(0xffffffff);
        MyFriendsBaseInfo bean = getItem(position);
        if (position == 0) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(getFirstLetter(mDatas.get(position).getName()));
        } else {
            // Example: for consecutive names whose pinyin starts with "L", only the first row
            // shows the header "L"; every name whose converted text does not start with a letter
            // falls under "#".
            if (getFirstLetter(mDatas.get(position - 1).getName()).equals(getFirstLetter(bean.getName()))) {
                tvLetter.setVisibility(View.GONE);
            } else {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(getFirstLetter(mDatas.get(position).getName()));
            }
        }
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.setText(R.id.contact, bean.getName());
            } else {
                holder.setText(R.id.contact, "");
            }

            TextView view = holder.getView(R.id.tv_grade);
            ImageView icon = holder.getView(R.id.user_photo);

            // A pav of 0 shows only the default icon. Otherwise the default is set first so a
            // reused row does not keep another contact's image, and then the image is requested by
            // uid and pav.
            if (bean.getPav() == 0) {
                icon.setImageResource(R.mipmap.def_header_icon);
            } else {
                icon.setImageResource(R.mipmap.def_header_icon);
                if (loadImage != null) {
                    loadImage.loadImage(icon, bean.getUid(), bean.getPav());
                }
            }
        }
        return holder.getmConvertView();
    }

    @Override
    public void convert(ViewHolder holder, MyFriendsBaseInfo bean) {

    }

    /**
     * Replaces the list without notifying the adapter; the caller must call notifyDataSetChanged
     * for the change to show.
     */
    public void setContacts(List<MyFriendsBaseInfo> contacts) {
        mDatas = contacts;
    }

    public List<MyFriendsBaseInfo> getContacts() {

        return mDatas;
    }

    /**
     * Forwards a download request for a user's photo to the fragment and does nothing when there
     * is none.
     */
    private void downAvatar(long uid, long photoId) {
        if (baseStrawFragment != null) {
            baseStrawFragment.downFile(uid, photoId);
        }
    }

    /**
     * Compares the upper-cased first pinyin character of each name with index and returns the
     * first matching row; names with empty pinyin are skipped.
     */
    @Override
    public int getSectionForPosition(char index) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                String pinyin = PingYinUtil.getPingYin(mDatas.get(i).getName());
                if (TextUtils.isEmpty(pinyin))
                    continue;
                char firstChar = pinyin.toUpperCase(Locale.getDefault()).charAt(0);
                if (firstChar == index) {
                    oldIndex = i;
                    return oldIndex;
                }
            }
        }
        return oldIndex;
    }

    /**
     * A null or empty name is replaced by a fixed anonymous label before conversion, so it gets
     * whatever header that label converts to. Returns the upper-cased first character of the
     * converted text, or "#" when that character is not A to Z.
     */
    private String getFirstLetter(String s) {
        String firstLetter;
        if (TextUtils.isEmpty(s)) {
            firstLetter = "匿名用户";
        } else {
            firstLetter = s;
        }
        String name = PingYinUtil.getPingYin(firstLetter);
        String substring = name.substring(0, 1).toUpperCase(Locale.getDefault());
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(substring);
        boolean is = m.matches();
        if (!is) {
            substring = "#";
        }
        return substring;
    }

}
