/*
 * Uploads a local image file to a cloud object storage bucket and reports the resulting access
 * URL. A single shared instance builds the storage client once. Each call to asyncUploadBeautyFace
 * derives a fresh object path and starts an asynchronous put. On completion it hands the image
 * path, plus either the URL or null, to the one registered callback. The callback field is read
 * only when the upload finishes, so a callback set after the upload starts still receives its
 * result.
 */
package com.elsatia.bodydetect.util;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.common.Region;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class BeautyFaceUpload {
    private final String appid = "YOUR_COS_APP_ID";
    private final String region = Region.AP_Guangzhou.getRegion();
    private final String secretId = "YOUR_COS_SECRET_ID";
    private final String secretKey = "YOUR_COS_SECRET_KEY";
    private final String bucket = "bodydetect";
    public CosXmlService cosXmlService;
    private String cosPath = String.format("/bodydetect/face_001.jpg");
    /**
     * The same value is used twice: as the lifetime of the short-time credentials and as the
     * signing duration of each put request.
     */
    private long keyDuration = 600;
    private Context context = null;
    /**
     * Only one listener is held; setting a new one replaces the old one, including for uploads
     * still in flight.
     */
    private BeautyFaceUploadCallback callback = null;

    private static volatile BeautyFaceUpload instance = null;

    private BeautyFaceUpload(Context context) {
        this.context = context;
        setupConfig();
    }

    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument and return the existing client.
     */
    public static BeautyFaceUpload instance(Context context) {
        if (instance == null) {
            synchronized (BeautyFaceUpload.class) {
                instance = new BeautyFaceUpload(context);
            }
        }
        return instance;
    }

    public void setFaceUploadCallback(BeautyFaceUploadCallback bcallback) {
        callback = bcallback;
    }

    private void setupConfig() {
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appid, region)
                .setDebuggable(true)
                .builder();
        cosXmlService = new CosXmlService(context, cosXmlServiceConfig, new ShortTimeCredentialProvider(secretId, secretKey, keyDuration));
    }

    private PutObjectRequest putObjectRequest;

    public void asyncUploadBeautyFace(final String imagePath) {
        Calendar calendar = Calendar.getInstance();
        // Path is /<versionName>/<year>_<month>/<androidID>_<epoch millis>_<file name>. The month
        // has 1 added because Calendar.MONTH starts at 0, so January gives "_1". The file name
        // keeps two uploads started in the same millisecond apart.
        cosPath = String.format("/%s/%s/%s_%d_%s",
                VersionUtil.getVersionName(),
                calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1),
                CommonUtil.androidID(),
                new Date().getTime(), new File(imagePath).getName());
        // The request field is overwritten by each call, so it refers only to the most recent
        // upload.
        putObjectRequest = new PutObjectRequest(bucket, cosPath, imagePath);
        putObjectRequest.setSign(keyDuration);
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (callback != null) {
                    String url = result.accessUrl;
                    if (!url.startsWith("http")) {
                        url = String.format("http://%s", result.accessUrl);
                    }
                    callback.faceUploadComplete(imagePath, url);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                if (callback != null) {
                    // A null URL is the only failure signal the callback gets; neither exception
                    // is passed on.
                    callback.faceUploadComplete(imagePath, null);
                }
            }
        });
    }
}
