// Stand-in for the vip.frendy.kwebviewext library (KWebView, not served): a WebView with JavaScript and DOM storage
// on; network images are blocked until the page's client unblocks them (as the library does).
package vip.frendy.kwebviewext;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class KWebView extends WebView {
    public KWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
    }
}
