/*
 * Posts the client lookup to buscarCliente on hostBase and reports the outcome to a
 * JsonResponseInterface. A reply with a body goes on as (body, true). A reply without a body,
 * whatever its HTTP code, and a failed call both go on as an empty JsonObject with false, so the
 * listener never receives null.
 */
package com.qualato.central.Retrofit;

import com.google.gson.JsonObject;
import com.qualato.central.Model.buscacliente.EnvelopeBuscaCliente;
import com.qualato.central.Modulo.ModuloRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the client lookup and hands the reply to the listener.
 */
public class EnviarBuscaCliente {

    private String hostBase;
    private JsonResponseInterface listener;

    public EnviarBuscaCliente(String hostBase, JsonResponseInterface listener) {
        this.hostBase = hostBase;
        this.listener = listener;
    }

    public void enviarBuscaCliente(EnvelopeBuscaCliente envelope) {
        ModuloRetrofit.getService(BuscaClienteService.class, hostBase).enviarBuscaCliente(envelope)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit leaves body() null for non-2xx replies, so an HTTP error takes
                        // the else branch; the reply's status field is not looked at, so a body
                        // reporting an error still arrives with true.
                        if (response.body() != null)
                            listener.onReturnFromPost(response.body(), true);
                        else
                            listener.onReturnFromPost(new JsonObject(), false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network or conversion failure ends up the same as a reply with no
                        // body: an empty object and false.
                        listener.onReturnFromPost(new JsonObject(), false);
                    }
                });
    }

    /**
     * Package-private, so only code in this package can build this service.
     */
    interface BuscaClienteService {

        @POST("buscarCliente")
        Call<JsonObject> enviarBuscaCliente(@Body EnvelopeBuscaCliente envelope);
    }
}
