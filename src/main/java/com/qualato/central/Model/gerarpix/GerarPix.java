/*
 * Pairs an Autenticacao with the Pix data; EnvelopeGerarPix wraps it as requisicao and
 * GerarPixCallback posts it to gerarPix.
 */
package com.qualato.central.Model.gerarpix;

import com.qualato.central.Model.Autenticacao;

/**
 * Pix request: authentication and data.
 */
public class GerarPix {

    private Autenticacao autenticacao;
    private DadosPix dados;

    public GerarPix(Autenticacao autenticacao, DadosPix dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
