package com.qualato.central;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualato.central.Model.contrato.Contrato;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.ListarContratosAtivosWS;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's active contracts. A contract awaiting acceptance opens AceitarContratoActivity;
 * after an acceptance the list is read again.
 */
public class ContratosActivity extends BaseActivity {

    private static final String TAG = "Contratos";
    private static final int REQUEST_ACEITE = 1;

    private ListView listaContratos;
    private TextView txtMensagem;
    private Object[] contratos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contratos);

        listaContratos = findViewById(R.id.listaContratos);
        txtMensagem = findViewById(R.id.txtMensagemContratos);

        listaContratos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoapObject contrato = (SoapObject) contratos[position];
                if (contrato.getProperty("AceitePendente").toString().equals("S")) {
                    Intent intent = new Intent(ContratosActivity.this, AceitarContratoActivity.class);
                    intent.putExtra(AceitarContratoActivity.EXTRA, new Contrato(contrato.getProperty("Numero").toString(),
                            contrato.getProperty("Descricao").toString(), contrato.getProperty("HtmlAceite").toString()));
                    startActivityForResult(intent, REQUEST_ACEITE);
                }
            }
        });

        carregarContratos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACEITE && resultCode == RESULT_OK)
            carregarContratos();
    }

    /**
     * Reads the contracts off the main thread. When there are none, or the server says "N", its
     * message is shown instead.
     */
    private void carregarContratos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
                int codigo = prefs.getInt("codigo_cliente", 0);
                ListarContratosAtivosWS ws = new ListarContratosAtivosWS(urlWebService(ContratosActivity.this), ContratosActivity.this);

                Object[] lista = null;
                String mensagem = getString(R.string.sem_contratos);
                try {
                    lista = ws.listarContratosAtivosWS(chave, codigo);
                    if (lista == null || lista.length == 0) {
                        // The list call keeps only the data; the status and message come from this one.
                        String[] resposta = ws.verificaSimOuNao(chave, codigo);
                        if (resposta != null && resposta.length > 1)
                            mensagem = resposta[1];
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao listar contratos: " + e);
                }

                final Object[] resultado = lista;
                final String texto = mensagem;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mostrarContratos(resultado, texto);
                    }
                });
            }
        }).start();
    }

    private void mostrarContratos(Object[] lista, String mensagem) {
        contratos = lista != null ? lista : new Object[0];
        List<String> linhas = new ArrayList<>();
        for (Object contrato : contratos)
            linhas.add(String.valueOf(contrato));
        listaContratos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));

        if (linhas.isEmpty()) {
            txtMensagem.setText(mensagem);
            txtMensagem.setVisibility(View.VISIBLE);
        } else {
            txtMensagem.setVisibility(View.GONE);
        }
    }
}
