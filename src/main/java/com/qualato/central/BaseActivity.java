package com.qualato.central;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the logged-in screens: ends an expired session and gives the SOAP address derived from
 * the stored provider host.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Called when the session has ended: the user is sent back to log in again.
     */
    public void verificaSessao() {
        Toast.makeText(this, R.string.sessao_expirada, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * SOAP address of every *WS class: the stored "host_base" followed by "soap".
     */
    public static String urlWebService(Context ctx) {
        return ctx.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("host_base", "") + "soap";
    }
}
