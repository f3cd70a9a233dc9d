// Stand-in for the vip.frendy.kwebviewext library (KWebViewExt, not served): a layout holding one KWebView; the
// clients set on it are passed to the web view as they are.
package vip.frendy.kwebviewext;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class KWebViewExt extends FrameLayout {
    private final KWebView webView;

    public KWebViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new KWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public KWebView getWebView() {
        return webView;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
