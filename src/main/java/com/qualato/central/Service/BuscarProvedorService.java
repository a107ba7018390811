/*
 * Retrofit endpoint that posts a Provedor holding a provider code to buscarProvedor and returns
 * the raw reply as a JsonObject.
 */
package com.qualato.central.Service;

import com.google.gson.JsonObject;
import com.qualato.central.Model.Provedor.Provedor;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Provider lookup endpoint.
 */
public interface BuscarProvedorService {

    @POST("buscarProvedor")
    Call<JsonObject> enviarBuscaProvedor(@Body Provedor provedor);
}
