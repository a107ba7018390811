/*
 * Builds a service-ticket form from two SOAP lookups and submits it with a third. onCreate reads
 * the key, client code and user from USER_INFORMATION, loads the contracts and ticket fields on a
 * background thread, and fills the spinners back on the UI thread. The type spinner lists the
 * distinct TipoAtend values, and the topic spinner is refilled for whichever type is chosen.
 * enviar checks the subject and sends every field on another thread, and exibirResposta shows
 * either the protocol or the server's message.
 */
package com.qualato.central;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.CarregarCamposAtendimentoWS;
import com.qualato.central.WebService.ListarContratosAtivosWS;
import com.qualato.central.WebService.SolicitarAtendimentoWS;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a service ticket: contract, type and topic come from ListarContratosAtivos and
 * CarregarCamposAtendimento, contact and subject are typed, and SolicitarAtendimento answers
 * with the protocol.
 */
public class SolicitarAtendimentoActivity extends BaseActivity {

    private static final String TAG = "solicitarAtendimento";

    private Spinner spnContrato, spnTipo, spnTopico;
    private EditText edtContato, edtAssunto;
    /**
     * Every record from CarregarCamposAtendimento, each cast to SoapObject when used; it stays
     * null until loading finishes or when loading failed, and then no types or topics are listed.
     */
    private Object[] campos;
    /**
     * Set once in onCreate before any thread starts, then reused by both background calls.
     */
    private String chave, url, usuario;
    private int codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_atendimento);

        spnContrato = findViewById(R.id.spnContrato);
        spnTipo = findViewById(R.id.spnTipo);
        spnTopico = findViewById(R.id.spnTopico);
        edtContato = findViewById(R.id.edtContato);
        edtAssunto = findViewById(R.id.edtAssunto);
        Button btnEnviar = findViewById(R.id.btnEnviarAtendimento);

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        // 0 when no client code is stored.
        codigo = prefs.getInt("codigo_cliente", 0);
        usuario = prefs.getString("usuario", null);
        url = BaseActivity.urlWebService(this);

        // Each type picked rebuilds the topic list from campos.
        spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                preencherTopicos(String.valueOf(parent.getItemAtPosition(posicao)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnEnviar.setOnClickListener(v -> enviar());

        // Both SOAP calls block, so they run off the UI thread. An exception skips any call still
        // left, and the form is then filled with whatever loaded before it.
        new Thread(() -> {
            Object[] contratos = null;
            Object[] camposAtendimento = null;
            try {
                contratos = new ListarContratosAtivosWS(url, this).listarContratosAtivosWS(chave, codigo);
                // An empty TipoAtend asks for the topics of every type.
                camposAtendimento = new CarregarCamposAtendimentoWS(url, this).carregarCamposAtendimento(chave, codigo, "");
            } catch (Exception e) {
                Log.e(TAG, "Erro ao carregar campos: " + e);
            }
            // Final copies let the UI-thread lambda capture the results.
            final Object[] listaContratos = contratos;
            final Object[] listaCampos = camposAtendimento;
            runOnUiThread(() -> preencherCampos(listaContratos, listaCampos));
        }).start();
    }

    private void preencherCampos(Object[] contratos, Object[] camposAtendimento) {
        // Stored before the spinners are built, so that preencherTopicos can read it.
        campos = camposAtendimento;

        List<String> numeros = new ArrayList<>();
        if (contratos != null) {
            for (Object contrato : contratos) {
                // Each contract is listed by its Numero property.
                numeros.add(String.valueOf(((SoapObject) contrato).getProperty("Numero")));
            }
        }
        spnContrato.setAdapter(criarAdapter(numeros));

        List<String> tipos = new ArrayList<>();
        if (campos != null) {
            for (Object campo : campos) {
                String tipo = String.valueOf(((SoapObject) campo).getProperty("TipoAtend"));
                // Types keep the order they are first seen and duplicates are dropped: records
                // with TipoAtend A, B, A give the choices A, B.
                if (!tipos.contains(tipo))
                    tipos.add(tipo);
            }
        }
        spnTipo.setAdapter(criarAdapter(tipos));
        // Topics for the first type are filled at once, so the topic spinner has entries before
        // the user makes any choice.
        if (!tipos.isEmpty())
            preencherTopicos(tipos.get(0));
    }

    /**
     * The topic choices follow the chosen type.
     */
    private void preencherTopicos(String tipo) {
        List<String> topicos = new ArrayList<>();
        if (campos != null) {
            for (Object campo : campos) {
                SoapObject registro = (SoapObject) campo;
                // Topics keep record order and are not deduplicated.
                if (String.valueOf(registro.getProperty("TipoAtend")).equals(tipo))
                    topicos.add(String.valueOf(registro.getProperty("Topico")));
            }
        }
        spnTopico.setAdapter(criarAdapter(topicos));
    }

    private ArrayAdapter<String> criarAdapter(List<String> itens) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void enviar() {
        final String assunto = edtAssunto.getText().toString().trim();
        // Only the subject is required; the contact and the spinners may be blank.
        if (assunto.isEmpty()) {
            Toast.makeText(this, R.string.assunto_vazio, Toast.LENGTH_SHORT).show();
            return;
        }
        final String contato = edtContato.getText().toString().trim();
        // The chosen values are read here on the UI thread, before the worker thread starts.
        final String contrato = selecionado(spnContrato);
        final String tipo = selecionado(spnTipo);
        final String topico = selecionado(spnTopico);

        // A thrown exception leaves resposta null, which exibirResposta shows as the generic
        // error.
        new Thread(() -> {
            String[] resposta = null;
            try {
                resposta = new SolicitarAtendimentoWS(url, this).solicitarAtendimento(chave, codigo, usuario, contato,
                        contrato, tipo, topico, assunto);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao solicitar atendimento: " + e);
            }
            final String[] resultado = resposta;
            runOnUiThread(() -> exibirResposta(resultado));
        }).start();
    }

    /**
     * "S" shows the message and the protocol in a dialog; otherwise the server's message.
     */
    private void exibirResposta(String[] resposta) {
        // Fewer than two elements counts as a failure, because both later branches read
        // resposta[1].
        if (resposta == null || resposta.length < 2) {
            Toast.makeText(this, R.string.telas_erro_solicitar, Toast.LENGTH_LONG).show();
        } else if (resposta[0].equals("S") && resposta.length > 2) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.telas_protocolo, resposta[1], resposta[2]))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // Reached when the first element is not "S", or is "S" with only two elements; for
            // example {"N", "msg"} shows msg.
            Toast.makeText(this, resposta[1], Toast.LENGTH_LONG).show();
        }
    }

    private String selecionado(Spinner spinner) {
        // getSelectedItem is null on an empty spinner, hence the "" fallback.
        return spinner.getSelectedItem() != null ? spinner.getSelectedItem().toString() : "";
    }
}
