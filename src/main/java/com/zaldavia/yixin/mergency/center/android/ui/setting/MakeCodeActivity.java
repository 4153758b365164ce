/*
 * Resolves one profile, from the extra or else from the store. From it, clean derives the uid,
 * name and mobile, with the login name as the mobile fallback. One vCard string is then built and
 * used twice: shown as text and encoded as the QR bitmap. Everything past the uid check needs a
 * uid above 0; without one, only a placeholder name is shown.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的名片: shows my card as a QR code and as text: a vCard 3.0 with my name, mobile and uid (see
 * {@link #buildCardText}), beside my avatar, name, ID and mobile.
 *
 * <p>
 * Started by CompleteUserActivity with the Parcelable extra {@value #EXTRA_USER_INFO} (a
 * PersonalBaseInfo, which may be null); when it is missing the stored profile of the logged-in
 * uid is read instead, and with neither only the uid and the login name are shown. The avatar is
 * the stored thumbnail. Makes no request and returns nothing.
 * </p>
 */
public class MakeCodeActivity extends Activity {

    public static final String EXTRA_USER_INFO = "user_info";

    /**
     * Set only after the uid check passes, so it stays null when no user is known.
     */
    private String mCardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_code_activity);

        CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.titlelayout);
        title.getLeftText().setText(getString(R.string.make_code_title));

        long myUid = YiXin.config.getLong("key.account.uid", 0);
        PersonalBaseInfo info = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        // The store is read only when the extra is missing and someone is logged in.
        if (info == null && myUid > 0) {
            info = new PersonalDao().getPersonBaseInfo(myUid);
        }
        // The profile's uid is used when positive, else the logged-in one; e.g. info.uid 0 with
        // myUid 7 gives 7.
        long uid = info != null && info.uid > 0 ? info.uid : myUid;
        String name = info != null ? clean(info.userName) : "";
        String mobile = info != null ? clean(info.mobile) : "";
        if (TextUtils.isEmpty(mobile)) {
            mobile = clean(YiXin.config.getString("key.account.login.name", null));
        }

        TextView nameView = (TextView) findViewById(R.id.tv_code_name);
        TextView uidView = (TextView) findViewById(R.id.tv_code_uid);
        TextView mobileView = (TextView) findViewById(R.id.tv_code_mobile);
        TextView contentView = (TextView) findViewById(R.id.tv_code_content);
        ImageView avatarView = (ImageView) findViewById(R.id.iv_code_avatar);

        // With no uid there is no QR code, no avatar and no card text.
        if (uid <= 0) {
            nameView.setText(getString(R.string.make_code_no_user));
            contentView.setText("");
            return;
        }
        // Same order as the vCard's FN: name, else mobile, else the uid.
        nameView.setText(TextUtils.isEmpty(name) ? (TextUtils.isEmpty(mobile) ? String.valueOf(uid) : mobile) : name);
        uidView.setText(getString(R.string.make_code_id, uid));
        mobileView.setText(TextUtils.isEmpty(mobile) ? "" : getString(R.string.make_code_mobile, mobile));
        mCardText = buildCardText(uid, name, mobile);
        // CRLF becomes LF for display only; the QR code encodes the CRLF text.
        contentView.setText(mCardText.replace("\r\n", "\n"));
        ((ImageView) findViewById(R.id.iv_code_qr)).setImageBitmap(qrCode(mCardText, 480));

        byte[] thumb = PersonalManager.getInstance().getThumbAvatar(uid);
        // An empty or undecodable thumbnail leaves whatever avatar the layout shows.
        if (thumb != null && thumb.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
        }
    }

    /** The card shown (for tests); null when no user is known. */
    String getCardText() {
        return mCardText;
    }

    /** The card as a QR code, size x size pixels, black on white; null if it can't be encoded. */
    private static Bitmap qrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 so names in any script are encoded as UTF-8 bytes; a margin of 1 keeps a
        // one-module quiet border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Pixels are row-major: (x, y) sits at y * size + x, e.g. (2, 1) at 482 for size 480.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /** The server's "null" and blanks read as "". */
    private static String clean(String s) {
        // Trims first, so " null " and blank strings both become "".
        return s == null || "null".equals(s.trim()) ? "" : s.trim();
    }

    /**
     * My card as a vCard 3.0 (the text a QR code of me carries): FN (name, else mobile, else the
     * uid), TEL when there is a mobile, and X-YIXIN-UID. Lines end in CRLF as the format wants;
     * commas, semicolons, backslashes and line breaks in values are escaped.
     */
    public static String buildCardText(long uid, String name, String mobile) {
        // For example, name "" with mobile "13800" gives FN:13800 plus a TEL line, then the uid
        // line.
        String fn = !TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(mobile) ? mobile : String.valueOf(uid);
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD\r\n");
        sb.append("VERSION:3.0\r\n");
        sb.append("FN:").append(escape(fn)).append("\r\n");
        if (!TextUtils.isEmpty(mobile)) {
            sb.append("TEL;TYPE=CELL:").append(escape(mobile)).append("\r\n");
        }
        sb.append("X-YIXIN-UID:").append(uid).append("\r\n");
        sb.append("END:VCARD");
        return sb.toString();
    }

    private static String escape(String s) {
        // Backslashes are escaped first so the escapes added afterwards are not doubled. CRLF is
        // replaced before LF so a CRLF becomes one \n and leaves no stray CR.
        return s.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\r\n", "\\n")
                .replace("\n", "\\n");
    }
}
