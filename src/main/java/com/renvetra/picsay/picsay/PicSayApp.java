/*
 * Sets up process-wide services once when the application starts: crash reporting with the class's
 * app key first, then the shared PicSayRoot context, then the speech helper.
 */
package com.renvetra.picsay.picsay;

import android.app.Application;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.utils.SpeakUtils;
import com.xsj.crasheye.Crasheye;

public class PicSayApp extends Application {
    public static String CRASHEYE_APPKEY = "YOUR_CRASHEYE_APPKEY";            //crasheye的第三方服务appkey

    public static String BAIDU_STATISTICS_APPKEY = "YOUR_BAIDU_STATISTICS_APPKEY";


    @Override
    public void onCreate() {
        super.onCreate();

        Crasheye.init(this, CRASHEYE_APPKEY);

        // Passing the application context keeps the singleton from holding any activity.
        PicSayRoot.getInstance().setAppContext(getApplicationContext());

        SpeakUtils.getInstance().init();
    }
}
