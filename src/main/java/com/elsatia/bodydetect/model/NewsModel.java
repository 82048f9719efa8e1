/*
 * Article row for NewsItemView: a title, an optional cover image URL, and the page URL that
 * WebActivity loads when the row is tapped.
 */
package com.elsatia.bodydetect.model;

public class NewsModel {
    /**
     * The title, read from the same stitle key that the tests read from the article JSON.
     */
    private String stitle;
    // "" when an article has none; NewsItemView checks its length.
    private String thumbnail = "";
    private String sourceUrl;

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
