/*
 * Writes and lists face score records in the BeautyFace table of a remote key-value cache, with
 * each record keyed by this device's Base64-encoded identifier.
 */
package com.elsatia.bodydetect.util;

import com.mob.mobapi.APICallback;
import com.mob.mobapi.MobAPI;
import com.mob.mobapi.apis.Ucache;

public class KVApiUtil {

    public static void asyncBeautyFace(String faceScore, APICallback callback) {
        try {
            // 选择api名字，调用API
            String kvKey = CommonUtil.encodeBase64(CommonUtil.androidID().trim());
            // Both key and value are trimmed before encoding. Any exception, from encoding or from
            // the call, is printed and swallowed, and the callback is then not invoked.
            String kvValue = CommonUtil.encodeBase64(faceScore.trim());
            Ucache ucache = (Ucache)MobAPI.getAPI("Ucache");
            ucache.queryUcachePut("BeautyFace", kvKey, kvValue, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryBeautyFace(int page, int count, APICallback callback) {
        try {
            // 1、得到API实例
            Ucache ucache = (Ucache)MobAPI.getAPI("Ucache");
            // Page and count are passed through unchanged, and the results arrive only through the
            // callback.
            ucache.queryUcacheGetAll("BeautyFace", page, count, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
