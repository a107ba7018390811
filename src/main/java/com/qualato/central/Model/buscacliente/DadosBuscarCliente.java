package com.qualato.central.Model.buscacliente;

/**
 * Data part of the client lookup.
 */
public class DadosBuscarCliente {

    private int codigoCliente;

    public DadosBuscarCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }
}
