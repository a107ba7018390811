/*
 * Holds the shown ProgressDialog in a field so that a later call can dismiss it; closing before
 * any show does nothing because of the null check.
 */
package com.qualato.central.Util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and closes one non-cancelable loading dialog.
 */
public class LoadingDialogHelper {

    private ProgressDialog dialog;

    public LoadingDialogHelper() {
    }

    public void mostrarLoadingDialog(Context ctx, String msg) {
        dialog = ProgressDialog.show(ctx, null, msg, true, false);
    }

    public void fecharLoadingDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
