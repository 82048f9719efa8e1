/*
 * Shared constants: the intent key for the detection type and the AIP app id, key and secret, the
 * last two of which AuthService sends.
 */
package com.elsatia.bodydetect.common;

public class CommonDefine {
    public static final String BodyDetectTypeKey = "BodyDetectType";

    public static final String AIPAPPID = "YOUR_AIP_APP_ID";
    public static final String AIPAPIKEY = "YOUR_AIP_API_KEY";
    public static final String AIPSECRETKEY = "YOUR_AIP_SECRET_KEY";
}
