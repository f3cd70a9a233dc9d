// Stand-in for android-gif-drawable (pl.droidsonroids.gif; served, but it needs a native library that is not there
// on the host): an ImageView that shows GifDrawables (their first frame) like any other drawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
