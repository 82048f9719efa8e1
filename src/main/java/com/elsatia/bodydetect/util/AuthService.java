/*
 * Builds a client-credentials token URL from CommonDefine's key and secret, fetches it on a new
 * thread and parses access_token out of the JSON reply. readBody is shared with HttpUtil, which
 * uses it to read response bodies as UTF-8.
 */
package com.elsatia.bodydetect.util;

import com.elsatia.bodydetect.common.CommonDefine;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the AIP access token that FaceDetect sends; it stays "" until a fetch succeeds.
 */
public class AuthService {
    /**
     * volatile, so a value written on the fetch thread is visible to other threads that read it.
     */
    public static volatile String accessToken = "";

    public static void auth() {
        // The endpoint is a system property so tests can point it at loopback.
        final String authUrl = System.getProperty("aip.auth.url", "https://aip.baidubce.com/oauth/2.0/token")
                + "?grant_type=client_credentials"
                + "&client_id=" + CommonDefine.AIPAPIKEY
                + "&client_secret=" + CommonDefine.AIPSECRETKEY;
        // Each call starts a new thread and returns at once; if calls overlap, each one fetches
        // and the last to finish sets the token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
                    connection.setRequestMethod("GET");
                    // A reply with no access_token throws JSONException, which lands in the catch
                    // and leaves the earlier token in place.
                    accessToken = new JSONObject(readBody(connection.getInputStream())).getString("access_token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the stream to its end in 4 KB chunks, then closes it; the bytes are decoded only at
     * the end, so a multibyte character split across two chunks stays intact.
     */
    static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
