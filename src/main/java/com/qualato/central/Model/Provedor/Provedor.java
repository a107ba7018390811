package com.qualato.central.Model.Provedor;

/**
 * Body of the provider lookup: the provider's code.
 */
public class Provedor {

    private String codigo;

    public Provedor(String codigo) {
        this.codigo = codigo;
    }
}
