/*
 * Lets page script close the dialog that hosts the web view; close only logs when no dialog was
 * given, and logs any exception from dismiss instead of passing it on.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;

import syvino.a.c.b;

class CloseDialogHandler {

    private Dialog      dialog;
    final WrappedWebView owner;

    public CloseDialogHandler(WrappedWebView owner, Dialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void close()
    {
         if (null == this.dialog) {
            b.c("Cannot close dialog, dialog is null");
            return;
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            b.b(e, "Exception while closing dialog");
        }
    }
}
