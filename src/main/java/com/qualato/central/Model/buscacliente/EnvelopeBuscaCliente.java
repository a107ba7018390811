package com.qualato.central.Model.buscacliente;

/**
 * Envelope of the client lookup request.
 */
public class EnvelopeBuscaCliente {

    private BuscaClienteElementoJson requisicao;

    public EnvelopeBuscaCliente(BuscaClienteElementoJson requisicao) {
        this.requisicao = requisicao;
    }
}
