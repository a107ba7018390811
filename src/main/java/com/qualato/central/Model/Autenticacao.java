/*
 * Holds the integration key and user name, which are set through the two-argument constructor or
 * the setters; the class has no getters.
 */
package com.qualato.central.Model;

/**
 * Authentication part of every JSON request: integration key and user.
 */
public class Autenticacao {

    private String chaveIntegracao;
    private String usuario;

    public Autenticacao() {
    }

    public Autenticacao(String chaveIntegracao, String usuario) {
        this.chaveIntegracao = chaveIntegracao;
        this.usuario = usuario;
    }

    public void setChaveIntegracao(String chaveIntegracao) {
        this.chaveIntegracao = chaveIntegracao;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
