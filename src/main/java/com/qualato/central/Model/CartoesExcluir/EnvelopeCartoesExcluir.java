/*
 * Nests the request as requisicao, holding autenticacao and dados, with dados holding
 * codigoCliente. The constructor builds the whole tree at once, and no member changes it
 * afterwards.
 */
package com.qualato.central.Model.CartoesExcluir;

import com.qualato.central.Model.Autenticacao;

/**
 * Envelope of the request that removes the client's stored cards.
 */
public class EnvelopeCartoesExcluir {

    private Requisicao requisicao;

    public EnvelopeCartoesExcluir(Autenticacao a, int codigoCliente) {
        // The Autenticacao reference is kept as passed, not copied.
        requisicao = new Requisicao(a, new Dados(codigoCliente));
    }

    static class Requisicao {

        private Autenticacao autenticacao;
        private Dados dados;

        Requisicao(Autenticacao autenticacao, Dados dados) {
            this.autenticacao = autenticacao;
            this.dados = dados;
        }
    }

    static class Dados {

        private int codigoCliente;

        Dados(int codigoCliente) {
            this.codigoCliente = codigoCliente;
        }
    }
}
