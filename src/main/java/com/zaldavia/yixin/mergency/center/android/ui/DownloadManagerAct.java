package com.zaldavia.yixin.mergency.center.android.ui;

import android.app.Activity;

/**
 * 下载新版本: started with the String extra "url".
 */
public class DownloadManagerAct extends Activity {
}
