package com.qualato.central;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Model.DetalheHistoricoAtendimento;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.DetalhesHistoricoAtendimentosWS;
import com.qualato.central.WebService.HistoricoAtendimentoWS;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lists the client's service tickets (BuscarHistoricoAtendimento). Tapping one fetches its detail,
 * stores it through SQLiteHelper and opens DetalheHistoricoAtendimentoActivity with its number.
 */
public class HistoricoAtendimentosActivity extends BaseActivity {

    private static final String TAG = "historicoAtendimentos";

    private TextView txtMensagem;
    private ListView listRegistros;
    private Object[] registros;
    private String chave, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        txtMensagem = findViewById(R.id.txtMensagemLista);
        listRegistros = findViewById(R.id.listRegistros);

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        final int codigo = prefs.getInt("codigo_cliente", 0);
        url = BaseActivity.urlWebService(this);

        listRegistros.setOnItemClickListener((parent, view, posicao, id) ->
                abrirDetalhe(String.valueOf(((SoapObject) registros[posicao]).getProperty("Numero"))));

        new Thread(() -> {
            Object[] atendimentos = null;
            try {
                atendimentos = new HistoricoAtendimentoWS(url, this).buscarHistoricoAtendimento(chave, codigo);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar atendimentos: " + e);
            }
            final Object[] resultado = atendimentos;
            runOnUiThread(() -> exibirResultado(resultado));
        }).start();
    }

    private void exibirResultado(Object[] atendimentos) {
        registros = atendimentos;
        if (atendimentos == null || atendimentos.length == 0) {
            txtMensagem.setText(R.string.sem_dados);
            return;
        }
        List<String> linhas = new ArrayList<>();
        for (Object registro : atendimentos) {
            linhas.add(String.valueOf(registro));
        }
        listRegistros.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }

    /**
     * The reply is ["S", message, record]; without the record the ticket has no detail to show.
     */
    private void abrirDetalhe(String numero) {
        new Thread(() -> {
            Vector<SoapObject> resposta = null;
            try {
                resposta = new DetalhesHistoricoAtendimentosWS(url, this).detalhesHistoricoAtendimento(chave, Integer.parseInt(numero));
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar detalhe: " + e);
            }

            if (resposta == null || resposta.size() < 3) {
                runOnUiThread(() -> Toast.makeText(this, R.string.sem_dados, Toast.LENGTH_SHORT).show());
                return;
            }

            SoapObject d = resposta.get(2);
            DetalheHistoricoAtendimento detalhe = new DetalheHistoricoAtendimento(
                    String.valueOf(d.getProperty("Numero")),
                    String.valueOf(d.getProperty("Protocolo")),
                    String.valueOf(d.getProperty("DataAB")),
                    String.valueOf(d.getProperty("HoraAB")),
                    String.valueOf(d.getProperty("Topico")),
                    String.valueOf(d.getProperty("Tipo")),
                    String.valueOf(d.getProperty("Contato")),
                    String.valueOf(d.getProperty("Situacao")),
                    String.valueOf(d.getProperty("AtendenteDesignado")),
                    String.valueOf(d.getProperty("ModoDesignado")),
                    String.valueOf(d.getProperty("Assunto")),
                    String.valueOf(d.getProperty("Solucao")),
                    String.valueOf(d.getProperty("Chat")));

            SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
            sqLiteHelper.salvar_detalhe(detalhe);
            sqLiteHelper.close();

            runOnUiThread(() -> {
                Intent i = new Intent(this, DetalheHistoricoAtendimentoActivity.class);
                i.putExtra("numero", detalhe.getNumero());
                // The detail screen answers with result code 2; nothing is done with it.
                startActivityForResult(i, 1);
            });
        }).start();
    }
}
