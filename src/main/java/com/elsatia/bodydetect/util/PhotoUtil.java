/*
 * Image helpers for picked photos: decode a Uri into a Bitmap, map a Uri to a local file, read the
 * EXIF rotation from a file path, and turn a bitmap upright. They fit together: the path of the
 * file from getFileFromMediaUri goes to getBitmapDegree, and that result goes to
 * rotateBitmapByDegree.
 */
package com.elsatia.bodydetect.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtil {

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // decodeStream returns null for data it cannot decode as an image, and that null is
        // returned to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /**
     * file: uris give their path; content: uris the MediaStore DATA column; anything else null.
     */
    public static File getFileFromMediaUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            // Only the DATA column is requested, so column 0 is the file path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor or a null path falls through to the final return null.
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return new File(cursor.getString(0));
                    }
                } finally {
                    // Runs in finally, so the cursor is closed on the early return too.
                    cursor.close();
                }
            }
        }
        return null;
    }

    // The rotation the EXIF orientation asks for: 0, 90, 180 or 270.
    public static int getBitmapDegree(String path) {
        try {
            // A missing orientation tag defaults to ORIENTATION_NORMAL, which ends up as 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations are not listed here, so they also give 0 and only pure
            // rotations are corrected.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // A file that cannot be read is logged and treated as having no rotation.
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // A degree of 0 returns the same bitmap object, so callers must not count on getting a new
        // copy.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Turning by 90 or 270 swaps width and height, so 400x300 becomes 300x400; the filter flag
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
