package com.qualato.central.Model.EnviaAvisoPagamento;

/**
 * Data part of the payment notice. dataPagamento is yyyy-MM-dd; arquivo may be null (then it
 * is left out of the JSON).
 */
public class DadosAvisoPagamento {

    private long sequencia;
    private String dataPagamento;
    private int codigoCliente;
    private Arquivo arquivo;

    public DadosAvisoPagamento(long sequencia, String dataPagamento, int codigoCliente, Arquivo arquivo) {
        this.sequencia = sequencia;
        this.dataPagamento = dataPagamento;
        this.codigoCliente = codigoCliente;
        this.arquivo = arquivo;
    }
}
