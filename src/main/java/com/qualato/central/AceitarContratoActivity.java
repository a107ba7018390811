/*
 * Shows a contract's acceptance HTML and, when the user presses accept, sends an
 * electronic-acceptance request built from values stored in SharedPrefsCentral. The Contrato
 * arrives as a serializable Intent extra; its number and HTML go into contratoAceite, and that
 * number is later sent to the server. A loading dialog stays open from the button press until the
 * Retrofit callback returns. On a server-confirmed success, an alert shows the returned message,
 * and confirming it finishes the activity with RESULT_OK.
 */
package com.qualato.central;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.qualato.central.Application.SharedPrefsCentral;
import com.qualato.central.Model.AceiteEletronicoAceitarContrato.EnvAceiteEletronico;
import com.qualato.central.Model.ContratoAceite;
import com.qualato.central.Model.contrato.Contrato;
import com.qualato.central.Retrofit.Requests.RetroRequest;
import com.qualato.central.Util.AlertUtil;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.Util.LoadingDialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AceitarContratoActivity extends BaseActivity {

    /**
     * Holds the contract number and acceptance HTML taken from the Intent extra; only its number
     * is read when the request is built.
     */
    public ContratoAceite contratoAceite;
    private WebView webView;
    private Button acceptButton;
    private Contrato contrato;
    public static final String EXTRA = "Contrato";
    LoadingDialogHelper loadingDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aceitar_contrato);

        loadingDialogHelper =new LoadingDialogHelper();

        // The caller must put a Contrato under EXTRA; if it is missing, the next line dereferences
        // null.
        contrato = (Contrato) getIntent().getSerializableExtra(EXTRA);
        contratoAceite = new ContratoAceite(0,contrato.getContratoNumero(), "", contrato.getHtmlAceite());


        webView = findViewById(R.id.webView);
        acceptButton = findViewById(R.id.acceptButton);

        // Must run after acceptButton is assigned, because it sets that button's background.
        isMinhaInternet();
        webView.getSettings().setJavaScriptEnabled(true);

        String htmlContent = contrato.getHtmlAceite();

        // The page is rendered from the in-memory HTML string, with JavaScript enabled just above.
        webView.loadData(htmlContent, "text/html", "UTF-8");
        webView.setWebChromeClient(new WebChromeClient());

        acceptButton.setOnClickListener((View l)-> {

            loadingDialogHelper.mostrarLoadingDialog(this, getString(R.string.carregando));

            SharedPrefsCentral sharedPrefsCentral = SharedPrefsCentral.getInstance();
            // The "ongoingContract" flag is written as soon as the button is pressed, before the
            // request succeeds or fails.
            sharedPrefsCentral.insertValueUI("ongoingContract", "Y");
            String host_base = sharedPrefsCentral.getValueUI("host_base", "");
            int client_id = sharedPrefsCentral.getValueUI("codigo_cliente", 0);
            String user_default = sharedPrefsCentral.getValueUI("usuario", "");
            String cnpj = sharedPrefsCentral.getValueUI("cnpj", "");

            ChaveIntegracao chaveIntegracao = new ChaveIntegracao();
            String token = chaveIntegracao.criarChaveIntegracao(cnpj);

            // contratoAceite.getNum() is parsed with Integer.parseInt, so a non-numeric contract
            // number throws NumberFormatException before any request is sent.
            new RetroRequest()
                    .build(
                            host_base,
                            String.valueOf(0),
                            new EnvAceiteEletronico().build(client_id,
                                                            Integer.parseInt(contratoAceite.getNum()),
                                                            token,
                                                            user_default),
                            "W"
                    ).send(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Success needs both an HTTP success and a positive "status" field;
                            // the "result" text then becomes the alert message.
                            if(response.isSuccessful() && response.body().get("status").getAsInt() > 0) {
                                loadingDialogHelper.fecharLoadingDialog();
                                Log.d("json", "RESPONSE: " + response.body().toString());
                                exibirAlerta(response.body().get("result").getAsString());
                            } else {
                                loadingDialogHelper.fecharLoadingDialog();
                                // A toast appears only when a body exists with status exactly 0;
                                // for a non-success HTTP reply, Retrofit leaves body() null, so
                                // the dialog just closes with no message.
                                if(response.body() != null && response.body().get("status").getAsInt() == 0) {
                                    Toast.makeText(AceitarContratoActivity.this, response.body().get("erro_desc").getAsString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Reached on network or conversion failures; the user only sees the
                            // generic no-connection text.
                            Log.d("onFailure", "RESPONSE: " + t.getMessage());
                            loadingDialogHelper.fecharLoadingDialog();
                            Toast.makeText(AceitarContratoActivity.this, R.string.semConexao, Toast.LENGTH_LONG).show();
                        }
                    });

        });
    }

    // region ======================================= MINHA INTERNET =======================================
    // ==================================================================================================
    // Styles the accept button and enables the action bar's up navigation
    private void isMinhaInternet(){
        int color;
        color = getResources().getColor(R.color.colorPrimary);
        ColorDrawable newColor = new ColorDrawable(color);
        acceptButton.setBackground(newColor);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The up arrow enabled in isMinhaInternet arrives with the android.R.id.home id and is
            // treated like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    final void exibirAlerta(String message) {
        AlertUtil.mostrarAlerta(this,
                getResources().getString(R.string.atencao),
                message,
                () -> {
                    Intent intent = new Intent();
                    // RESULT_OK is set only on this path, so a caller using an activity result
                    // sees success only after the user confirms the alert.
                    setResult(RESULT_OK, intent);
                    finish();
                }
        );


    }



}
