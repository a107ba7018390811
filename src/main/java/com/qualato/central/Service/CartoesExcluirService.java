/*
 * Retrofit endpoint that posts an EnvelopeCartoesExcluir to excluirCartoes; the reply comes back
 * as an untyped JsonObject for the caller to read.
 */
package com.qualato.central.Service;

import com.google.gson.JsonObject;
import com.qualato.central.Model.CartoesExcluir.EnvelopeCartoesExcluir;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Stored cards removal endpoint.
 */
public interface CartoesExcluirService {

    @POST("excluirCartoes")
    Call<JsonObject> enviarPedidoExclusao(@Body EnvelopeCartoesExcluir envelope);
}
