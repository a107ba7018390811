/*
 * Looks up a provider on the server at hostBase and reports the outcome to the
 * SelecionarProvedorActivity given at construction. enviarBuscarProvedorCallback queues the
 * request; on status 1 the reply's name, host, cnpj, three colours and two logo URLs are saved in
 * the "URLPREFS" preferences, and on both outcomes the activity's onReturnFromBuscarProvedor
 * receives the shared ProgressDialog and a success flag. The class extends the activity type yet
 * works only through the activity field.
 */
package com.qualato.central.Retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.qualato.central.Model.Provedor.Provedor;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.SelecionarProvedorActivity;
import com.qualato.central.Service.BuscarProvedorService;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class EnviarBuscarProvedor extends SelecionarProvedorActivity {

    private String hostBase;
    private SelecionarProvedorActivity activity;
    private ProgressDialog dialog;

    public EnviarBuscarProvedor(String hostBase, SelecionarProvedorActivity activity, ProgressDialog progressDialog) {
        this.hostBase = hostBase;
        this.activity = activity;
        this.dialog = progressDialog;
    }

    /**
     * Returns at once; Retrofit runs the callbacks later on Android's main thread, which the
     * toasts and preference writes rely on.
     */
    public void enviarBuscarProvedorCallback(Provedor provedor) {
        ModuloRetrofit.getService(BuscarProvedorService.class, hostBase).enviarBuscaProvedor(provedor)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject json = response.body();
                        // An HTTP error status leaves the body null; it ends like a failed call.
                        if (json == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        boolean result = true;
                        // The reply needs a numeric "status"; only 1 counts as found, so a reply
                        // with status 0 shows its "mensagem" and reports false.
                        if (json.get("status").getAsByte() == 1) {
                            SharedPreferences prefs = activity.getSharedPreferences("URLPREFS", Context.MODE_PRIVATE);
                            activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);

                            // Each key needs a string in the reply; every put uses its own editor
                            // and apply, so the eight values are written asynchronously one by one
                            // rather than in a single commit.
                            prefs.edit().putString("name", json.get("name").getAsString()).apply();
                            prefs.edit().putString("host", json.get("host").getAsString()).apply();
                            prefs.edit().putString("cnpj", json.get("cnpj").getAsString()).apply();
                            prefs.edit().putString("colorPrimary", json.get("color_primary").getAsString()).apply();
                            prefs.edit().putString("colorPrimaryDark", json.get("color_primary_dark").getAsString()).apply();
                            prefs.edit().putString("colorAccent", json.get("color_accent").getAsString()).apply();
                            prefs.edit().putString("urlLogoGrande", json.get("url_logo_grande").getAsString()).apply();
                            prefs.edit().putString("urlLogoPequena", json.get("url_logo_pequena").getAsString()).apply();

                        } else {
                            result = false;
                            Toast.makeText(activity, json.get("mensagem").getAsString(), Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed here, before the activity is told of the
                            // failure.
                            dialog.dismiss();
                        }
                        activity.onReturnFromBuscarProvedor(dialog, result);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A connection failure shows a toast, then onReturnFromBuscarProvedor
                        // closes the dialog with result false.
                        Toast.makeText(activity, "Erro de conexão ao buscar débitos", Toast.LENGTH_SHORT).show();
                        // String.valueOf turns a null message into the text "null".
                        Log.d("Erro_buscarProvedor", String.valueOf(t.getMessage()));
                        activity.onReturnFromBuscarProvedor(dialog, false);
                    }
                });
    }
}
