/*
 * Static helpers shared across the app, each getting its context from the application instance
 * unless one is passed in. They cover analytics events, a network check, string settings in the
 * default shared preferences and URL-safe Base64. They also convert dip to pixels, start the web
 * and detail pages, find a device identifier with fallbacks, and produce random names and numbers.
 */
package com.elsatia.bodydetect.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.elsatia.bodydetect.ui.PersonalActivity;
import com.elsatia.bodydetect.ui.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class CommonUtil {
    public static void mobEvent(String eventId) {
        MobclickAgent.onEvent(ExoApplication.getInstance(), eventId);
    }

    public static boolean isNetworkAvailable() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) ExoApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                // Returns true at the first connected network and prints the state and type of
                // each entry it checks; a null manager or a null or empty list gives false.
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        return isConnected;
                    }
                }
            }
        }
        return isConnected;
    }

    public static void savePreferencesSetting(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ExoApplication.getInstance());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a value saved here can be read back at once; its boolean
        // result is ignored.
        editor.commit();
    }

    public static String getPreferencesSetting(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ExoApplication.getInstance());
        // A key that was never saved reads back as an empty string, not null.
        return settings.getString(key, "");
    }

    public static String encodeBase64(String data) throws UnsupportedEncodingException {
        // Uses the URL-safe alphabet without padding or line breaks, so the result fits as a key
        // or URL component.
        return new String(Base64.encode(data.getBytes("utf-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), "utf-8");
    }

    public static int dipToPix(Context context, final int dip) {
        // The cast truncates the float result, so 3 dip at density 1.5 gives 4.5, and 4 is
        // returned.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static void showNewsWeb(Context context, String url, String title) {
        CommonUtil.mobEvent("Action_NewsDetail");
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("WEBURL", url);
        intent.putExtra("WEBTITLE", title);
        // The intent has no new-task flag, so the context should be an activity; WebActivity reads
        // the WEBURL and WEBTITLE extras.
        context.startActivity(intent);
    }

    public static void showBeautyFaceDetail(Context context, FaceScoreModel model) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalActivity.class);
        // The model travels as a fastjson string under FaceScoreJson, and the receiving page must
        // parse it back.
        intent.putExtra("FaceScoreJson", JSON.toJSONString(model));
        context.startActivity(intent);
    }

    public static String androidID() {
        String aid = android.provider.Settings.Secure.getString(ExoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Tries the secure Android ID first, then the telephony device ID, then the build serial,
        // and last a random tag; only that last step yields a new value on each call.
        if (aid == null || aid.trim().length() == 0) {
            TelephonyManager tm = (TelephonyManager) ExoApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            aid = tm.getDeviceId();
            if (aid == null || aid.trim().length() == 0) {
                aid = Build.SERIAL;
                if (aid == null || aid.trim().length() == 0) {
                    aid = String.format("beautyface_%d", new Random().nextInt(100000));
                }
            }
        }
        return aid;
    }

    public static String faceChineseName(int len) {
        String ret = "";
        for (int i = 0; i < len; i++) {
            String str = null;
            Random random = new Random();
            int highPos, lowPos; // 定义高低位
            // nextInt(39) gives 0 to 38, so the first byte lies in 176 to 214; nextInt(93) puts
            // the second byte in 161 to 253. Each pair is decoded as GBK, giving len characters in
            // all.
            highPos = (176 + Math.abs(random.nextInt(39)));// 获取高位值
            lowPos = (161 + Math.abs(random.nextInt(93)));// 获取低位值
            byte[] bArr = new byte[2];
            bArr[0] = (new Integer(highPos)).byteValue();
            bArr[1] = (new Integer(lowPos)).byteValue();
            try {
                str = new String(bArr, "GBK");
            }
            catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            ret += str;
        }
        return ret;
    }

    public static int randomNumber(int min, int max) {
        // Both bounds are inclusive: with min 1 and max 6 it draws nextInt(6), which is 0 to 5,
        // and adds 1 to give 1 to 6. A max below min makes nextInt throw.
        return (new Random()).nextInt(max - min + 1) + min;
    }
}
