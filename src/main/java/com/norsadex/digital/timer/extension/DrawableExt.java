/*
 * Turns image files and drawable resources into Drawables. One file method decodes at full size;
 * the other decodes at half resolution and then shrinks the bitmap to fit the screen. Each file
 * method opens a stream, decodes, and closes it before wrapping the bitmap, and a missing path
 * throws FileNotFoundException from the stream constructor.
 */
package com.norsadex.digital.timer.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DrawableExt {

    public static Drawable getDrawableFromFile(Context context, String path) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        close(in);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getResizeDrawableFromFile(Context context, String path) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 makes the decoder keep every second pixel in each direction, so a
        // 4000x3000 file decodes as 2000x1500, with a quarter of the memory.
        options.inSampleSize = 2;

        FileInputStream in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        // A file that does not decode gives no drawable, as a missing one does for the caller.
        if (bitmap == null) return null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        float screenSize;
        float imageSize;
        // The longer side of the decoded image is matched against the same screen dimension; a
        // square image falls to the width branch.
        if (imageHeight > imageWidth) {
            screenSize = screenHeight;
            imageSize = imageHeight;
        } else {
            screenSize = screenWidth;
            imageSize = imageWidth;
        }
        // Example: a 2000x1500 bitmap on a 1080-pixel-wide screen gives 1080 / 2000 = 0.54, so the
        // result is 1080x810. A scale above 1 is clamped, so small images are never enlarged.
        float scale = screenSize / (imageSize * 1.0f);
        if (scale != 0) {
            if (scale > 1.0f) {
                scale = 1.0f;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
        }
        return new BitmapDrawable(context.getResources(), bitmap);

    }

    /**
     * A failed close is printed and swallowed, so it never discards the decoded bitmap.
     */
    private static void close(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Drawable getDrawableWithColor(Context context, int color, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // color is used directly as a color value. MULTIPLY tints the drawable, so white areas
        // take exactly that color.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }
}
