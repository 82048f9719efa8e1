/*
 * Makes form-encoded POST calls that carry an access token in the query string and reads the reply
 * with AuthService.readBody.
 */
package com.elsatia.bodydetect.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Form-POSTs params to requestUrl?access_token=accessToken and returns the response body.
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl + "?access_token=" + accessToken).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "UTF-8");
        // Must be set before getOutputStream, which throws on a connection not enabled for output.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(params.getBytes("UTF-8"));
        out.close();
        // For a status of 400 or above, getInputStream throws, so the caller gets an exception
        // instead of the error body.
        return AuthService.readBody(connection.getInputStream());
    }
}
