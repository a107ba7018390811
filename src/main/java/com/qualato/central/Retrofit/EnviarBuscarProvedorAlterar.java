/*
 * Runs the same provider lookup as the selection flow, but reports to an AlterarProvedorActivity.
 * One call to enviarBuscarProvedorCallback queues the request against hostBase. A reply with
 * status 1 overwrites the eight branding and host entries in "URLPREFS", and any other status
 * shows the server's "mensagem" in a toast. On a reply or a failure, the flow ends in
 * onReturnFromBuscarProvedor with the ProgressDialog and a true or false result.
 */
package com.qualato.central.Retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.qualato.central.AlterarProvedorActivity;
import com.qualato.central.Model.Provedor.Provedor;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.SelecionarProvedorActivity;
import com.qualato.central.Service.BuscarProvedorService;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class EnviarBuscarProvedorAlterar extends SelecionarProvedorActivity {

    private String hostBase;
    private AlterarProvedorActivity activity;
    private ProgressDialog dialog;

    /**
     * The dialog comes from the caller; this class only dismisses it or hands it back through
     * onReturnFromBuscarProvedor.
     */
    public EnviarBuscarProvedorAlterar(String hostBase, AlterarProvedorActivity activity, ProgressDialog progressDialog) {
        this.hostBase = hostBase;
        this.activity = activity;
        this.dialog = progressDialog;
    }

    public void enviarBuscarProvedorCallback(Provedor provedor) {
        // A new Retrofit service is built for each lookup, and the call returns before any reply
        // arrives.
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
                        // Only status 1 is success; for example, status 0 or 2 takes the else
                        // branch and yields result false.
                        if (json.get("status").getAsByte() == 1) {
                            SharedPreferences prefs = activity.getSharedPreferences("URLPREFS", Context.MODE_PRIVATE);
                            activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);

                            // If a field is absent, json.get returns null, so getAsString throws
                            // and the activity callback below is not reached.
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
                            // On a rejected lookup, the toast and the dismissal come before the
                            // activity callback.
                            dialog.dismiss();
                        }
                        activity.onReturnFromBuscarProvedor(dialog, result);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network failures end here with a toast, and the activity gets
                        // onReturnFromBuscarProvedor with result false.
                        Toast.makeText(activity, "Erro de conexão ao buscar débitos", Toast.LENGTH_SHORT).show();
                        // The throwable's message may be null; String.valueOf logs it as "null".
                        Log.d("Erro_buscarProvedor", String.valueOf(t.getMessage()));
                        activity.onReturnFromBuscarProvedor(dialog, false);
                    }
                });
    }
}
