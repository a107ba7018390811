/*
 * Holds one contract's number, description and acceptance HTML, all set once in the constructor
 * and only read afterwards; it is Serializable so it can be passed whole.
 */
package com.qualato.central.Model.contrato;

import java.io.Serializable;

/**
 * An active contract and the HTML of its acceptance terms.
 */
public class Contrato implements Serializable {

    private String contratoNumero;
    private String descricao;
    /**
     * HTML text of the acceptance terms, kept exactly as given; nothing here renders or checks it.
     */
    private String htmlAceite;

    public Contrato(String contratoNumero, String descricao, String htmlAceite) {
        this.contratoNumero = contratoNumero;
        this.descricao = descricao;
        this.htmlAceite = htmlAceite;
    }

    public String getContratoNumero() {
        return contratoNumero;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getHtmlAceite() {
        return htmlAceite;
    }
}
