/*
 * Loads the stored registration row for the "codigo" extra from SQLiteHelper into the screen; the
 * fields stay empty when none is stored. salvar reads the nine editable fields on the UI thread
 * and sends them from a worker thread, with the integration key and the login's user, password and
 * client code. On an "S" answer it replaces the local row, keeping nome, CNPJ/CPF, RG, UF and city
 * from the earlier row. The server's message, element 1 of the answer, is shown in a toast either
 * way.
 */
package com.qualato.central;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.AtualizarCadastroClientesWS;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Shows the client's registration data stored by the menu's row 1 (extra "codigo") and sends the
 * edited fields through AtualizarCadastroClientesWS. On success the stored row is replaced.
 */
public class DadosCadastraisActivity extends BaseActivity {

    private static final String TAG = "dadosCadastrais";

    private TextView txtNome, txtCnpj, txtRg, txtUf, txtCidade;
    private EditText edtCep, edtBairro, edtEndereco, edtNumero, edtComplemento,
            edtTelComercial, edtTelResidencial, edtTelCelular, edtEmail;
    /**
     * codigo keys the local row; it comes from the intent, not from the codigo_cliente in the
     * preferences that is sent to the server.
     */
    private String codigo;
    private ContentValues dados;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_cadastrais);

        init();

        codigo = getIntent().getStringExtra("codigo");
        // pesquisarDados opens and closes the database on the UI thread; it returns null when no
        // row has this codigo, and then every field stays blank.
        dados = new SQLiteHelper(this).pesquisarDados(codigo);

        if (dados != null) {
            txtNome.setText(dados.getAsString("nome"));
            txtCnpj.setText(dados.getAsString("cnpjCnpf"));
            txtRg.setText(dados.getAsString("rg"));
            txtUf.setText(dados.getAsString("uf"));
            txtCidade.setText(dados.getAsString("cidade"));
            edtCep.setText(dados.getAsString("cep"));
            edtBairro.setText(dados.getAsString("bairro"));
            edtEndereco.setText(dados.getAsString("endereco"));
            edtNumero.setText(dados.getAsString("numero"));
            edtComplemento.setText(dados.getAsString("complemento"));
            edtTelComercial.setText(dados.getAsString("telComercial"));
            edtTelResidencial.setText(dados.getAsString("telResidencial"));
            edtTelCelular.setText(dados.getAsString("telCelular"));
            edtEmail.setText(dados.getAsString("email"));
        }

        Button btnSalvar = findViewById(R.id.btnSalvarCadastro);
        btnSalvar.setOnClickListener(v -> salvar());
    }

    private void init() {
        txtNome = findViewById(R.id.txtNomeCadastro);
        txtCnpj = findViewById(R.id.txtCnpjCadastro);
        txtRg = findViewById(R.id.txtRgCadastro);
        txtUf = findViewById(R.id.txtUfCadastro);
        txtCidade = findViewById(R.id.txtCidadeCadastro);
        edtCep = findViewById(R.id.edtCepCadastro);
        edtBairro = findViewById(R.id.edtBairroCadastro);
        edtEndereco = findViewById(R.id.edtEnderecoCadastro);
        edtNumero = findViewById(R.id.edtNumeroCadastro);
        edtComplemento = findViewById(R.id.edtComplementoCadastro);
        edtTelComercial = findViewById(R.id.edtTelComercialCadastro);
        edtTelResidencial = findViewById(R.id.edtTelResidencialCadastro);
        edtTelCelular = findViewById(R.id.edtTelCelularCadastro);
        edtEmail = findViewById(R.id.edtEmailCadastro);
    }

    /**
     * Reads the edited fields on the main thread and sends them from a worker thread.
     */
    private void salvar() {
        // trim drops leading and trailing spaces, so a field holding only blanks is sent as an
        // empty string.
        final String cep = edtCep.getText().toString().trim();
        final String bairro = edtBairro.getText().toString().trim();
        final String endereco = edtEndereco.getText().toString().trim();
        final String numero = edtNumero.getText().toString().trim();
        final String complemento = edtComplemento.getText().toString().trim();
        final String telComercial = edtTelComercial.getText().toString().trim();
        final String telResidencial = edtTelResidencial.getText().toString().trim();
        final String telCelular = edtTelCelular.getText().toString().trim();
        final String email = edtEmail.getText().toString().trim();

        SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
        // The key is derived from the stored cnpj by ChaveIntegracao; a missing cnpj is passed as
        // null.
        final String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
        final int codigoCliente = prefs.getInt("codigo_cliente", 0);
        final String usuario = prefs.getString("usuario", null);
        final String senha = prefs.getString("senha", null);
        final String url = BaseActivity.urlWebService(this);

        new Thread(() -> {
            String[] resposta;
            try {
                resposta = new AtualizarCadastroClientesWS(url, this).atualizarCadastroCliente(chave, codigoCliente,
                        usuario, senha, cep, bairro, endereco, numero, complemento, telComercial, telResidencial,
                        telCelular, email);
            } catch (IOException | XmlPullParserException e) {
                // A network or parse failure ends the thread here with a generic error toast and
                // leaves the stored row untouched.
                Log.e(TAG, "Erro ao atualizar cadastro: " + e);
                runOnUiThread(() -> Toast.makeText(this, R.string.erro_salvar, Toast.LENGTH_LONG).show());
                return;
            }

            // Success needs both "S" in element 0 and a message in element 1; a one-element answer
            // counts as failure even if it says "S".
            if (resposta.length > 1 && resposta[0].equals("S")) {
                // The stored row is replaced so the next visit shows the saved values.
                SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
                // Deleting first matters because salvar_dados only inserts; without it the table
                // would gain one more row with every save.
                sqLiteHelper.deletar_registros_dados();
                // Fields this screen does not edit come from the row read in onCreate, so a save
                // made without a stored row writes them as empty strings.
                sqLiteHelper.salvar_dados(codigo, valorGuardado("nome"), valorGuardado("cnpjCnpf"), valorGuardado("rg"), cep,
                        valorGuardado("uf"), valorGuardado("cidade"), bairro, endereco, numero, complemento, telComercial,
                        telResidencial, telCelular, email);
            }

            runOnUiThread(() -> {
                // With fewer than two elements there is no server message, so erro_salvar is
                // shown; e.g. an answer {"N", msg} shows msg and leaves the database untouched.
                if (resposta.length > 1)
                    Toast.makeText(this, resposta[1], Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, R.string.erro_salvar, Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    /**
     * A stored value that this screen does not edit, or "" when nothing was stored.
     */
    private String valorGuardado(String chave) {
        // getAsString is checked for null as well, because a stored column may be NULL, and in
        // that case salvar_dados receives "" rather than null.
        return dados != null && dados.getAsString(chave) != null ? dados.getAsString(chave) : "";
    }
}
