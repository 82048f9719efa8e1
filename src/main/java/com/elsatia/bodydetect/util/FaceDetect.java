/*
 * Sends one image to a remote face detection service, asking for at most one face and a fixed list
 * of attributes, and returns the raw response text.
 */
package com.elsatia.bodydetect.util;

import java.net.URLEncoder;

public class FaceDetect {

    public static String detect(byte[] imgData) throws Exception {

        try {
            // The Base64 text is URL-encoded because it goes into a form body, where a plus sign
            // would otherwise be read as a space.
            String imgParam = URLEncoder.encode(Base64Util.encode(imgData),"UTF-8");
            String param = "max_face_num=1&" +
                    "face_fields=age,beauty,expression,faceshape,gender,glasses,landmark,race&" +
                    "image=" + imgParam;

            String accessToken = AuthService.accessToken;

            // The request is made only after AuthService has filled in a token; an empty token
            // throws a plain Exception instead.
            if (accessToken.length() > 0) {
                String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/face/v2/detect", accessToken, param);
                System.out.println(result);
                return result;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
