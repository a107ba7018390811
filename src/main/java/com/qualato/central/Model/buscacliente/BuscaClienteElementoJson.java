/*
 * Pairs an Autenticacao with the client code to look up; EnvelopeBuscaCliente wraps it and
 * EnviarBuscaCliente posts it to buscarCliente.
 */
package com.qualato.central.Model.buscacliente;

import com.qualato.central.Model.Autenticacao;

/**
 * Client lookup request: authentication and data.
 */
public class BuscaClienteElementoJson {

    private Autenticacao autenticacao;
    private DadosBuscarCliente dados;

    public BuscaClienteElementoJson(Autenticacao autenticacao, DadosBuscarCliente dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
