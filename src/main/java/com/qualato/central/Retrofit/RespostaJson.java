package com.qualato.central.Retrofit;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the reply of a JSON call on as (json, status == 1). After an HTTP error or a failed call
 * it hands on an object whose "erro_desc" is the server's text, or else erroPadrao (JSON null
 * when that is null too), so the json handed on is never null.
 */
public class RespostaJson implements Callback<JsonObject> {

    public interface Destino {
        void receber(JsonObject json, boolean ok);
    }

    private final String erroPadrao;
    private final Destino destino;

    public RespostaJson(String erroPadrao, Destino destino) {
        this.erroPadrao = erroPadrao;
        this.destino = destino;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject json = response.body();
        if (response.isSuccessful() && json != null) {
            destino.receber(json, json.get("status").getAsInt() == 1);
        } else {
            destino.receber(erro(response), false);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e("RespostaJson", "Falha na chamada", t);
        destino.receber(erro(null), false);
    }

    private JsonObject erro(Response<JsonObject> response) {
        JsonObject json = new JsonObject();
        try {
            json = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
        } catch (Exception e) {
            Log.e("RespostaJson", "Resposta de erro sem JSON", e);
        }
        if (!json.has("erro_desc") || json.get("erro_desc").isJsonNull()) {
            json.addProperty("erro_desc", erroPadrao);
        }
        return json;
    }
}
