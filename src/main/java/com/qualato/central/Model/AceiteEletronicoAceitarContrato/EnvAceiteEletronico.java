/*
 * Holds the authentication and data parts of one acceptance request; the empty constructor leaves
 * both null until build fills them.
 */
package com.qualato.central.Model.AceiteEletronicoAceitarContrato;

import com.qualato.central.Model.Autenticacao;

/**
 * Body of the electronic acceptance of one contract.
 */
public class EnvAceiteEletronico {

    private Autenticacao autenticacao;
    private Dados dados;

    public EnvAceiteEletronico() {
    }

    /**
     * build replaces both parts on every call and returns this, so it can be chained right after
     * new.
     */
    public EnvAceiteEletronico build(int codigoCliente, int numeroContrato, String chaveIntegracao, String usuario) {
        autenticacao = new Autenticacao(chaveIntegracao, usuario);
        dados = new Dados(codigoCliente, numeroContrato);
        return this;
    }

    static class Dados {

        private int codigoCliente;
        private int numeroContrato;

        Dados(int codigoCliente, int numeroContrato) {
            this.codigoCliente = codigoCliente;
            this.numeroContrato = numeroContrato;
        }
    }
}
