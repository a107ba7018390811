package com.qualato.central.Application;

/**
 * Marks that a payment notice has been confirmed in its dialog.
 */
public class AlertCentral {

    private static AlertCentral instance;

    public boolean dialogShow;

    public static AlertCentral getInstance() {
        if (instance == null)
            instance = new AlertCentral();
        return instance;
    }
}
