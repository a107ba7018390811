/*
 * Loads usage rows for a period picked in a spinner. Each load runs on a worker thread. The first
 * load looks up the source fields from the contract service, and later loads reuse them. The reply
 * is then handed to the UI thread. tempoAtual holds the latest requested period, so replies for
 * older periods are ignored. Each shown result replaces the whole list.
 */
package com.qualato.central;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.ContratoFranquiasWS;
import com.qualato.central.WebService.GraficosUsoWS;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the usage rows (GraficosUso) for the chosen period. The source fields come from the first
 * record of BuscarContratosFranquias, fetched once.
 */
public class GraficosUsoActivity extends BaseActivity {

    private static final String TAG = "graficosUso";

    private TextView txtMensagem;
    private ListView listRegistros;
    /**
     * tempoAtual is written on the UI thread when a load starts and read in the result callback to
     * spot stale replies.
     */
    private String chave, url, tempoAtual;
    private int codigo;
    private String[] periodos;
    /**
     * Filled on a worker thread from the first contract record; a null servidor means the lookup
     * has not succeeded yet.
     */
    private String servidor, fonte, fonteKey, fonteKey2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficos_uso);

        txtMensagem = findViewById(R.id.txtMensagemLista);
        listRegistros = findViewById(R.id.listRegistros);
        Spinner spnPeriodo = findViewById(R.id.spnPeriodo);

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        codigo = prefs.getInt("codigo_cliente", 0);
        url = BaseActivity.urlWebService(this);
        // Indexed by spinner position, so the spinner's entries must match this array in order and
        // count.
        periodos = getResources().getStringArray(R.array.periodos_valores);

        spnPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                // The first selection event repeats the period already loaded below.
                if (!periodos[posicao].equals(tempoAtual))
                    carregar(periodos[posicao]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sets tempoAtual to the first period before any selection event arrives.
        carregar(periodos[0]);
    }

    private void carregar(final String tempo) {
        tempoAtual = tempo;
        new Thread(() -> {
            Object[] registros = null;
            try {
                // The lookup runs only until servidor is set, so later loads skip the contract
                // call.
                if (servidor == null) {
                    Object[] franquias = new ContratoFranquiasWS(url, this).buscarContratosFranquias(chave, codigo);
                    // When no record comes back, servidor stays null, the usage call is skipped,
                    // and the next load tries the lookup again.
                    if (franquias != null && franquias.length > 0) {
                        SoapObject franquia = (SoapObject) franquias[0];
                        fonte = String.valueOf(franquia.getProperty("Fonte"));
                        fonteKey = String.valueOf(franquia.getProperty("FonteKey"));
                        fonteKey2 = String.valueOf(franquia.getProperty("FonteKey2"));
                        servidor = String.valueOf(franquia.getProperty("Servidor"));
                    }
                }
                // The usage request needs the four source fields, so it runs only after a
                // successful lookup.
                if (servidor != null)
                    registros = new GraficosUsoWS(url, this).graficoUso(chave, servidor, fonte, fonteKey, fonteKey2, tempo);
            } catch (Exception e) {
                // An exception from either call leaves registros null and falls through to the
                // message lookup.
                Log.e(TAG, "Erro ao buscar uso: " + e);
            }
            final Object[] resultado = registros;
            // The message call uses the same key, source fields and period as the usage request.
            final String mensagem = resultado == null || resultado.length == 0 ? mensagemDoServidor(() ->
                    new GraficosUsoWS(url, this).verificaSimOuNao(chave, servidor, fonte, fonteKey, fonteKey2, tempo)) : "";
            runOnUiThread(() -> {
                // A reply for a period no longer chosen is dropped.
                if (tempo.equals(tempoAtual))
                    exibirResultado(resultado, mensagem);
            });
        }).start();
    }

    private void exibirResultado(Object[] registros, String mensagem) {
        List<String> linhas = new ArrayList<>();
        // The message is always set, so an empty message clears the text from an earlier empty
        // result.
        txtMensagem.setText(mensagem);
        if (registros != null) {
            for (Object registro : registros) {
                linhas.add(String.valueOf(registro));
            }
        }
        // A new adapter replaces all earlier rows instead of appending them, so the list shows
        // only the chosen period.
        listRegistros.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }
}
