package com.qualato.central.Util;

import android.content.Context;

import com.qualato.central.R;

/**
 * Applies the style named tema to a screen, or AppTheme when no such style exists.
 */
public class TemaAplicativo {

    public TemaAplicativo() {
    }

    public void escolhaTemaDois(Context ctx, String tema) {
        int estilo = ctx.getResources().getIdentifier(tema, "style", ctx.getPackageName());
        ctx.setTheme(estilo != 0 ? estilo : R.style.AppTheme);
    }
}
