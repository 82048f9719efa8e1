/*
 * Receives an upload's local image path and its remote URL, which is null on failure.
 */
package com.elsatia.bodydetect.util;

public interface BeautyFaceUploadCallback {
    public void faceUploadComplete(String imagePath, String cosImageUrl);
}
