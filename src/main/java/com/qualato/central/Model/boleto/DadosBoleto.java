package com.qualato.central.Model.boleto;

/**
 * Data part of the boleto-by-email request.
 */
public class DadosBoleto {

    private long sequencia;
    private String email;

    public DadosBoleto(long sequencia, String email) {
        this.sequencia = sequencia;
        this.email = email;
    }
}
