/*
 * Stores a uid and login name in YiXin.config, opens the card screen, and checks that it draws a
 * QR image and shows the card text. The text must carry the mobile as a vCard-style cell TEL line
 * and the uid as X-YIXIN-UID, here 13900000042 and 42.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MakeCodeActivityTest {

    @Test
    public void showsMyCardAsAQrCode() {
        // The uid is put as the long 42L, the type the account uid is read back as.
        YiXin.config.put("key.account.uid", 42L);
        YiXin.config.put("key.account.login.name", "13900000042");
        MakeCodeActivity card = Robolectric.buildActivity(MakeCodeActivity.class).setup().get();
        assertNotNull(((ImageView) card.findViewById(R.id.iv_code_qr)).getDrawable());
        String text = ((TextView) card.findViewById(R.id.tv_code_content)).getText().toString();
        assertTrue(text, text.contains("TEL;TYPE=CELL:13900000042") && text.contains("X-YIXIN-UID:42"));
    }
}
