package com.qualato.central.Service;

import com.google.gson.JsonObject;
import com.qualato.central.Model.enviarlinhadigitavel.EnvelopeEnviarLinhaDigitavel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Digitable line endpoint: sends it by SMS or returns it.
 */
public interface EnviarLinhaDigitavelService {

    @POST("enviarLinhaDigitavel")
    Call<JsonObject> enviarLinhaDigitavel(@Body EnvelopeEnviarLinhaDigitavel envelope);
}
