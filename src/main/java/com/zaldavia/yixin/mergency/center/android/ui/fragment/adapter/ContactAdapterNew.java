/*
 * Backs a contact list in which each row shows a name, an avatar and, depending on the contact's
 * type, a send, my-straw or add button. getView groups rows under a header letter taken from the
 * pinyin of the name, so the list is expected to be sorted by that letter. getSectionForPosition
 * relies on the same order to binary-search the first row of a letter for a side index. Avatars
 * come from the device contacts provider for phone contacts and from LoadImage for the others.
 * Button clicks go through MyOnClick and take effect only when the hosting context is an
 * AddStrawActivity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.BlackCarterActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.SelectForPosition;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录
 *
 */
public class ContactAdapterNew extends BaseAdapter implements SelectForPosition {
    private Context context;
    private List<ContactBean> contacts;
    private StrawFragment baseStrawFragment;
    /**
     * Last row returned by getSectionForPosition. It is kept so that a letter with no rows returns
     * the previous position instead of jumping.
     */
    private int oldIndex = 0;
    /**
     * Set only by the Activity constructor. When the adapter is built with a StrawFragment it
     * stays null, and server avatars are not requested.
     */
    private LoadImage loadImage;

    public ContactAdapterNew(Activity context) {
        this.context = context;
        if (loadImage == null) {
            loadImage = LoadImage.getInstance(context);
        }
    }

    public ContactAdapterNew(Context context, StrawFragment baseStrawFragment) {
        this.context = context;
        this.baseStrawFragment = baseStrawFragment;
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
    }

    public List<ContactBean> getContacts() {
        return contacts;
    }

