package com.qualato.central;

import android.os.Bundle;

import com.qualato.central.WebService.ContatoWS;

/**
 * Lists the provider's contact channels (ContatoCentral); the client code goes as IdMobile.
 */
public class ContatoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        ContatoWS ws = new ContatoWS(urlWebService(this), this);
        listarRegistros(ws::contato, ws::verificaSimOuNao);
    }
}
