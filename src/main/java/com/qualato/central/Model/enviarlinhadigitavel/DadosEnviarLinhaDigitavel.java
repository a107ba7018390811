package com.qualato.central.Model.enviarlinhadigitavel;

/**
 * Data part of the digitable-line request. sms "S" sends the line by SMS, "N" returns it.
 */
public class DadosEnviarLinhaDigitavel {

    private long sequencia;
    private String vencimento;
    private String telefone;
    private String sms;

    public DadosEnviarLinhaDigitavel(long sequencia, String vencimento, String telefone, String sms) {
        this.sequencia = sequencia;
        this.vencimento = vencimento;
        this.telefone = telefone;
        this.sms = sms;
    }
}
