package com.qualato.central.Model.gerarBoletoPdf;

/**
 * Data part of the boleto PDF request.
 */
public class DadosGerarBoletoPdf {

    private long sequencia;

    public DadosGerarBoletoPdf(long sequencia) {
        this.sequencia = sequencia;
    }
}
