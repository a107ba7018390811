/*
 * Fetches pages of authentication records from the web service on a background thread and appends
 * them to one list on screen. carregar records the current page value, calls the service, and asks
 * mensagemDoServidor for text when nothing comes back. exibirResultado then updates the views on
 * the UI thread. Only exibirResultado writes proximo. It takes proximo from the last record of
 * each page and shows the load-more button only when that value is non-empty.
 */
package com.qualato.central;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.ExtratoAutenticacaoWS;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the client's authentications (ExtratoAutenticacao) page by page. The last record's
 * ProximoExtrato asks for the next page; "" means there is none.
 */
public class ExtratoAutenticacaoActivity extends BaseActivity {

    private static final String TAG = "extratoAutenticacao";

    private TextView txtMensagem;
    private Button btnCarregarMais;
    /**
     * Backing list shared with adapter, so rows added here appear after notifyDataSetChanged; it
     * is only changed on the UI thread.
     */
    private final List<String> linhas = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * proximo starts empty, so the first request sends an empty page value.
     */
    private String chave, url, proximo = "";
    private int codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato_autenticacao);

        txtMensagem = findViewById(R.id.txtMensagemLista);
        btnCarregarMais = findViewById(R.id.btnCarregarMais);
        ListView listRegistros = findViewById(R.id.listRegistros);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas);
        listRegistros.setAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        // Defaults to 0 when no client code is stored.
        codigo = prefs.getInt("codigo_cliente", 0);
        url = BaseActivity.urlWebService(this);

        btnCarregarMais.setOnClickListener(v -> carregar());

        // The first load runs at once; the button stays hidden until a page with a next value
        // arrives.
        carregar();
    }

    private void carregar() {
        // Hidden while a page is loading, so the same page is not asked twice.
        btnCarregarMais.setVisibility(View.GONE);
        // Copied so the worker thread keeps the value current when the load started, even if
        // proximo changes later.
        final String pagina = proximo;
        new Thread(() -> {
            ExtratoAutenticacaoWS ws = new ExtratoAutenticacaoWS(url, this);
            Object[] registros = null;
            try {
                registros = ws.extratoAutenticacao(chave, codigo, pagina);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar extrato: " + e);
            }
            final Object[] resultado = registros;
            // The message call is made only when there are no records, and it uses the same key,
            // code and page as the failed or empty request.
            final String mensagem = resultado == null || resultado.length == 0
                    ? mensagemDoServidor(() -> ws.verificaSimOuNao(chave, codigo, pagina)) : "";
            runOnUiThread(() -> exibirResultado(resultado, mensagem));
        }).start();
    }

    private void exibirResultado(Object[] registros, String mensagem) {
        if (registros == null || registros.length == 0) {
            // A message is shown only while the list is empty. For example, page 1 adds 10 rows
            // and page 2 fails: the 10 rows stay, no message appears, and the button stays hidden.
            if (linhas.isEmpty())
                txtMensagem.setText(mensagem);
            return;
        }
        for (Object registro : registros) {
            linhas.add(String.valueOf(registro));
        }
        adapter.notifyDataSetChanged();

        // Each page's last record carries the value sent with the next request.
        proximo = String.valueOf(((SoapObject) registros[registros.length - 1]).getProperty("ProximoExtrato"));
        if (!proximo.isEmpty())
            btnCarregarMais.setVisibility(View.VISIBLE);
    }
}
