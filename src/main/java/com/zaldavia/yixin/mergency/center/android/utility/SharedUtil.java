/*
 * Opens ShareSDK's one-key share dialog, filled from a ShareInfo. showShare initialises the SDK,
 * turns off SSO on authorize, lets setOKs copy the fields across, then shows the dialog. Empty
 * fields are left unset, and the page URL serves as the title link, the link and the site link.
 * The site name is always the app_name string.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ShareInfo;

public class SharedUtil {
    public static final int SHARE_FLAG = 0;
    public static final int DING_ZHI_FLAG = 1;
    public static final int KNOWLEDGE_FLAG = 2;
    public static final int DAO_CAO_BAO_FLAG = 3;
    public static final int GEAR_FLAG = 4;
    /**
     * Static and overwritten on each share, so they hold the last values shared.
     */
    private static String url = "";
    private static String imgUrl = "";

    public static void showShare(Context context, int flag, ShareInfo shareInfo) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        setOKs(oks, flag, context, shareInfo);
        oks.show(context);
    }


    private static void setOKs(OnekeyShare oks, int flag, Context context, ShareInfo shareInfo) {
        url = shareInfo.getUrl();
        imgUrl = shareInfo.getImageurl();
        String title = shareInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            oks.setTitle(title);
        }
        String content = shareInfo.getContent();
        // The literal text "null" counts as missing content, as an empty string does.
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            oks.setText(content);
        }
        if (!TextUtils.isEmpty(url)) {
            oks.setTitleUrl(url);
            oks.setUrl(url);
            oks.setSiteUrl(url);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            oks.setImageUrl(imgUrl);
        }
        oks.setSite(context.getString(R.string.app_name));
    }

}
