/*
 * Shows the ticket list by handing the web service's fetch and its "S"/"N" check, as method
 * references, to the inherited listarRegistros. A tap starts a worker thread that fetches that
 * ticket's detail and maps its thirteen properties into a DetalheHistoricoAtendimento. The thread
 * saves the detail with SQLiteHelper and then, on the UI thread, opens the detail screen. chave
 * and url are computed once in onCreate and shared by the list call and every detail fetch.
 */
package com.qualato.central;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Model.DetalheHistoricoAtendimento;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.DetalhesHistoricoAtendimentosWS;
import com.qualato.central.WebService.HistoricoAtendimentoWS;

import org.ksoap2.serialization.SoapObject;

import java.util.Vector;

/**
 * Lists the client's service tickets (BuscarHistoricoAtendimento). Tapping one fetches its detail,
 * stores it through SQLiteHelper and opens DetalheHistoricoAtendimentoActivity with its number.
 */
public class HistoricoAtendimentosActivity extends BaseActivity {

    private static final String TAG = "historicoAtendimentos";

    /**
     * Set in onCreate before any row can be tapped, then read by every worker thread that
     * abrirDetalhe starts.
     */
    private String chave, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        // The key is built from the cnpj that LoginActivity commits to USER_INFORMATION, so this
        // screen relies on a completed login.
        chave = new ChaveIntegracao().criarChaveIntegracao(getSharedPreferences("USER_INFORMATION", MODE_PRIVATE).getString("cnpj", null));
        url = urlWebService(this);

        ListView listRegistros = findViewById(R.id.listRegistros);
        // The tapped position is used directly as an index into registros, and that record's
        // Numero property is passed on as text.
        listRegistros.setOnItemClickListener((parent, view, posicao, id) ->
                abrirDetalhe(String.valueOf(((SoapObject) registros[posicao]).getProperty("Numero"))));

        HistoricoAtendimentoWS ws = new HistoricoAtendimentoWS(url, this);
        listarRegistros(ws::buscarHistoricoAtendimento, ws::verificaSimOuNao);
    }

    /**
     * The reply is ["S", message, record]; without the record the ticket has no detail to show.
     */
    private void abrirDetalhe(String numero) {
        // The network and database work runs off the UI thread, and each step that touches the UI
        // goes back through runOnUiThread.
        new Thread(() -> {
            Vector<SoapObject> resposta = null;
            try {
                // Integer.parseInt throws NumberFormatException for a non-numeric Numero; the
                // catch treats that the same as a network failure and leaves resposta null.
                resposta = new DetalhesHistoricoAtendimentosWS(url, this).detalhesHistoricoAtendimento(chave, Integer.parseInt(numero));
            } catch (Exception e) {
                Log.e(TAG, "Erro ao buscar detalhe: " + e);
            }

            // A null reply or one with fewer than three entries ends with the no-data toast; the
            // first entry is not compared with "S" here.
            if (resposta == null || resposta.size() < 3) {
                runOnUiThread(() -> Toast.makeText(this, R.string.sem_dados, Toast.LENGTH_SHORT).show());
                return;
            }

            // Each property is turned into text with String.valueOf, so a null value is stored as
            // the text "null".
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

            // The save comes before the Intent is built, and the Intent carries only the ticket
            // number.
            new SQLiteHelper(this).salvar_detalhe(detalhe);

            runOnUiThread(() -> {
                Intent i = new Intent(this, DetalheHistoricoAtendimentoActivity.class);
                i.putExtra("numero", detalhe.getNumero());
                // The detail screen answers with result code 2; nothing is done with it.
                startActivityForResult(i, 1);
            });
        }).start();
    }
}
