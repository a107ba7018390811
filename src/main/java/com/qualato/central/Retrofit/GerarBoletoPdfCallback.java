package com.qualato.central.Retrofit;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.gerarBoletoPdf.EnvelopeGerarBoletoPdf;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;
import com.qualato.central.Retrofit.Requests.JsonBoletoResponseInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the server for a boleto as a PDF. The listener gets the reply and whether its status is
 * 1; after an HTTP error or a failed call it gets an object whose "erro_desc" is a text to show.
 */
public class GerarBoletoPdfCallback {

    private static final String TAG = "GerarBoletoPdf";
    private DebitosPendentesActivity activity;
    private String hostBase;
    private JsonBoletoResponseInterface listener;

    public GerarBoletoPdfCallback(DebitosPendentesActivity activity, String hostBase, JsonBoletoResponseInterface listener) {
        this.activity = activity;
        this.hostBase = hostBase;
        this.listener = listener;
    }

    public void gerarBoletoPdf(EnvelopeGerarBoletoPdf envelopeGerarBoletoPdf) {

        ModuloRetrofit.getService(GerarBoletoPdfService.class, hostBase).gerarBoletoPdf(envelopeGerarBoletoPdf)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject json = response.body();
                        if (response.isSuccessful() && json != null) {
                            listener.onReturnFromPostGeracaoBoleto(json, json.get("status").getAsInt() == 1);
                        } else {
                            listener.onReturnFromPostGeracaoBoleto(erro(response), false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "Falha ao gerar o boleto", t);
                        JsonObject json = new JsonObject();
                        json.addProperty("erro_desc", activity.getString(R.string.debitos_erro_servidor));
                        listener.onReturnFromPostGeracaoBoleto(json, false);
                    }
                });
    }

    /**
     * The JSON of an error reply; without an "erro_desc" in it, the generic text is set.
     */
    private JsonObject erro(Response<JsonObject> response) {
        JsonObject json = new JsonObject();
        try {
            json = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
        } catch (Exception e) {
            Log.e(TAG, "Resposta de erro sem JSON", e);
        }
        if (!json.has("erro_desc") || json.get("erro_desc").isJsonNull()) {
            json.addProperty("erro_desc", activity.getString(R.string.debitos_erro_servidor));
        }
        return json;
    }

    public interface GerarBoletoPdfService {
        @POST("gerarBoletoPdf")
        Call<JsonObject> gerarBoletoPdf(@Body EnvelopeGerarBoletoPdf envelopeGerarBoletoPdf);
    }
}
