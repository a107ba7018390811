/*
 * Posts an EnvelopeCartoesExcluir through CartoesExcluirService.enviarPedidoExclusao and reports
 * the outcome with toasts on the given BaseActivity. A 2xx reply with status 1 shows the server's
 * "result" text and finishes the activity. An error status reads the error body as JSON to show
 * its "erro_desc", falling back to the erro_servidor string. A transport failure shows the
 * exception message.
 */
package com.qualato.central.Retrofit;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualato.central.BaseActivity;
import com.qualato.central.Model.CartoesExcluir.EnvelopeCartoesExcluir;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.R;
import com.qualato.central.Service.CartoesExcluirService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnviarCartoesExcluir {

    private BaseActivity activity;
    private String hostBase;

    public EnviarCartoesExcluir(String hostBase, BaseActivity activity) {
        this.hostBase = hostBase;
        this.activity = activity;
    }

    /**
     * The request is queued asynchronously, so the activity must still be usable when the
     * callbacks run on the main thread and call toasts or finish on it.
     */
    public void enviarCartoesExcluirCallback(EnvelopeCartoesExcluir envelopeCartoesExcluir) {

        ModuloRetrofit.getService(CartoesExcluirService.class, hostBase).enviarPedidoExclusao(envelopeCartoesExcluir)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject json = response.body();
                            // On a 2xx reply, a null body or any status other than 1 ends
                            // silently, with no toast and the activity left open.
                            if (json != null && json.get("status").getAsInt() == 1) {
                                Toast.makeText(activity, json.get("result").getAsString(), Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                        } else {
                            String error = null;
                            try {
                                // If reading the error body fails, error stays null.
                                error = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = null;
                            try {
                                // A null error string, malformed JSON or a non-object body throws
                                // a RuntimeException here, leaving jsonObject null; for example, a
                                // body of "[]" fails in getAsJsonObject.
                                jsonObject = parser.parse(error).getAsJsonObject();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            // A body that is not a JSON object, or an "erro_desc" that is missing,
                            // JSON null or an empty string, shows the generic server error text.
                            if (jsonObject != null && jsonObject.has("erro_desc") && !jsonObject.get("erro_desc").isJsonNull() && !jsonObject.get("erro_desc").getAsString().isEmpty()) {
                                Toast.makeText(activity,
                                        jsonObject.get("erro_desc").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network and response-conversion failures land here and show only the raw
                        // exception message.
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
