package com.qualato.central.Model.EnviaAvisoPagamento;

/**
 * Envelope of the payment notice request.
 */
public class EnvelopeEnviarAvisoPagamento {

    private EnviarAvisoPagamento requisicao;

    public EnvelopeEnviarAvisoPagamento(EnviarAvisoPagamento requisicao) {
        this.requisicao = requisicao;
    }
}
