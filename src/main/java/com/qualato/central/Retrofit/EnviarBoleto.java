package com.qualato.central.Retrofit;

import com.google.gson.JsonObject;
import com.qualato.central.Model.boleto.EnvelopeBoleto;
import com.qualato.central.Modulo.ModuloRetrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the server to send a boleto by e-mail. The listener gets the reply and whether its status
 * is 1; after an HTTP error or a failed call it gets an object holding "erro_desc".
 */
public class EnviarBoleto {

    private String hostBase;
    private JsonResponseInterface listener;

    public EnviarBoleto(String hostBase, JsonResponseInterface listener) {
        this.hostBase = hostBase;
        this.listener = listener;
    }

    public void enviarBoleto(EnvelopeBoleto envelopeBoleto) {

        ModuloRetrofit.getService(EnviarBoletoService.class, hostBase).enviarBoleto(envelopeBoleto)
                .enqueue(new RespostaJson(null, listener::onReturnFromPost));
    }

    public interface EnviarBoletoService {
        @POST("enviarBoleto")
        Call<JsonObject> enviarBoleto(@Body EnvelopeBoleto envelopeBoleto);
    }
}
