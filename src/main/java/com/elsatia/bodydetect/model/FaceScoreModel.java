/*
 * Row model for the face-score ranking: display strings that fastjson maps, plus an ad view and
 * flags used only for ad rows.
 */
package com.elsatia.bodydetect.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Only the five string fields go to JSON; the ad fields live in memory only.
 */
public class FaceScoreModel {
    public String faceName;
    public String score;
    public String likeCount;
    public String faceUrl;
    // Art image URLs joined by "$".
    public String faceArtUrls;

    /**
     * Skipped in both directions, so a live ad view is never written out or built while parsing.
     */
    @JSONField(serialize = false, deserialize = false)
    public NativeExpressADView adView;
    /**
     * Parsing never sets this flag because its setter is marked deserialize=false, so every parsed
     * row reads as a non-ad row.
     */
    private boolean isAD;
    private int adPosition;

    public String getFaceName() {
        return faceName;
    }

    public String getScore() {
        return score;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getFaceArtUrls() {
        return faceArtUrls;
    }

    /**
     * Keeps the ad flag out of the JSON written for a row.
     */
    @JSONField(serialize = false)
    public boolean isAD() {
        return isAD;
    }

    @JSONField(deserialize = false)
    public void setAD(boolean AD) {
        isAD = AD;
    }

    @JSONField(deserialize = false)
    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    @JSONField(deserialize = false)
    public void setAdView(NativeExpressADView adView) {
        this.adView = adView;
    }
}
