package com.qualato.central.Util;

/**
 * Compares the server's WS version with a minimum; a null or non-numeric version fails.
 */
public class ValidaVersaoWS {

    private String wsVersion;

    public ValidaVersaoWS(String wsVersion) {
        this.wsVersion = wsVersion;
    }

    public boolean validarVersaoWSMostrarNovosMenus(String min) {
        try {
            return Long.parseLong(wsVersion) >= Long.parseLong(min);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
