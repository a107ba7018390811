package com.qualato.central.Model.EnviaAvisoPagamento;

/**
 * File attached to a payment notice: content in base64 and file name.
 */
public class Arquivo {

    private String base64;
    private String nome;

    public Arquivo(String base64, String nome) {
        this.base64 = base64;
        this.nome = nome;
    }
}
