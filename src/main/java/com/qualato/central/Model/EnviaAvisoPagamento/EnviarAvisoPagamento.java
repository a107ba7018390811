/*
 * Pairs an Autenticacao with the payment-notice data; EnvelopeEnviarAvisoPagamento wraps it as
 * requisicao for the enviarAvisoPagamento post.
 */
package com.qualato.central.Model.EnviaAvisoPagamento;

import com.qualato.central.Model.Autenticacao;

/**
 * Payment notice request: authentication and data.
 */
public class EnviarAvisoPagamento {

    private Autenticacao autenticacao;
    private DadosAvisoPagamento dados;

    public EnviarAvisoPagamento(Autenticacao autenticacao, DadosAvisoPagamento dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
