package com.qualato.central;

import android.app.ProgressDialog;
import android.content.Intent;

import com.qualato.central.Model.Provedor.Provedor;
import com.qualato.central.Retrofit.EnviarBuscarProvedorAlterar;

/**
 * Opened from the login screen: looks up another provider, which replaces the stored one, and
 * returns to the login.
 */
public class AlterarProvedorActivity extends SelecionarProvedorActivity {

    /**
     * Changing the provider always shows the lookup, even with one stored.
     */
    @Override
    protected boolean provedorGuardado() {
        return false;
    }

    @Override
    protected void enviarBusca(Provedor provedor, ProgressDialog dialog) {
        new EnviarBuscarProvedorAlterar(getString(R.string.url_provedor), this, dialog).enviarBuscarProvedorCallback(provedor);
    }

    /**
     * Called by EnviarBuscarProvedorAlterar; a found provider returns to the login.
     */
    @Override
    public void onReturnFromBuscarProvedor(ProgressDialog dialog, boolean result) {
        dialog.dismiss();
        if (result) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
