/*
 * Builds a ContratoFranquiasWS on the stored provider's SOAP address. It hands
 * BaseActivity.listarRegistros the contracts query, and verificaSimOuNao as the source of the
 * message shown when the list is empty.
 */
package com.qualato.central;

import android.os.Bundle;

import com.qualato.central.WebService.ContratoFranquiasWS;

/**
 * Lists the client's contracts with their data allowance and usage (BuscarContratosFranquias).
 */
public class ContratoFranquiasActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        ContratoFranquiasWS ws = new ContratoFranquiasWS(urlWebService(this), this);
        listarRegistros(ws::buscarContratosFranquias, ws::verificaSimOuNao);
    }
}
