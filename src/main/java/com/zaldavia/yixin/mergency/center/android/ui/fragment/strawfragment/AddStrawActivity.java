/*
 * Lists the phone's contacts and shows, for each number, whether its owner is my friend, a
 * registered user or neither. Loading runs in a fixed chain. First the contacts are read and
 * sorted on a worker thread. Then, on the UI thread, the list is shown and the numbers are
 * uploaded, and each reply in onDataChanged starts the next request: UPLOAD, then GET_PHONES, then
 * GET_FRIENDS, with markContacts last. mAdding and mInviting hold the single row waiting on an add
 * or SMS reply, and mDestroyed keeps the worker's result from touching a closed screen.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.ContactAdapterNew;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.HideMobiePhone;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.HideMobiePhoneList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 添加稻友: the phone's contacts. The numbers go up with uppb.php; get_user_phone.php then names
 * the ones that are registered and get_friends_base_info.php (flag 2) the ones already my friends.
 * Rows (ContactAdapterNew): type 1 already a friend (已添加), type 2 registered (添加 →
 * wish_add_friend.php), type 0 not registered (邀请 → the text of get_sms_message_info.php in an
 * SMS). Opened with no extras; it always returns result code 200, which preventing.MyStrawActivity
 * waits for before reloading its friends.
 */
public class AddStrawActivity extends BaseActivity {
    /**
     * Set in onCreate before anything can fail, so every way of leaving this screen returns this
     * code.
     */
    public static final int RESULT_CODE = 200;

    /**
     * Tags that route replies in onDataChanged. REQUEST_CONTACTS is only the permission request
     * code and is never sent to the server.
     */
    private static final int UPLOAD = 1;
    private static final int GET_PHONES = 2;
    private static final int GET_FRIENDS = 3;
    private static final int ADD_FRIEND = 4;
    private static final int GET_SMS = 5;
    private static final int GET_AVATAR = 6;
    private static final int REQUEST_CONTACTS = 7;

    /**
     * The one tag for every request made here, so onDestroy can cancel them all at once.
     */
    private final String TAG = AddStrawActivity.class.getName();

