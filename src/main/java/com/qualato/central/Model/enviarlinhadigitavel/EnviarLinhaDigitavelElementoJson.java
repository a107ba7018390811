/*
 * Pairs an Autenticacao with the digitable-line data (sequence, due date, phone and SMS flag);
 * EnvelopeEnviarLinhaDigitavel wraps it as requisicao.
 */
package com.qualato.central.Model.enviarlinhadigitavel;

import com.qualato.central.Model.Autenticacao;

/**
 * Digitable-line request: authentication and data.
 */
public class EnviarLinhaDigitavelElementoJson {

    private Autenticacao autenticacao;
    private DadosEnviarLinhaDigitavel dados;

    public EnviarLinhaDigitavelElementoJson(Autenticacao autenticacao, DadosEnviarLinhaDigitavel dados) {
        this.autenticacao = autenticacao;
        this.dados = dados;
    }
}
