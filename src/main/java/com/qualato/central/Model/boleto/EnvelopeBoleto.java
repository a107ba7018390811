package com.qualato.central.Model.boleto;

/**
 * Envelope of the boleto-by-email request.
 */
public class EnvelopeBoleto {

    private BoletoElementoJson requisicao;

    public EnvelopeBoleto(BoletoElementoJson requisicao) {
        this.requisicao = requisicao;
    }
}
