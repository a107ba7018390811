package com.qualato.central.Retrofit;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.EnviaAvisoPagamento.EnvelopeEnviarAvisoPagamento;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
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
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject json = response.body();
                        if (response.isSuccessful() && json != null && json.get("status").getAsInt() == 1) {
                            Toast.makeText(activity, json.get("result").getAsString(), Toast.LENGTH_LONG).show();
                            activity.carregarDebitos();
                        } else {
                            Toast.makeText(activity, mensagemErro(response), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "Falha ao enviar o aviso", t);
                        Toast.makeText(activity, R.string.debitos_erro_servidor, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The reply's "erro_desc" (from the body, or from the error body of a non-2xx reply), or the
     * generic text when there is none.
     */
    private String mensagemErro(Response<JsonObject> response) {
        JsonObject json = response.body();
        try {
            if (json == null) {
                json = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            }
            if (json.has("erro_desc") && !json.get("erro_desc").isJsonNull()) {
                return json.get("erro_desc").getAsString();
            }
        } catch (Exception e) {
            Log.e(TAG, "Resposta de erro sem JSON", e);
        }
        return activity.getString(R.string.debitos_erro_servidor);
    }

    public interface EnviarAvisoPagamentoService {
        @POST("enviarAvisoPagamento")
        Call<JsonObject> enviarAvisoPagamento(@Body EnvelopeEnviarAvisoPagamento envelopeEnviarAvisoPagamento);
    }
}
