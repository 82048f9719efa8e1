/*
 * blur copies all pixels into an int array, blurLines blurs every row into a second array and then
 * every column back into the first, and the result is written back to the bitmap. Each of the four
 * 8-bit channels, alpha included, is blurred on its own, with channel supplying the samples,
 * clamped at the edges.
 */
package com.elsatia.bodydetect.view;

import android.graphics.Bitmap;

/**
 * Stack blur: each output pixel is the average of its neighbours within radius, weighted
 * radius+1 at the centre and falling by one per step (a triangle), kept as running sums so the
 * cost does not grow with the radius. Rows are blurred first, then columns; edges repeat.
 */
public class StackBlur {

    /**
     * Blurs a mutable ARGB_8888 copy, or sentBitmap itself when canReuseInBitmap. Returns null
     * for a radius below 1.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        // Reuse needs sentBitmap to be mutable, because setPixels is called on it.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Row pass: a line is a row of w pixels, with neighbours 1 apart and rows w apart.
        blurLines(pix, tmp, w, h, 1, w, radius);
        // Column pass: the roles swap, with neighbours w apart and columns 1 apart; it reads the
        // row result from tmp and writes back into pix.
        blurLines(tmp, pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of len pixels; pixel x of line l sits at l * lineStep + x * step.
     */
    private static void blurLines(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        // The weights add up to (r+1)^2; for r=1 they are 1, 2, 1, which makes 4.
        int div = (r + 1) * (r + 1);
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            // Shifts 0, 8, 16 and 24 pick the blue, green, red and alpha bytes of an ARGB int.
            for (int shift = 0; shift < 32; shift += 8) {
                // sum: weighted window around x; left: pixels x-r..x; right: pixels x+1..x+r+1.
                int sum = 0;
                int left = 0;
                int right = 0;
                // Sets up the window for x = 0 from samples -r to r+1; the last one has weight 0
                // but goes into right so the first step can add it.
                for (int i = -r; i <= r + 1; i++) {
                    int v = channel(in, base, step, len, i, shift);
                    if (i <= 0) {
                        left += v;
                        sum += (r + 1 + i) * v;
                    } else {
                        right += v;
                        sum += (r + 1 - i) * v;
                    }
                }
                for (int x = 0; x < len; x++) {
                    int idx = base + x * step;
                    // Adding div/2 rounds to the nearest value; with r=1 and pixels 10, 20, 30 the
                    // sum is 10+40+30=80, and (80+2)/4 gives 20.
                    int value = (sum + div / 2) / div;
                    // Shift 0 starts the pixel fresh; later shifts OR their channel into what
                    // earlier shifts wrote for the same pixel.
                    out[idx] = (shift == 0 ? 0 : out[idx]) | (value << shift);
                    // Moving right by one: the left half loses a weight step, the right half gains one.
                    int next = channel(in, base, step, len, x + 1, shift);
                    sum += right - left;
                    // The left span x-r..x becomes x+1-r..x+1: it gains the pixel at x+1 and drops
                    // the one at x-r.
                    left += next - channel(in, base, step, len, x - r, shift);
                    // The right span gains x+r+2 and hands x+1 over to the left span.
                    right += channel(in, base, step, len, x + r + 2, shift) - next;
                }
            }
        }
    }

    private static int channel(int[] in, int base, int step, int len, int x, int shift) {
        // Clamps the index so edge pixels repeat; with len 5, index -2 reads pixel 0 and index 7
        // reads pixel 4.
        int k = x < 0 ? 0 : (x >= len ? len - 1 : x);
        // Each channel is 0 to 255, so a window sum stays below 255*(r+1)^2, and int overflow
        // would need a radius in the thousands.
        return (in[base + k * step] >>> shift) & 0xff;
    }
}
