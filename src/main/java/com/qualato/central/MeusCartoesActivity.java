/*
 * On the button tap, rebuilds the authentication data from the session store (a key from cnpj,
 * plus the user name). It then sends a card-removal envelope for the stored client code through
 * EnviarCartoesExcluir, using host_base as the base address.
 */
package com.qualato.central;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qualato.central.Model.Autenticacao;
import com.qualato.central.Model.CartoesExcluir.EnvelopeCartoesExcluir;
import com.qualato.central.Retrofit.EnviarCartoesExcluir;
import com.qualato.central.Util.ChaveIntegracao;

/**
 * Removes the customer's saved cards. EnviarCartoesExcluir shows the answer and closes this
 * screen when the removal is confirmed.
 */
public class MeusCartoesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_cartoes);

        Button btnExcluirCartoes = findViewById(R.id.btnExcluirCartoes);
        btnExcluirCartoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at tap time rather than in onCreate, so they reflect the
                // store when the button is pressed; a missing codigo_cliente is sent as 0.
                SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
                Autenticacao autenticacao = new Autenticacao(chave, prefs.getString("usuario", null));
                new EnviarCartoesExcluir(prefs.getString("host_base", null), MeusCartoesActivity.this)
                        .enviarCartoesExcluirCallback(new EnvelopeCartoesExcluir(autenticacao, prefs.getInt("codigo_cliente", 0)));
            }
        });
    }
}
