/*
 * Shows a news feed in a KWebView, with the feed address built from a string resource plus the
 * device locale's country and language. initViews builds the address and wires the clients and
 * window settings, and onViewCreated then loads the page. Network links open inside the view,
 * other schemes go to an outside app, and pages that open new windows get a fresh WebView through
 * the chrome client.
 */
package com.norsadex.digital.timer.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.UsageConstant;

import java.util.Locale;

import vip.frendy.kwebviewext.KWebView;
import vip.frendy.kwebviewext.KWebViewExt;

public class FragmentWorldCupNews extends BaseFragment {

    private String feedUrl;

    private Context context;
    private KWebViewExt webViewExt;
    private KWebView webView;
    private String feedUrlWithLocale;

    public static FragmentWorldCupNews newInstance() {
        return new FragmentWorldCupNews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_world_cup_news;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // A default locale such as "en_US" splits into language "en" and country "US", which are
        // appended as the country code and the language. A locale without a country gives "".
        String[] locales = Locale.getDefault().toString().split("_");
        feedUrl = getString(R.string.world_cup_news_url);
        // Example: for the locale "fr_FR" this appends "FR&language=fr" to the resource string.
        feedUrlWithLocale = feedUrl + (locales.length > 1 ? locales[1] : "") + "&language=" + locales[0];

        webViewExt = rootView.findViewById(R.id.kwebview);
        webView = webViewExt.getWebView();

        webViewExt.setWebViewClient(webViewClient);
        webViewExt.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        // Both settings are needed for the page's window-open requests to reach onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UsageConstant.pv("/APP/WORLDCUP_NEWS");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webViewExt must already be set by initViews when this runs.
        webViewExt.loadUrl(feedUrlWithLocale);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url.toLowerCase())) {
                return false;
            }

            // Non-http links are handed to other apps; with no app for one, the page stays.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (view != null) {
                // Once a page has finished loading, network images are allowed to load.
                view.getSettings().setBlockNetworkImage(false);
            }
            super.onPageFinished(view, url);
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window gets a WebView created here and handed back through the transport.
            // Sending resultMsg completes the request, and returning true reports that a window
            // was made.
            WebView result = new WebView(context);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(result);
            resultMsg.sendToTarget();
            return true;
        }
    };
}
