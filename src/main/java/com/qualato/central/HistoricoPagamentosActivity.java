package com.qualato.central;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.HistoricoPagamentoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the client's payment history (BuscarHistoricoPagamentos).
 */
public class HistoricoPagamentosActivity extends BaseActivity {

    private static final String TAG = "historicoPagamentos";

    private TextView txtMensagem;
    private ListView listRegistros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        txtMensagem = findViewById(R.id.txtMensagemLista);
        listRegistros = findViewById(R.id.listRegistros);

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        final String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        final int codigo = prefs.getInt("codigo_cliente", 0);
        final String url = BaseActivity.urlWebService(this);

        new Thread(() -> {
            Object[] registros = null;
            try {
                registros = new HistoricoPagamentoWS(url, this).buscarHistoricoPagamentos(chave, codigo);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar: " + e);
            }
            final Object[] resultado = registros;
            runOnUiThread(() -> exibirResultado(resultado));
        }).start();
    }

    /**
     * One row per record, as the record's "Campo: valor" text.
     */
    private void exibirResultado(Object[] registros) {
        if (registros == null || registros.length == 0) {
            txtMensagem.setText(R.string.sem_dados);
            return;
        }
        List<String> linhas = new ArrayList<>();
        for (Object registro : registros) {
            linhas.add(String.valueOf(registro));
        }
        listRegistros.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }
}
