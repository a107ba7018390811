package com.qualato.central.Retrofit;

import com.google.gson.JsonObject;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.gerarBoletoPdf.EnvelopeGerarBoletoPdf;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;
import com.qualato.central.Retrofit.Requests.JsonBoletoResponseInterface;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the server for a boleto as a PDF. The listener gets the reply and whether its status is
 * 1; after an HTTP error or a failed call it gets an object whose "erro_desc" is a text to show.
 */
public class GerarBoletoPdfCallback {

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
                .enqueue(new RespostaJson(activity.getString(R.string.debitos_erro_servidor), listener::onReturnFromPostGeracaoBoleto));
    }

    public interface GerarBoletoPdfService {
        @POST("gerarBoletoPdf")
        Call<JsonObject> gerarBoletoPdf(@Body EnvelopeGerarBoletoPdf envelopeGerarBoletoPdf);
    }
}
