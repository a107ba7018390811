/*
 * Reads the login form and, on a worker thread, calls the login service with a key built from the
 * provider's cnpj, the Android release and the device's ANDROID_ID. A successful reply is unpacked
 * by fixed position into USER_INFORMATION, and the remember-me choice goes to LASTLOG. Contracts
 * awaiting acceptance are rebuilt in the local database, then the next screen is chosen and this
 * one is finished. The progress dialog opened on click is dismissed on the failure path and just
 * before navigating, each time from the UI thread.
 */
package com.qualato.central;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Model.ContratoAceite;
import com.qualato.central.Model.contratoAceite.ContratoAceiteDao;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.Util.ValidaVersaoWS;
import com.qualato.central.WebService.ListarContratosAtivosWS;
import com.qualato.central.WebService.LoginWS;

import org.ksoap2.serialization.SoapObject;

/**
 * Login through LoginCentral. On success it stores the session data, keeps the contracts awaiting
 * acceptance and opens either the acceptance screen or the main menu.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "Login";

    private EditText edtUsuario, edtSenha;
    private CheckBox chkManterUsuario;
    /**
     * Created in the click handler and dismissed from the UI-thread callbacks that logar posts.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsuario = findViewById(R.id.edtUsuario);
        edtSenha = findViewById(R.id.edtSenha);
        chkManterUsuario = findViewById(R.id.chkManterUsuario);
        Button btnEntrar = findViewById(R.id.btnEntrar);
        Button btnAlterarProvedor = findViewById(R.id.btnAlterarProvedor);

        // With "manter usuario", the user and password saved at logout are filled in again.
        if (getSharedPreferences("LASTLOG", Context.MODE_PRIVATE).getBoolean("manterUsuario", false)) {
            SharedPreferences aux = getSharedPreferences("USER_INFORMATION_AUX", Context.MODE_PRIVATE);
            edtUsuario.setText(aux.getString("usuario", ""));
            edtSenha.setText(aux.getString("senha", ""));
            chkManterUsuario.setChecked(true);
        }

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, so leading
                // or trailing spaces count.
                final String usuario = edtUsuario.getText().toString().trim();
                final String senha = edtSenha.getText().toString();
                if (usuario.isEmpty() || senha.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.campo_vazio, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checkbox is read on the UI thread before the worker starts, so the
                // background thread never touches a view.
                final boolean manterUsuario = chkManterUsuario.isChecked();
                // The last argument false makes the dialog non-cancelable, so the user waits until
                // logar dismisses it.
                dialog = ProgressDialog.show(LoginActivity.this, getString(R.string.aguarde), getString(R.string.carregando), false, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        logar(usuario, senha, manterUsuario);
                    }
                }).start();
            }
        });

        btnAlterarProvedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AlterarProvedorActivity.class));
            }
        });
    }

    /**
     * Runs on a worker thread. Nothing is stored unless the server answers "S".
     */
    private void logar(String usuario, String senha, boolean manterUsuario) {
        // host and cnpj come from URLPREFS here; both are copied into USER_INFORMATION on success,
        // where later screens read host_base and cnpj.
        SharedPreferences urlPrefs = getSharedPreferences("URLPREFS", Context.MODE_PRIVATE);
        String host = urlPrefs.getString("host", "");
        String cnpj = urlPrefs.getString("cnpj", null);
        String chave = new ChaveIntegracao().criarChaveIntegracao(cnpj);
        // ANDROID_ID is sent as the device serial, alongside the fixed platform name and the OS
        // release.
        String serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String[] resposta = null;
        try {
            // setEdtLogin is static, so the user name is set on the class before the instance call
            // is made.
            LoginWS.setEdtLogin(usuario);
            // Any exception leaves resposta null, and the check below handles that as a failed
            // login.
            resposta = new LoginWS(BaseActivity.urlWebService(host), this).logar(chave, usuario, senha, "Android", Build.VERSION.RELEASE, serial);
        } catch (Exception e) {
            Log.e(TAG, "Erro no login: " + e);
        }

        // A login fails on an exception, on a reply with fewer than twelve fields (indices up to
        // 11 are read below), or on a first field other than "S".
        if (resposta == null || resposta.length < 12 || !resposta[0].equals("S")) {
            // The server's second field is shown when it exists, otherwise the local failure text;
            // for example, a reply ["N", "Senha invalida"] shows "Senha invalida".
            final String mensagem = resposta != null && resposta.length > 1 ? resposta[1] : getString(R.string.falha_login);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, mensagem, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // LoginCentral: S, mensagem, CodigoCliente, Nome, Email, TelCelular, Permissoes,
        // TempoSessaoMinutos, VersaoWS, URLWhatsapp, DiasAvisoAntes, DiasAvisoDepois.
        int codigo = Integer.parseInt(resposta[2].trim());
        // The session end is now plus TempoSessaoMinutos in milliseconds; for example, a value of
        // 30 gives now + 1,800,000 ms.
        long finalSessao = System.currentTimeMillis() + Long.parseLong(resposta[7].trim()) * 60000L;

        // Every value is taken by fixed reply position, so fields 10 and 11 (DiasAvisoAntes and
        // DiasAvisoDepois in the list above) are stored under the keys minDate and maxDate.
        SharedPreferences.Editor editor = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).edit();
        editor.putString("usuario", usuario);
        editor.putString("senha", senha);
        editor.putInt("codigo_cliente", codigo);
        editor.putLong("final_sessao", finalSessao);
        editor.putString("host_base", host);
        editor.putString("cnpj", cnpj);
        editor.putString("ws_version", resposta[8]);
        editor.putString("permissoes", resposta[6]);
        editor.putString("email", resposta[4]);
        editor.putString("tel_celular", resposta[5]);
        editor.putString("nome", resposta[3]);
        editor.putString("URLWhatsapp", resposta[9]);
        editor.putString("minDate", resposta[10]);
        editor.putString("maxDate", resposta[11]);
        // commit writes synchronously, which is acceptable on this worker thread and ensures the
        // values are stored before the next screen starts.
        editor.commit();

        SharedPreferences.Editor lastLog = getSharedPreferences("LASTLOG", Context.MODE_PRIVATE).edit();
        lastLog.putString("lastCnpj", cnpj);
        // This is written on every successful login, so unchecking the box turns off the refill in
        // onCreate the next time this screen opens.
        lastLog.putBoolean("manterUsuario", manterUsuario);
        lastLog.commit();

        // Contracts awaiting acceptance are kept with positions 0..n-1 for AceiteEletronicoActivity.
        int pendentes = 0;
        try {
            // This call reuses the same key, and the client code parsed from field 2.
            Object[] contratos = new ListarContratosAtivosWS(BaseActivity.urlWebService(this), this).listarContratosAtivosWS(chave, codigo);
            // Old acceptance rows are cleared so that positions restart at 0 on each login; if the
            // listing call throws, this delete is skipped and the previous rows remain.
            new SQLiteHelper(this).deletar_contratos_aceite();
            if (contratos != null) {
                ContratoAceiteDao dao = new ContratoAceiteDao(this);
                for (Object registro : contratos) {
                    SoapObject contrato = (SoapObject) registro;
                    // Only records flagged "S" are kept, and pendentes is both the next position
                    // and the final count; for example, flags N,S,S give positions 0 and 1 and a
                    // count of 2.
                    if (contrato.getProperty("AceitePendente").toString().equals("S")) {
                        dao.inserir(new ContratoAceite(pendentes, contrato.getProperty("Numero").toString(),
                                contrato.getProperty("TipoAceite").toString(), contrato.getProperty("HtmlAceite").toString()));
                        pendentes++;
                    }
                }
            }
        } catch (Exception e) {
            // A failure here does not stop the login, and pendentes keeps the count it had
            // reached, so contracts inserted before the error still lead to the acceptance screen.
            Log.e(TAG, "Erro ao listar contratos: " + e);
        }

        final Intent intent;
        // Pending acceptances take priority; otherwise, when the check of the server's VersaoWS
        // against "35000000" returns false, the older grid menu opens, and NovaMainActivity opens
        // when it returns true.
        if (pendentes > 0) {
            intent = new Intent(this, AceiteEletronicoActivity.class);
        } else if (!new ValidaVersaoWS(resposta[8]).validarVersaoWSMostrarNovosMenus("35000000")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, NovaMainActivity.class);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                startActivity(intent);
                // finish removes the login screen from the back stack, so pressing Back on the
                // next screen does not return here.
                finish();
            }
        });
    }
}
