/*
 * Builds a layout that shows one URL in a JavaScript-enabled web view, with a horizontal progress
 * bar centred in the layout that is removed once loading reaches 100. Links with the same scheme,
 * host and port as the starting URL load inside the view, and any other link is handed to the
 * system as a view intent. Two script interfaces are registered: one handling general intents
 * through the app service, and one dismissing the parent dialog. Everything is built once from the
 * constructor, and with a null or empty URL nothing is added.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import syvino.a.c.b;

public class WrappedWebView extends RelativeLayout {
    private WebView		webView;
    /**
     * Starting URL; isSameOrigin measures every link the page follows against it.
     */
    private String		url;
    /**
     * Passed to CloseDialogHandler so page script can dismiss it; when null, close only logs.
     */
    private Dialog      parent;

    public WrappedWebView(Context context, String url, Dialog parent) {
        super(context);
        this.url = url;
        this.parent = parent;
        this.addChildren();
    }

    /**
     * This constructor never sets url, so addChildren only logs and adds no WebView; canGoBack then
     * answers false and goBack does nothing.
     */
    public WrappedWebView(Context context, AttributeSet attrs, Dialog parent) {
        super(context, attrs);
        this.parent = parent;
        this.addChildren();
    }

    private void addChildren() {
        // A null or empty URL builds nothing and leaves webView null, which canGoBack and goBack
        // both check.
        if (null != url && 0 != url.length())
        {
            this.webView = new WebView(this.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.webView.setLayoutParams(params);

            this.webView.getSettings().setJavaScriptEnabled(true);

            b.b("Going to url: %s", url);

            this.webView.loadUrl(url);

            // The three calls clear the colour, drawable and resource backgrounds, so the web view
            // paints no background of its own behind page content.
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            this.webView.setBackgroundDrawable(null);
            this.webView.setBackgroundResource(0);

            this.webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every link stops the web view following it on its own:
                    // same-origin links are loaded here explicitly, and others go to an outside
                    // app in a new task, because the view's context need not be an activity; if no
                    // app can open the link, it is only logged.
                    if (WrappedWebView.this.isSameOrigin(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            b.b(e, "No activity to open url");
                        }
                    }
                    return true; // then it is not handled by default action
                }
            });

            final ProgressBar bar = new ProgressBar(this.getContext(), null,
                android.R.attr.progressBarStyleHorizontal);

            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            bar.setLayoutParams(pbParams);

            // Added before the web view, so the web view is drawn over it.
            this.addView(bar);

            GeneralIntentHandler generalIntentHandler =
                new GeneralIntentHandler(this.getContext(), WasabiApi.getAppService());

            // Page script reaches this object as generalIntentHandler and the dialog closer below
            // as closeHandler.
            this.webView.addJavascriptInterface(generalIntentHandler, "generalIntentHandler");

            CloseDialogHandler closeDialogHandler = new CloseDialogHandler(this, parent);

            this.webView.addJavascriptInterface(closeDialogHandler, "closeHandler");

            this.webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    bar.setProgress(progress);
                    // Progress runs up to 100; at 100 the bar is removed and never re-added, so
                    // later page loads show no progress.
                    if (100 <= progress) {
                        WrappedWebView.this.removeView(bar);
                    }
                }
            });

            this.addView(this.webView);
        }
        else
        {
            b.c("Cannot display webview, url is null/empty");
        }
    }

    private boolean isSameOrigin(String target) {
        if (null == target || null == this.url) {
            return false;
        }
        Uri base = Uri.parse(this.url);
        Uri other = Uri.parse(target);
        return null != base.getScheme() && base.getScheme().equalsIgnoreCase(other.getScheme())
            && null != base.getHost() && base.getHost().equalsIgnoreCase(other.getHost())
            && base.getPort() == other.getPort();
    }

    public boolean canGoBack() {
        return null != this.webView && this.webView.canGoBack();
    }

    public void goBack() {
        if (null != this.webView) {
            this.webView.goBack();
        }
    }
}
