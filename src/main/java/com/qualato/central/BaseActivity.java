package com.qualato.central;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualato.central.Util.ChaveIntegracao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the logged-in screens: ends an expired session, gives the SOAP address derived from
 * the stored provider host, and lists the records of a *WS call.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A *WS call made with the integration key and the client code stored at login.
     */
    public interface Consulta<T> {
        T consultar(String chave, int codigo) throws Exception;
    }

    /** The records shown by listarRegistros, in the order of the rows. */
    protected Object[] registros = new Object[0];

    /**
     * Called when the session has ended: the user is sent back to log in again.
     */
    public void verificaSessao() {
        Toast.makeText(this, R.string.sessao_expirada, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * SOAP address of every *WS class, from the stored "host_base".
     */
    public static String urlWebService(Context ctx) {
        return urlWebService(ctx.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("host_base", ""));
    }

    /**
     * SOAP address of the provider whose host is given: the host followed by "soap".
     */
    public static String urlWebService(String host) {
        return host + "soap";
    }

    /**
     * Reads the records off the main thread and shows one "Campo: valor" row each in the
     * activity_lista_registros views. With none, or a refusal, the server's message (element 1 of
     * verificar's answer) is shown instead.
     */
    protected void listarRegistros(Consulta<Object[]> buscar, Consulta<String[]> verificar) {
        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        int codigo = prefs.getInt("codigo_cliente", 0);
        new Thread(() -> {
            Object[] lista = null;
            try {
                lista = buscar.consultar(chave, codigo);
            } catch (Exception e) {
                Log.e("Lista", "Erro ao consultar: " + e);
            }
            Object[] resultado = lista != null ? lista : new Object[0];
            String mensagem = resultado.length == 0 ? mensagemDoServidor(() -> verificar.consultar(chave, codigo)) : "";
            runOnUiThread(() -> mostrarRegistros(resultado, mensagem));
        }).start();
    }

    /**
     * Off the main thread: the server's message (element 1 of a verificaSimOuNao answer), or
     * sem_dados when there is none.
     */
    protected String mensagemDoServidor(Callable<String[]> verificar) {
        try {
            String[] resposta = verificar.call();
            if (resposta != null && resposta.length > 1)
                return resposta[1];
        } catch (Exception e) {
            Log.e("Lista", "Erro ao verificar: " + e);
        }
        return getString(R.string.sem_dados);
    }

    private void mostrarRegistros(Object[] lista, String mensagem) {
        registros = lista;
        List<String> linhas = new ArrayList<>();
        for (Object registro : lista)
            linhas.add(String.valueOf(registro));
        ((ListView) findViewById(R.id.listRegistros)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
        TextView txtMensagem = findViewById(R.id.txtMensagemLista);
        txtMensagem.setText(mensagem);
        txtMensagem.setVisibility(linhas.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
