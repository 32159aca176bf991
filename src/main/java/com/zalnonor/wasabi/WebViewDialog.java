/*
 * Shows one WrappedWebView filling a full-screen dialog, opened through create by LogoView and
 * ThumbsView. The back key is handled in onKey, which steps back through web history before
 * closing the dialog, and back events closer than 200 ms apart are ignored.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import syvino.a.f.d;

import java.util.Date;

/**
 * Simple custom dialog containing just a custom webview
 */
public class WebViewDialog extends Dialog implements android.content.DialogInterface.OnKeyListener
{
    private WrappedWebView dialogWebView;
    private Date lastKeyPressDate;
    private static final long KEY_REPEAT_INTERVAL = 200;// millis

    public WebViewDialog(Context context, int theme, String url)
    {
        super(context, theme);
        setup(url);
    }

    public static void create(Context context, String url)
    {
        // The theme gives an opaque full-screen window with no title bar.
        new WebViewDialog(context,
                          android.R.style.Theme_Black_NoTitleBar_Fullscreen,
                          url).show();
    }

    @SuppressWarnings("deprecation")
    private void setup(String url)
    {
        this.dialogWebView = new WrappedWebView(this.getContext(), url, this);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
        this.dialogWebView.setLayoutParams(layoutParams);

        setContentView(this.dialogWebView);
        // Matching the parent in both directions makes the MATCH_PARENT web view fill the screen.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                              android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                             WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Not cancelable, so an unhandled back event leaves the dialog open; only onKey's dismiss
        // closes it.
        setCancelable(false);
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if(this.lastKeyPressDate != null)
                if(KEY_REPEAT_INTERVAL > new Date().getTime() - this.lastKeyPressDate.getTime()) {
                    this.lastKeyPressDate = new Date();
                    return false;
                }
            this.lastKeyPressDate = new Date();

            switch(event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // A held key's repeats, and events for which d.a returns true, are left
                    // unhandled; a fresh press goes back one page, or dismisses when there is no
                    // history, and both outcomes consume the event.
                    if(event.getRepeatCount() > 0)
                        return false;
                    else {
                        if(d.a(event))
                            return false;
                        else {
                            if(this.dialogWebView.canGoBack()) {
                                this.dialogWebView.goBack();
                                return true;
                            } else {
                                this.dismiss();
                                return true;
                            }
                        }
                    }
                // The release is passed on because the matching down event has already acted.
                case KeyEvent.ACTION_UP:
                case KeyEvent.ACTION_MULTIPLE:
                default:
                    return false;
            }
        }
        return false;
    }
}
