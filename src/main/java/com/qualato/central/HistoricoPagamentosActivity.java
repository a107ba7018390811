/*
 * Sets the shared list layout and hands the payment-history fetch and its "S"/"N" check, as method
 * references, to the inherited listarRegistros; unlike the tickets screen, it adds no row-click
 * handling.
 */
package com.qualato.central;

import android.os.Bundle;

import com.qualato.central.WebService.HistoricoPagamentoWS;

/**
 * Lists the client's payment history (BuscarHistoricoPagamentos).
 */
public class HistoricoPagamentosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        HistoricoPagamentoWS ws = new HistoricoPagamentoWS(urlWebService(this), this);
        listarRegistros(ws::buscarHistoricoPagamentos, ws::verificaSimOuNao);
    }
}
