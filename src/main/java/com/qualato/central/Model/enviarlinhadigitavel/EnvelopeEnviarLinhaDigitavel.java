/*
 * Outer wrapper posted as the body of enviarLinhaDigitavel; its only field, requisicao, carries
 * the authenticated digitable-line request.
 */
package com.qualato.central.Model.enviarlinhadigitavel;

/**
 * Envelope of the digitable-line request.
 */
public class EnvelopeEnviarLinhaDigitavel {

    private EnviarLinhaDigitavelElementoJson requisicao;

    public EnvelopeEnviarLinhaDigitavel(EnviarLinhaDigitavelElementoJson requisicao) {
        this.requisicao = requisicao;
    }
}
