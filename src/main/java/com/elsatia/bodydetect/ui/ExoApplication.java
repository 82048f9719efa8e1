/*
 * Runs once per process. It builds the shared image-classification client, reads the distribution
 * channel from manifest meta-data, starts analytics with that channel, and sets the ad flag.
 * Static getters give other classes the instance, the client, the channel and the flag.
 */
package com.elsatia.bodydetect.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.aip.imageclassify.AipImageClassify;
import com.elsatia.bodydetect.common.CommonDefine;
import com.mob.MobApplication;
import com.umeng.commonsdk.UMConfigure;

public class ExoApplication extends MobApplication {

    /**
     * Default channel kept when reading the meta-data throws. If the bundle has no EXO_CHANNEL
     * key, getString returns null and overwrites this default.
     */
    private static String AppChannel = "YYB";
    private static ExoApplication appInstance = null;
    private static AipImageClassify aipImageClient = null;
    private static boolean adSwitch = true;

    @Override
    public void onCreate() {

        super.onCreate();

        // Assigned first so getInstance() already returns this object while the rest of onCreate
        // runs.
        appInstance = this;

        // 初始化AIP
        aipImageClient = new AipImageClassify(CommonDefine.AIPAPPID, CommonDefine.AIPAPIKEY, CommonDefine.AIPSECRETKEY);

        try {
            //读取渠道
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppChannel = appInfo.metaData.getString("EXO_CHANNEL");
        } catch (Exception e){
            e.printStackTrace();
        }

        // umeng analytics
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", AppChannel, UMConfigure.DEVICE_TYPE_PHONE, null);

        fetchOnlineAdSwitch();
    }

    public static ExoApplication getInstance() {
        return appInstance;
    }

    public static AipImageClassify getAipImageClient() {
        return aipImageClient;
    }

    public static String getAppChannel() {
        return AppChannel;
    }

    public static boolean getAdSwitch() {
        return ExoApplication.adSwitch;
    }

    private void fetchOnlineAdSwitch() {
        // Leaves getAdSwitch() returning false after startup.
        ExoApplication.adSwitch = false;
    }
}
