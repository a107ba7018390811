package com.qualato.central.Retrofit;

import android.util.Log;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualato.central.Model.boleto.EnvelopeBoleto;
import com.qualato.central.Modulo.ModuloRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the server to send a boleto by e-mail. The listener gets the reply and whether its status
 * is 1; after an HTTP error or a failed call it gets an object holding "erro_desc".
 */
public class EnviarBoleto {

    private static final String TAG = "EnviarBoleto";
    private String hostBase;
    private JsonResponseInterface listener;

    public EnviarBoleto(String hostBase, JsonResponseInterface listener) {
        this.hostBase = hostBase;
        this.listener = listener;
    }

    public void enviarBoleto(EnvelopeBoleto envelopeBoleto) {

        ModuloRetrofit.getService(EnviarBoletoService.class, hostBase).enviarBoleto(envelopeBoleto)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject json = response.body();
                        if (response.isSuccessful() && json != null) {
                            listener.onReturnFromPost(json, json.get("status").getAsInt() == 1);
                        } else {
                            listener.onReturnFromPost(erro(response), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        JsonObject json = new JsonObject();
                        json.addProperty("erro_desc", t.getMessage());
                        listener.onReturnFromPost(json, false);
                    }
                });
    }

    /**
     * The JSON of an error reply. Without one, "erro_desc" is JSON null and the listener shows
     * its own text.
     */
    private JsonObject erro(Response<JsonObject> response) {
        JsonObject json = new JsonObject();
        try {
            json = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
        } catch (Exception e) {
            Log.e(TAG, "Resposta de erro sem JSON", e);
        }
        if (!json.has("erro_desc")) {
            json.add("erro_desc", JsonNull.INSTANCE);
        }
        return json;
    }

    public interface EnviarBoletoService {
        @POST("enviarBoleto")
        Call<JsonObject> enviarBoleto(@Body EnvelopeBoleto envelopeBoleto);
    }
}
