package com.qualato.central.Model.gerarpix;

/**
 * Data part of the Pix request.
 */
public class DadosPix {

    private String sequencia;
    private String codigoCliente;

    public DadosPix(String sequencia, String codigoCliente) {
        this.sequencia = sequencia;
        this.codigoCliente = codigoCliente;
    }
}
