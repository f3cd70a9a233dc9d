// Stand-in for android-gif-drawable (pl.droidsonroids.gif; served, but it needs a native library that is not there
// on the host): shows the first frame of the GIF, decoded by Android's BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Extends BitmapDrawable, where the real class extends Drawable and implements Animatable.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(null, decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) throw new IOException("Cannot decode " + file);
        return bitmap;
    }

    /** Only the first frame is shown, so the loop count changes nothing. */
    public void setLoopCount(int loopCount) {
    }
}
