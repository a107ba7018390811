package com.qualato.central.Model.gerarBoletoPdf;

/**
 * Envelope of the boleto PDF request.
 */
public class EnvelopeGerarBoletoPdf {

    private GerarBoletoPdf requisicao;

    public EnvelopeGerarBoletoPdf(GerarBoletoPdf requisicao) {
        this.requisicao = requisicao;
    }
}
