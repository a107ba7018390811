package com.qualato.central.Retrofit;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.EnviaAvisoPagamento.EnvelopeEnviarAvisoPagamento;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends a payment notice and shows the server's answer as a toast. An accepted notice reloads
 * the activity's debit list, so the notice date shows on its row.
 */
public class EnviarRetroAvisoPagamento {

    private static final String TAG = "AvisoPagamento";
    private String hostBase;
    private DebitosPendentesActivity activity;

    /**
     * s is a label the caller passes; it is only logged.
     */
    public EnviarRetroAvisoPagamento(String hostBase, DebitosPendentesActivity activity, String s) {
        this.hostBase = hostBase;
        this.activity = activity;
        Log.d(TAG, s);
    }

    public void enviarAvisoPagamentoCallback(EnvelopeEnviarAvisoPagamento envelopeEnviarAvisoPagamento) {

        ModuloRetrofit.getService(EnviarAvisoPagamentoService.class, hostBase).enviarAvisoPagamento(envelopeEnviarAvisoPagamento)
                .enqueue(new RespostaJson(activity.getString(R.string.debitos_erro_servidor), (json, ok) -> {
                    if (ok) {
                        Toast.makeText(activity, json.get("result").getAsString(), Toast.LENGTH_LONG).show();
                        activity.carregarDebitos();
                    } else {
                        Toast.makeText(activity, json.get("erro_desc").getAsString(), Toast.LENGTH_LONG).show();
                    }
                }));
    }

    public interface EnviarAvisoPagamentoService {
        @POST("enviarAvisoPagamento")
        Call<JsonObject> enviarAvisoPagamento(@Body EnvelopeEnviarAvisoPagamento envelopeEnviarAvisoPagamento);
    }
}
