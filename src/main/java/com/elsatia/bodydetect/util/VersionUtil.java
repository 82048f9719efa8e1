/*
 * Reads this app's version name and code from the package manager and compares the code with one
 * stored in a remote key-value cache. When the remote code is higher and a download URL is
 * present, checkVersionUpgrade shows a dialog whose confirm button opens that URL. Each of its two
 * buttons logs its own analytics event. Lookup and parse failures inside the guarded blocks are
 * printed and swallowed, so a bad record simply shows no dialog.
 */
package com.elsatia.bodydetect.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.mob.mobapi.MobAPI;
import com.mob.mobapi.apis.Ucache;

import java.util.HashMap;
import java.util.Map;

public class VersionUtil {
    public static String getVersionName() {
        // Falls back to 1.0.0 when the package lookup throws.
        String version = "1.0.0";
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = ExoApplication.getInstance().getPackageManager();
            info = manager.getPackageInfo(ExoApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode() {
        // Falls back to 100 when the lookup throws, so the upgrade check then compares the remote
        // code against 100.
        int code = 100;
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = ExoApplication.getInstance().getPackageManager();
            info = manager.getPackageInfo(ExoApplication.getInstance().getPackageName(), 0);
            code = info.versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static void checkVersionUpgrade(final Context context) {
        Ucache ucache = (Ucache)MobAPI.getAPI("Ucache");
        try {
            // The key is the URL-safe Base64 of Version, encoded the same way as the other cache
            // keys, and it is looked up in the AdSwitch table.
            String key = CommonUtil.encodeBase64("Version");
            ucache.queryUcacheGet("AdSwitch", key, new APICallback() {
                @Override
                public void onSuccess(API api, int i, Map<String, Object> response) {
                    HashMap<String,Object> result = (HashMap<String, Object>) response.get("result");
                    //先判断返回的是否是版本信息
                    if(((String)result.get("k")).equals("Version")){
                        try {
                            // The stored value is a JSON object whose version and url fields are
                            // read as strings. A remote version of 105 against a local code of 104
                            // shows the dialog; 104 does not, and a non-numeric value throws into
                            // the catch below.
                            Map<String, Object> versionMap = JSON.parseObject(result.get("v").toString(), Map.class);
                            String versionCode = versionMap.get("version").toString();
                            if (versionCode != null && Integer.valueOf(versionCode) > getVersionCode()) {
                                final String downloadUrl = versionMap.get("url").toString();
                                if (downloadUrl != null && downloadUrl.length() > 0) {
                                    // AlertDialog needs a window token, so the context passed in
                                    // should be an activity rather than the application.
                                    AlertDialog upgradeDialog = new AlertDialog.Builder(context)
                                            .setTitle("发现新版本")
                                            .setMessage("当前版本过低，建议升级到最新版本体验更全面的功能， 现在升级还有意外惊喜哦~")
                                            .setNegativeButton(
                                                    "放弃",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            CommonUtil.mobEvent("Action_VersionUpgradeCancel");
                                                        }
                                                    })
                                            .setPositiveButton(
                                                    "马上升级",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            CommonUtil.mobEvent("Action_VersionUpgradeConfirm");
                                                            // The URL is opened with a generic view intent, so
                                                            // the system chooses a browser or other handler.
                                                            Uri uri = Uri.parse(downloadUrl);
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                            context.startActivity(intent);
                                                        }
                                                    })
                                            .create();
                                    upgradeDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(API api, int i, Throwable throwable) {
                    // Lookup failures are only printed, and the user sees nothing.
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
