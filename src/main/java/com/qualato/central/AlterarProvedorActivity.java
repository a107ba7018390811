package com.qualato.central;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualato.central.Model.Provedor.Provedor;
import com.qualato.central.Retrofit.EnviarBuscarProvedorAlterar;

/**
 * Opened from the login screen: looks up another provider, which replaces the stored one, and
 * returns to the login.
 */
public class AlterarProvedorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_provedor);

        final EditText edtCodigoProvedor = findViewById(R.id.edtCodigoProvedor);
        Button btnBuscarProvedor = findViewById(R.id.btnBuscarProvedor);

        btnBuscarProvedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigo = edtCodigoProvedor.getText().toString().trim();
                if (codigo.isEmpty()) {
                    Toast.makeText(AlterarProvedorActivity.this, R.string.campo_vazio, Toast.LENGTH_SHORT).show();
                    return;
                }
                ProgressDialog dialog = ProgressDialog.show(AlterarProvedorActivity.this, getString(R.string.aguarde),
                        getString(R.string.buscando_provedor), false, true);
                new EnviarBuscarProvedorAlterar(getString(R.string.url_provedor), AlterarProvedorActivity.this, dialog)
                        .enviarBuscarProvedorCallback(new Provedor(codigo));
            }
        });
    }

    /**
     * Called by EnviarBuscarProvedorAlterar; a found provider returns to the login.
     */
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
