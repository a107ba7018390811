package com.qualato.central.Util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.qualato.central.R;

/**
 * Shows a title and message with an OK button that runs aoConfirmar.
 */
public class AlertUtil {

    public static void mostrarAlerta(Context ctx, String titulo, String msg, Runnable aoConfirmar) {
        new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> aoConfirmar.run())
                .show();
    }
}
