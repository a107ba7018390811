package com.qualato.central;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualato.central.Model.Provedor.Provedor;
import com.qualato.central.Retrofit.EnviarBuscarProvedor;

/**
 * Launcher: the customer types the provider's code and the provider is looked up. With a provider
 * already stored it goes straight to login. EnviarBuscarProvedor extends this class and is created
 * with new, so fields and constructor must not touch a Context.
 */
public class SelecionarProvedorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (provedorGuardado()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_selecionar_provedor);

        final EditText edtCodigoProvedor = findViewById(R.id.edtCodigoProvedor);
        Button btnBuscarProvedor = findViewById(R.id.btnBuscarProvedor);

        btnBuscarProvedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigo = edtCodigoProvedor.getText().toString().trim();
                if (codigo.isEmpty()) {
                    Toast.makeText(SelecionarProvedorActivity.this, R.string.campo_vazio, Toast.LENGTH_SHORT).show();
                    return;
                }
                ProgressDialog dialog = ProgressDialog.show(SelecionarProvedorActivity.this, getString(R.string.aguarde),
                        getString(R.string.buscando_provedor), false, true);
                enviarBusca(new Provedor(codigo), dialog);
            }
        });
    }

    /**
     * Whether a provider is already stored, so the lookup is skipped.
     */
    protected boolean provedorGuardado() {
        return getSharedPreferences("URLPREFS", Context.MODE_PRIVATE).contains("host");
    }

    /**
     * Sends the lookup; its answer comes back to onReturnFromBuscarProvedor.
     */
    protected void enviarBusca(Provedor provedor, ProgressDialog dialog) {
        new EnviarBuscarProvedor(getString(R.string.url_provedor), this, dialog).enviarBuscarProvedorCallback(provedor);
    }

    /**
     * Called by EnviarBuscarProvedor with the lookup result; a found provider opens the login.
     */
    public void onReturnFromBuscarProvedor(ProgressDialog dialog, boolean result) {
        dialog.dismiss();
        if (result) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
