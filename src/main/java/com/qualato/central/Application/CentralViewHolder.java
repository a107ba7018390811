package com.qualato.central.Application;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the open payment-notice dialog, so the screen can show the picked file when the
 * picker returns.
 */
public class CentralViewHolder {

    private static CentralViewHolder instance;

    public View btnAnex;
    public ImageView imgAnex;
    public Button txtAnexar;
    public TextView txtSize;
    public ImageView imgClip;
    public TextView txtFileName;

    public static CentralViewHolder getInstance() {
        if (instance == null)
            instance = new CentralViewHolder();
        return instance;
    }
}