    private ListView mList;
    private TextView mEmpty;
    private ContactAdapterNew mAdapter;
    /** The phone's contacts, one per number. */
    private final List<ContactBean> mContacts = new ArrayList<ContactBean>();
    /**
     * Normalized numbers the server reports as registered. It is rebuilt on each GET_PHONES reply
     * and read only by markContacts.
     */
    private final Set<String> mRegistered = new HashSet<String>();
    /**
     * The contact whose add request is in flight. While it is set, further taps on 添加 are ignored;
     * it is cleared on any reply or error.
     */
    private ContactBean mAdding;
    /**
     * The contact waiting for the invitation text; the SMS screen opens for it when GET_SMS
     * answers or fails.
     */
    private ContactBean mInviting;
    /**
     * Set first in onDestroy, so the worker's UI callback drops its result instead of updating
     * views.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_straw);
        // Whatever happens here, the caller reloads its friends (preventing.MyStrawActivity also
        // re-enables its add button only then).
        setResult(RESULT_CODE);
        com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout title =
                (com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout) findViewById(R.id.layout_title);
        title.getLeftText().setText(getString(R.string.friends_add_title));
        mList = (ListView) findViewById(R.id.add_straw_list);
        mEmpty = (TextView) findViewById(R.id.add_straw_empty);
        mAdapter = new ContactAdapterNew(this);
        mAdapter.setContacts(mContacts);
        mList.setAdapter(mAdapter);
        // Below API 23 the permission is granted at install time, so reading starts at once.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) {
            return;
        }
        // An empty grantResults, as when the request is cancelled, is treated the same as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            OtherUtilities.showToastText("没有读取通讯录的权限");
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** Reads the contacts off the UI thread, then shows them and asks the server about them. */
    private void loadContacts() {
        showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactBean> read = readContacts();
                // Sorting on the worker keeps the pinyin conversion of every name off the UI
                // thread.
                sort(read);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread may finish after the screen has closed; in that case no list
                        // is filled and no request is sent.
                        if (mDestroyed) {
                            return;
                        }
                        mContacts.clear();
                        mContacts.addAll(read);
                        showList();
                        // upload starts the server chain, and it also closes the progress dialog
                        // when there is nothing to send.
                        upload();
                    }
                });
            }
        }, "AddStrawContacts").start();
    }

    private List<ContactBean> readContacts() {
        List<ContactBean> out = new ArrayList<ContactBean>();
        Set<String> seen = new HashSet<String>();
        Cursor c = null;
        try {
            // With no selection or order, this returns every phone row of every contact, one row
            // per number. A contact with two numbers therefore gives two entries.
            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_ID},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                String mobile = normalize(c.getString(2));
                // Drops numbers shorter than 5 digits after normalizing, and any number already
                // seen, so a number shared by several contacts keeps only its first entry. For
                // example, "+86 138-0000-0000" and "13800000000" both become 13800000000, and the
                // second is skipped.
                if (mobile.length() < 5 || !seen.add(mobile)) {
                    continue;
                }
                String name = c.getString(1);
                if (name == null || name.trim().length() == 0) {
                    // A contact with no display name is listed under its number.
                    name = mobile;
                }
                // A missing PHOTO_ID becomes 0. For registered numbers, markContacts later
                // replaces this phone photo id.
                out.add(new ContactBean(c.getLong(0), name.trim(), c.isNull(3) ? 0 : c.getLong(3), mobile, 0,
                        PingYinUtil.getPingYin(name.trim())));
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: an empty list.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    /** Digits only, without the +86 / 0086 country prefix. */
    private static String normalize(String number) {
        if (number == null) {
            return "";
        }
        // Removes every non-digit, such as spaces, dashes, brackets and the plus sign. A leading
        // 0086 is always stripped, but a leading 86 only when 13 digits remain (86 plus 11), so a
        // shorter number that starts with 86 is kept.
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * By pinyin, with the names that do not start with a letter ("#") first, as ContactAdapterNew's
     * headers expect (BlackCarterActivity sorts its list the same way).
     */
    static void sort(List<ContactBean> list) {
        Collections.sort(list, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean a, ContactBean b) {
                // Plain string order of the grouped keys, so the sort is stable within equal keys,
                // as Collections.sort guarantees.
                return key(a).compareTo(key(b));
            }
        });
    }

    private static String key(ContactBean b) {
        String p = PingYinUtil.getPingYin(b.getName()).toUpperCase(Locale.getDefault());
        // Prefixes "0" when the uppercase pinyin does not start with A–Z and "1" when it does. For
        // example, "123" gives "0123" and "ZHANG" gives "1ZHANG", so the number-led name comes
        // first. An empty pinyin also gets "0".
        return (p.length() > 0 && p.charAt(0) >= 'A' && p.charAt(0) <= 'Z' ? "1" : "0") + p;
    }

    private void showList() {
        mEmpty.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /** uppb.php with the numbers (this call does not add the session itself). */
    private void upload() {
        // With no contacts or no network the chain ends here, and every row stays unmarked as type
        // 0.
        if (mContacts.isEmpty() || !OtherUtilities.isNetworkAvaliable()) {
            closeProgressDialog();
            return;
        }
        StringBuilder pb = new StringBuilder();
        for (ContactBean b : mContacts) {
            if (pb.length() > 0) {
                pb.append(',');
            }
            // Builds comma-separated normalized numbers; for example, two contacts give
            // "13800000000,13900000000".
            pb.append(b.getMobieNumber());
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", YiXin.config.getString(ConfigKey.KEY_ACCOUNT_SESSION, null));
        params.put("pb", pb.toString());
        method.uploadAddressBook(params, UPLOAD, TAG, this);
    }

    private void getRegistered() {
        // Sends no parameters. The reply's numbers are stored in mRegistered by the GET_PHONES
        // branch.
        method.getUserPhone(new HashMap<String, String>(), GET_PHONES, TAG, this);
    }

    private void getFriends() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "2");
        method.getFriendsBaseInfo(params, GET_FRIENDS, TAG, this);
    }

    /** Marks each contact: 1 my friend, 2 registered, 0 neither. */
    private void markContacts(FriendsBaseInfos friends) {
        // Keys are normalized the same way as the contacts, so a friend stored as "+86 ..." still
        // matches a contact.
        Map<String, MyFriendsBaseInfo> byMobile = new HashMap<String, MyFriendsBaseInfo>();
        if (friends != null) {
            for (MyFriendsBaseInfo f : friends) {
                if (f.getMobile() != null) {
                    byMobile.put(normalize(f.getMobile()), f);
                }
            }
        }
        for (ContactBean b : mContacts) {
            // Friend wins over registered: a number in both gets type 1 with the friend's uid and
            // avatar version. A number in neither keeps the type it already had.
            MyFriendsBaseInfo f = byMobile.get(b.getMobieNumber());
            if (f != null) {
                b.setType(1);
                b.setUid(f.getUid());
                b.setPhotoId(f.getPav());
            } else if (mRegistered.contains(b.getMobieNumber())) {
                b.setType(2);
                // The phone's photo id is not a server avatar version; the adapter loads server
                // avatars for every non-zero id of a registered contact.
                b.setPhotoId(0);
            }
        }
        showList();
    }

    /** 添加 on a registered contact (ContactAdapterNew). */
    public void addFriend(ContactBean contact) {
        // One add request at a time; a second tap while mAdding is set does nothing.
        if (contact == null || mAdding != null) {
            return;
        }
        if (!OtherUtilities.isNetworkAvaliable()) {
            OtherUtilities.showToastText("网络不可用");
            return;
        }
        mAdding = contact;
        showProgressDialog(getString(R.string.str_tip), "正在发送请求…");
        HashMap<String, String> params = new HashMap<String, String>();
        // The target is named by its normalized mobile number, not by uid.
        params.put("mobile", contact.getMobieNumber());
        params.put("cc", "请求添加你为稻友");
        method.addFriend(params, ADD_FRIEND, TAG, this);
    }

    /** 邀请 on a contact who is not registered (ContactAdapterNew): an SMS with the server's text. */
    public void sendSms(ContactBean contact) {
        if (contact == null) {
            return;
        }
        mInviting = contact;
        // Offline, the SMS screen opens at once with the built-in invitation text, and no request
        // is sent.
        if (!OtherUtilities.isNetworkAvaliable()) {
            openSms(contact, getString(R.string.friends_invite_default));
            return;
        }
        showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
        method.getSmsMessageInfo(GET_SMS, TAG, this);
    }

    private void openSms(ContactBean contact, String text) {
        // smsto: with the number opens a messaging app addressed to the contact, and sms_body
        // prefills the text. A device with no such app gets a toast instead of a crash.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getMobieNumber()));
        intent.putExtra("sms_body", text);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OtherUtilities.showToastText("无法发送短信");
        }
    }

    /** Fetches uid's avatar of version pav (get_avatar.php) and redraws the rows. */
    public void downFile(long uid, long pav) {
        // isDownFile decides whether this uid and pav pair needs fetching. When it does, the reply
        // comes back as GET_AVATAR, which only redraws the rows.
        if (OtherUtilities.isDownFile(uid, pav)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("flag", "1");
            method.fileDown2(params, uid, GET_AVATAR, (int) pav, TAG, this);
        }
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        switch (what) {
        case UPLOAD:
            // Even if the upload failed, the server may know the numbers from before.
            getRegistered();
            break;
        case GET_PHONES:
            // Cleared before filling, so a reload never keeps numbers from an earlier reply. A
            // failed or unexpected reply leaves it empty, and the chain still moves on to
            // GET_FRIENDS.
            mRegistered.clear();
            if (data != null && data.getCode() == 1 && data.getResult() instanceof HideMobiePhoneList) {
                for (HideMobiePhone p : (HideMobiePhoneList) data.getResult()) {
                    mRegistered.add(normalize(p.getMobie()));
                }
            }
            getFriends();
            break;
        case GET_FRIENDS:
            closeProgressDialog();
            // A failed friends reply still marks the contacts, using the registered numbers alone.
            markContacts(data != null && data.getCode() == 1 ? (FriendsBaseInfos) data.getResult() : null);
            break;
        case ADD_FRIEND:
            closeProgressDialog();
            // Copied and cleared first, so a new add is allowed whatever this reply says.
            ContactBean adding = mAdding;
            mAdding = null;
            if (data != null && data.getCode() == 1) {
                // Only a map result whose friend entry is the number 1 counts as an instant
                // friendship. Any other result with code 1 means the request was sent.
                Object friend = data.getResult() instanceof Map ? ((Map<?, ?>) data.getResult()).get("friend") : null;
                if (friend instanceof Number && ((Number) friend).intValue() == 1) {
                    // They had asked me too: we are friends now.
                    if (adding != null) {
                        adding.setType(1);
                    }
                    // Sets the flag that makes the friend list reload.
                    YiXin.config.put(ConfigKey.KEY_IS_REFRESH_STRAW, true, "myLoaction");
                    mAdapter.notifyDataSetChanged();
                    OtherUtilities.showToastText("你们已经是稻友了");
                } else {
                    OtherUtilities.showToastText("已发送请求，请等待对方验证");
                }
            } else if (data != null && data.getMsg() != null && data.getMsg().length() > 0) {
                OtherUtilities.showToastText(data.getMsg());
            } else {
                OtherUtilities.showToastText("添加失败");
            }
            break;
        case GET_SMS:
            closeProgressDialog();
            String text = null;
            // The text may arrive as a map with a content entry or as a plain string. Anything
            // else, empty text or a failed reply falls back to the built-in invitation.
            if (data != null && data.getCode() == 1) {
                Object r = data.getResult();
                if (r instanceof Map) {
                    Object content = ((Map<?, ?>) r).get("content");
                    text = content == null ? null : content.toString();
                } else if (r instanceof String) {
                    text = (String) r;
                }
            }
            if (text == null || text.length() == 0) {
                text = getString(R.string.friends_invite_default);
            }
            if (mInviting != null) {
                openSms(mInviting, text);
                // Cleared after opening, so a later GET_SMS reply opens nothing.
                mInviting = null;
            }
            break;
        case GET_AVATAR:
            mAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onErrorHappened(int errorCode, String errorMessage) {
        super.onErrorHappened(errorCode, errorMessage);
        // A network error releases a pending add. It also still opens the SMS screen with the
        // default text for a waiting invitation.
        mAdding = null;
        if (mInviting != null) {
            openSms(mInviting, getString(R.string.friends_invite_default));
            mInviting = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super and before the cancel, so a worker callback queued in the meantime
        // already sees it.
        mDestroyed = true;
        super.onDestroy();
        // Cancels every pending request tagged with TAG.
        method.cancelRequest(TAG);
    }
}