    @Override
    public int getCount() {
        // With no list set the adapter reports zero rows, so getView is not called before
        // setContacts.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts == null ? null : contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Standard view recycling: a new row inflates the layout once and caches its child views
        // in a Hodler tag, and a recycled row reuses them. Every field set below must therefore be
        // set on each call, or it keeps the previous contact's value.
        Hodler hodler = null;
        if (null == view) {
            hodler = new Hodler();
            view = LayoutInflater.from(context).inflate(R.layout.contact_list_item_new, null);
            hodler.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            hodler.tv_letter.setTextSize(26);
            hodler.contact = (TextView) view.findViewById(R.id.contact);
            hodler.phone = (QuickContactBadge) view.findViewById(R.id.user_photo);
            hodler.myStraw = (Button) view.findViewById(R.id.my_straw);
            hodler.send = (Button) view.findViewById(R.id.send);
            hodler.addStraw = (Button) view.findViewById(R.id.add_straw);
            hodler.rl = (RelativeLayout) view.findViewById(R.id.show_right_button_view);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        final ContactBean contact = contacts.get(i);
        // The letter header shows only on the first row of a group. Row 0 always shows it, and a
        // row whose name starts with the same pinyin letter as the row above hides it. For names
        // Wang then Wu, only the Wang row shows W.
        if (i != 0 && getFirstLetter(contacts.get(i - 1).getName()).equals(getFirstLetter(contact.getName()))) {
            hodler.tv_letter.setVisibility(View.GONE);
        } else {
            hodler.tv_letter.setVisibility(View.VISIBLE);
            hodler.tv_letter.setText(getFirstLetter(contacts.get(i).getName()));
        }
        // Button visibility follows the contact type. A type 1 row outside AddStrawActivity, or
        // any other type, changes no button and keeps the visibility left by the recycled row.
        if (contact.getType() == 0) {
            //手机联系人
            hodler.send.setVisibility(View.VISIBLE);
            hodler.myStraw.setVisibility(View.GONE);
            hodler.addStraw.setVisibility(View.GONE);

        } else if (contact.getType() == 1 && context instanceof AddStrawActivity) {
            //已添加联系人
            hodler.send.setVisibility(View.GONE);
            hodler.myStraw.setVisibility(View.VISIBLE);
            hodler.addStraw.setVisibility(View.GONE);

        } else if (contact.getType() == 2) {
            //添加联系人
            hodler.send.setVisibility(View.GONE);
            hodler.myStraw.setVisibility(View.GONE);
            hodler.addStraw.setVisibility(View.VISIBLE);
        }
        hodler.contact.setText(contacts.get(i).getName());
        // A photo id of 0 always gets the default icon. Non-phone contacts show the default first
        // and then let LoadImage fetch by uid and photo id. Phone contacts with a positive id read
        // the photo from the system contacts provider, and negative ids fall back to the default.
        if (0L == contact.getPhotoId()) {
            hodler.phone.setImageResource(R.mipmap.def_header_icon);
        } else if (contact.getType() != 0) {
            if (contact.getPhotoId() == 0) {
                hodler.phone.setImageResource(R.mipmap.def_header_icon);
            } else {
                hodler.phone.setImageResource(R.mipmap.def_header_icon);
                if (loadImage != null) loadImage.loadImage(hodler.phone, contact.getUid(), contact.getPhotoId());
            }

        } else if (contact.getPhotoId() > 0) {
            // The provider is addressed by the contact's uid appended to the Contacts content URI.
            // The stream may be null when no photo is stored, and it is closed once decoded.
            Uri uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI,
                    contact.getUid());
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(),
                    uri);
            Bitmap contactPhoto = BitmapFactory.decodeStream(input);
            hodler.phone.setImageBitmap(contactPhoto);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            hodler.phone.setImageResource(R.mipmap.def_header_icon);
        }
        // Only AddStrawActivity forces a white background on the button area.
        if (context instanceof AddStrawActivity) {
            hodler.rl.setBackgroundResource(R.color.white);
        }
        // New listeners are attached on every bind, so each button acts on the contact currently
        // shown by the recycled row.
        hodler.addStraw.setOnClickListener(new MyOnClick(contact));
        hodler.send.setOnClickListener(new MyOnClick(contact));
        return view;
    }

    /**
     * Forwards an avatar download to whichever host can handle it: the fragment when one was
     * given, otherwise the context if it is AddStrawActivity or BlackCarterActivity. Any other
     * host does nothing.
     */
    private void downAvatar(long uid, long avatarId) {
        if (baseStrawFragment != null) {
            baseStrawFragment.downFile(uid, avatarId);
        } else if (context instanceof AddStrawActivity) {
            AddStrawActivity activity = (AddStrawActivity) context;
            activity.downFile(uid, avatarId);
        } else if (context instanceof BlackCarterActivity) {
            BlackCarterActivity activity = (BlackCarterActivity) context;
            activity.downFile(uid, avatarId);
        }
    }

    private class Hodler {
        TextView contact;
        QuickContactBadge phone;
        Button myStraw;
        Button send;
        Button addStraw;
        TextView tv_letter;
        RelativeLayout rl;
    }

    /**
     * Returns the upper-cased first letter of the name's pinyin, '#' when that character is not
     * A-Z (such as a digit), and null for a null name. For a name whose pinyin is zhang it returns
     * Z.
     */
    private String getFirstLetter(String name) {
        String fisrtLetter;
        if (null == name) {
            return null;
        } else {
            fisrtLetter = PingYinUtil.getPingYin(name).substring(0, 1).toUpperCase(Locale.getDefault());
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            Matcher matcher = pattern.matcher(fisrtLetter);
            if (!matcher.matches()) {
                return "#";
            }
        }
        return fisrtLetter;
    }

    /**
     * Holds the contact of one row so a click can pass it to AddStrawActivity. The clicked view id
     * selects adding the friend or sending an SMS.
     */
    public class MyOnClick implements View.OnClickListener {
        private ContactBean contact;

        public MyOnClick(ContactBean contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // The buttons act only inside AddStrawActivity (MyStrawActivity and BlackCarterActivity
            // host this adapter too).
            if (!(context instanceof AddStrawActivity)) {
                return;
            }
            AddStrawActivity addStrawActivity = (AddStrawActivity) context;
            switch (v.getId()) {
                case R.id.add_straw:
                    addStrawActivity.addFriend(contact);
                    break;
                case R.id.send:
                    addStrawActivity.sendSms(contact);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps an index letter to the first row of that letter's group. The list must be sorted by the
     * upper-cased first pinyin character, because a binary search finds any row with that letter
     * and a backward walk then finds the group start. For rows A,A,B,B,B,C and letter B, the
     * search lands on row 2, finds A at row 1 and returns 2.
     */
    @Override
    public int getSectionForPosition(char precisePosition) {
        if (contacts != null) {
            // '#' always maps to row 0 and resets the stored position.
            if ('#' == precisePosition) {
                oldIndex = 0;
                return oldIndex;
            }
            int mid, start = 0, end = contacts.size() - 1;
            int localmid = -1;
            while (start <= end) {
                // Shifting by one halves the sum of the bounds. The loop stops as soon as any row
                // with the letter is found.
                mid = (start + end) >> 1;
                String pingYin = PingYinUtil.getPingYin(contacts.get(mid).getName());
                char vhChar = pingYin.toUpperCase(Locale.getDefault()).charAt(0);
                if (vhChar == precisePosition) {
                    localmid = mid;
                    break;
                } else if (precisePosition < vhChar) {
                    end = mid - 1;
                } else {
                    start = mid + 1;
                }
            }
            // Not found (-1) returns the previous oldIndex unchanged; a group that reaches row 0
            // starts there.
            if (localmid >= 0) {
                oldIndex = 0;
                for (int i = localmid; i >= 0; i--) {
                    String pingYin = PingYinUtil.getPingYin(contacts.get(i).getName());
                    if (pingYin.toUpperCase(Locale.getDefault()).charAt(0) != precisePosition) {
                        // The index returned is the group's first row, the one after a row of
                        // another letter; for a group starting at row 5 the result is 5.
                        oldIndex = i + 1;
                        if (oldIndex < 0) {
                            oldIndex = 0;
                        }
                        return oldIndex;
                    }
                }
            }
        }
        return oldIndex;
    }
}
