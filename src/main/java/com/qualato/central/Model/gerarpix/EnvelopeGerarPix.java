package com.qualato.central.Model.gerarpix;

/**
 * Envelope of the Pix request.
 */
public class EnvelopeGerarPix {

    private GerarPix requisicao;

    public EnvelopeGerarPix(GerarPix requisicao) {
        this.requisicao = requisicao;
    }
}
