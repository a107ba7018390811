package com.qualato.central.Retrofit;

import android.content.Context;

import com.google.gson.JsonObject;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.gerarpix.EnvelopeGerarPix;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;
import com.qualato.central.Retrofit.Requests.JsonPixResponseInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the server for a Pix charge, at the stored "host_base". The listener gets the reply and
 * whether its status is 1; after an HTTP error or a failed call it gets an object whose
 * "erro_desc" is a text to show.
 */
public class GerarPixCallback {

    private DebitosPendentesActivity activity;
    private JsonPixResponseInterface listener;

    public GerarPixCallback(DebitosPendentesActivity activity, JsonPixResponseInterface listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void gerarPix(EnvelopeGerarPix envelopeGerarPix) {
        String hostBase = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("host_base", null);

        ModuloRetrofit.getService(GerarPixService.class, hostBase).gerarPix(envelopeGerarPix)
                .enqueue(new RespostaJson(activity.getString(R.string.debitos_erro_servidor), listener::onReturnFromPostPix));
    }

    public interface GerarPixService {
        @POST("gerarPix")
        Call<JsonObject> gerarPix(@Body EnvelopeGerarPix envelopeGerarPix);
    }
}
