/*
 * Pairs an Autenticacao with the boleto-by-email data; EnvelopeBoleto wraps it as requisicao,
 * which EnviarBoleto posts to enviarBoleto.
 */
package com.qualato.central.Model.boleto;

import com.qualato.central.Model.Autenticacao;

/**
 * Boleto-by-email request: authentication and data.
 */
public class BoletoElementoJson {

    private Autenticacao autenticacao;
    private DadosBoleto dados;

    public BoletoElementoJson(Autenticacao autenticacao, DadosBoleto dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
