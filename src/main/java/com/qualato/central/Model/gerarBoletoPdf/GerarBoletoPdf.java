/*
 * Pairs an Autenticacao with the sequence of the boleto to render; EnvelopeGerarBoletoPdf wraps it
 * and GerarBoletoPdfCallback posts it to gerarBoletoPdf.
 */
package com.qualato.central.Model.gerarBoletoPdf;

import com.qualato.central.Model.Autenticacao;

/**
 * Boleto PDF request: authentication and data.
 */
public class GerarBoletoPdf {

    private Autenticacao autenticacao;
    private DadosGerarBoletoPdf dados;

    public GerarBoletoPdf(Autenticacao autenticacao, DadosGerarBoletoPdf dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
