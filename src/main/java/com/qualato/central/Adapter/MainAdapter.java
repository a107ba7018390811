/*
 * Builds the main menu as a grid of tiles from an array of permission codes, where each code
 * string chooses the tile's icon, label and click action in getView. Most tiles reset the stored
 * "error" flag, check connectivity, then compare the current time with the stored session end
 * before starting a screen; an expired session is handed to activity.verificaSessao instead. The
 * registration-data tile runs a worker thread that sends a customer lookup through
 * EnviarBuscaCliente with this adapter as callback, and onReturnFromPost then saves the parsed
 * fields to SQLite and opens DadosCadastraisActivity. The logout tile clears the stored
 * preferences and the local database. Click handlers share the horaAtual/finalSessao, cnpj,
 * chaveIntegracao and dialog fields, and each click overwrites them.
 */
package com.qualato.central.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.BaseActivity;
import com.qualato.central.ContatoActivity;
import com.qualato.central.ContatosChatActivity;
import com.qualato.central.ContratoFranquiasActivity;
import com.qualato.central.ContratosActivity;
import com.qualato.central.DadosCadastraisActivity;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.ExtratoAutenticacaoActivity;
import com.qualato.central.GraficosUsoActivity;
import com.qualato.central.HistoricoAtendimentosActivity;
import com.qualato.central.HistoricoPagamentosActivity;
import com.qualato.central.LoginActivity;
import com.qualato.central.MeusCartoesActivity;
import com.qualato.central.Model.Autenticacao;
import com.qualato.central.Model.buscacliente.BuscaClienteElementoJson;
import com.qualato.central.Model.buscacliente.DadosBuscarCliente;
import com.qualato.central.Model.buscacliente.EnvelopeBuscaCliente;
import com.qualato.central.R;
import com.qualato.central.Retrofit.EnviarBuscaCliente;
import com.qualato.central.Retrofit.JsonResponseInterface;
import com.qualato.central.SolicitarAtendimentoActivity;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.Util.ConnectionDetector;
import com.qualato.central.Util.ValidaVersaoWS;

import java.util.Date;

/**
 * Implements JsonResponseInterface so that EnviarBuscaCliente can deliver the customer lookup
 * result back to this adapter through onReturnFromPost.
 */
public class MainAdapter extends BaseAdapter implements JsonResponseInterface {

    /**
     * Log tag used when the background customer lookup throws.
     */
    private static final String CATEGORIA = "centralBuscar";
    private static final String CATEGORIA_DADOS = "dados";

    /**
     * Host activity, used to inflate rows, read string resources, start screens, run
     * verificaSessao and finish on logout; package-private.
     */
    BaseActivity activity;
    /**
     * Menu codes, one per row. The constructor stores the caller's array reference directly, so
     * later changes to that array show up on the next getView. Null is allowed and gives an empty
     * list.
     */
    private String[] partesPermissoes3;
    /**
     * Written by the lookup worker thread from the "lastCnpj" entry in LASTLOG; it may be null
     * when that key is missing.
     */
    private String cnpj;

    /**
     * Progress dialog for the registration-data lookup, kept as a field so the worker thread can
     * dismiss it; a second lookup replaces the reference.
     */
    private ProgressDialog dialog;

    /**
     * Epoch milliseconds, overwritten on every gated click: horaAtual is the click time and
     * finalSessao the stored session end. They are shared by all rows and only read within the
     * same click.
     */
    private long finalSessao, horaAtual;
    private Handler handler = new Handler();

    /**
     * Customer fields filled from the lookup response in onReturnFromPost; they start as empty
     * strings and keep the last response's values.
     */
    private String nome = "", cnpj_cnpf = "", rg = "", cep = "", uf = "", cidade = "", bairro = "", endereco = "", numero = "",
            complemento = "", telComercial = "", telResidencial = "", telCelular = "", email = "";

    /**
     * Integration key built from cnpj on the worker thread and passed to buscarCadastro.
     */
    private String chaveIntegracao;
    private ProgressDialog diaglog;

    public MainAdapter(String[] partesPermissoes3, BaseActivity activity) {
        this.activity = activity;
        this.partesPermissoes3 = partesPermissoes3;
    }

    @Override
    public int getCount() {
        // Null-safe count: when no code array was given, the list shows no rows instead of
        // throwing.
        if (partesPermissoes3 != null)
            return partesPermissoes3.length;
        else
            return 0;
    }

    @Override
    public Object getItem(int posicao) {
        // Returns the raw code string; the list only asks for positions below getCount.
        return partesPermissoes3[posicao];
    }

    @Override
    public long getItemId(int posicao) {
        // The position doubles as the id, so ids are stable only while the array is unchanged.
        return posicao;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so each row gets fresh views
        // and listeners. Passing a null parent means the layout params on the XML root are not
        // applied.
        View linha = activity.getLayoutInflater().inflate(R.layout.item_main, null);
        // Captured for the click handlers below; because it is read at click time, they see the
        // current "final_sessao" value, not the value from when the row was built.
        final SharedPreferences sharedPreferences = linha.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);

        TextView txtItemMenu = linha.findViewById(R.id.txtItemMenu);
        ImageView imgItemMenu = linha.findViewById(R.id.imgItemMenu);

        // The code decides everything about the row. A code with no matching branch keeps the
        // layout's default icon and text and has no click action. A null element throws here.
        String v = partesPermissoes3[posicao];

        // Code "1": registration data. Unlike the other gated tiles, it fetches the customer
        // record first and opens its screen only from the network callback.
        if (v.equals("1")) {
            // Dados Cadastrais
            imgItemMenu.setImageResource(R.drawable.ic_account_edit_white_48dp);
            txtItemMenu.setText(linha.getResources().getString(R.string.dadosCadastrais));
            // Only the icon is clickable, not the whole row.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    // Resets the stored "error" counter to 0 before each gated action; apply
                    // writes asynchronously.
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    // A missing "final_sessao" defaults to 0, and any current time is at least 0,
                    // so without a stored end the session counts as expired.
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    // Connectivity is checked first. When offline, only the toast is shown and the
                    // session is not checked. Example: horaAtual 5000 with finalSessao 5000 and a
                    // connection present takes the expired branch because the test is >=.
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        // Shown with cancelable true but made non-cancelable right after, so
                        // neither back nor an outside touch can close it before the worker's
                        // finally block runs.
                        dialog = ProgressDialog.show(v.getContext(), activity.getString(R.string.aguarde), activity.getString(R.string.carregando_dados_cadastrais), false, true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        // The lookup runs off the UI thread. The worker reads the preferences
                        // through the row's context.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences sharedPreferences = linha.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                                SharedPreferences sharedPreferencesLastLog = linha.getContext().getSharedPreferences("LASTLOG", Context.MODE_PRIVATE);

                                // The last used CNPJ comes from the LASTLOG file, not from
                                // USER_INFORMATION, and is null when no login was recorded.
                                cnpj = sharedPreferencesLastLog.getString("lastCnpj", null);
                                ChaveIntegracao criarChaveIntegracao = new ChaveIntegracao();

                                chaveIntegracao = criarChaveIntegracao.criarChaveIntegracao(cnpj);
                                // The customer code defaults to 0 when not stored; that value is
                                // sent as is.
                                int codigo = sharedPreferences.getInt("codigo_cliente", 0);

                                // Any exception from building or sending the request is logged
                                // only; the user gets no toast for it here.
                                try {
                                    buscarCadastro(chaveIntegracao, codigo);
                                } catch (Exception ex) {
                                    Log.e(CATEGORIA, ex.getMessage(), ex);
                                } finally {
                                    // Runs whether buscarCadastro returned or threw, so the dialog
                                    // cannot stay open. It is dismissed when the send call
                                    // returns, not when onReturnFromPost runs.
                                    dialog.dismiss();
                                }
                            }
                        });
                        t.start();
                    }
                }
            });

        }else if(v.equals("2")){
//             Débitos Pendentes
            txtItemMenu.setText(linha.getResources().getString(R.string.boletosEmAberto));
            imgItemMenu.setImageResource(R.drawable.ic_attach_money_white_48dp);
            // Code "2": same reset, connectivity and session gate as code 1, but on success it
            // starts DebitosPendentesActivity directly with no background fetch.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), DebitosPendentesActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });

        }else if(v.equals("3")){
//             Histórico de pagamentos
            imgItemMenu.setImageResource(R.drawable.ic_calendar_clock_white_48dp);
            txtItemMenu.setText(linha.getResources().getString(R.string.historicoPagamento));
            // Code "3": same gate; on success opens HistoricoPagamentosActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), HistoricoPagamentosActivity.class);
                        v.getContext().startActivity(i);
                    }

                }
            });

        }else if(v.equals("4")){
//             Solicitar Atendimento
            imgItemMenu.setImageResource(R.drawable.ic_calendar_plus);
            txtItemMenu.setText(linha.getResources().getString(R.string.solicitarAtendimento));
            // Code "4": same gate; on success opens SolicitarAtendimentoActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), SolicitarAtendimentoActivity.class);
                        v.getContext().startActivity(i);
                    }

                }
            });

        }else if(v.equals("5")){
//             Histórico de atendimentos
            imgItemMenu.setImageResource(R.drawable.ic_restore);
            txtItemMenu.setText(linha.getResources().getString(R.string.historicoAtendimento));
            // Code "5": same gate; on success opens HistoricoAtendimentosActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), HistoricoAtendimentosActivity.class);
                        v.getContext().startActivity(i);
                    }

                }
            });

        }else if(v.equals("6")){
            // Gráficos de Uso
            imgItemMenu.setImageResource(R.drawable.ic_elevation_rise);
            txtItemMenu.setText(linha.getResources().getString(R.string.graficosUso));
            // Code "6": same gate; on success opens GraficosUsoActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), GraficosUsoActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });

        }else if (v.equals("7")){
            // Extrato de autenticações
            imgItemMenu.setImageResource(R.drawable.ic_file_document);
            txtItemMenu.setText(linha.getResources().getString(R.string.extratoAutenticacoes));
            // Code "7": same gate; on success opens ExtratoAutenticacaoActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), ExtratoAutenticacaoActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });

        }else if (v.equals("8")){
            // Consulta consumo franquia
            imgItemMenu.setImageResource(R.drawable.ic_contratosfranquias);
            txtItemMenu.setText(linha.getResources().getString(R.string.consultAoConsumoFranquia));
            // Code "8": same gate; on success opens ContratoFranquiasActivity.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), ContratoFranquiasActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });
        }else if (v.equals("10")){
            // Contato
            imgItemMenu.setImageResource(R.drawable.ic_map_marker_radius);
            txtItemMenu.setText(linha.getResources().getString(R.string.contato));
            // Code "10": same gate; on success opens ContatoActivity. It is checked before "9" in
            // this chain, which has no effect because the comparisons are exact string matches.
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), ContatoActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });

        }else if (v.equals("9")){

            // Code "9": same gate, but the label comes directly from a resource id and the new
            // screen is started from the host activity instead of the clicked view's context.
            imgItemMenu.setImageResource(R.drawable.ic_credit_card_black_24dp);
            txtItemMenu.setText(R.string.meus_cartoes);
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = new Date().getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        activity.startActivity(new Intent(activity, MeusCartoesActivity.class));
                    }

                }
            });
        }

        else if (v.equals("11")){
            // Code "11": logout. Whether the tile appears depends on the stored "ws_version",
            // which may be null, checked against "35000000".
            SharedPreferences preferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);

            // Sair
            ValidaVersaoWS validaVersaoWS = new ValidaVersaoWS(preferences.getString("ws_version", null));

            // When the check returns true, the row is hidden with GONE in the else branch rather
            // than removed, so it still counts in getCount and keeps its position.
            if (!validaVersaoWS.validarVersaoWSMostrarNovosMenus("35000000")) {
                imgItemMenu.setImageResource(R.drawable.ic_logout);
                txtItemMenu.setText(linha.getResources().getString(R.string.sair));
                imgItemMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Logout asks for confirmation; "no" only closes the dialog and changes
                        // nothing.
                        AlertDialog.Builder dialogo = new AlertDialog.Builder(v.getContext());
                        dialogo.setTitle(R.string.sair);
                        dialogo.setMessage(R.string.certeza);
                        dialogo.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogo.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferences sp = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                                SharedPreferences sharedPreferences = activity.getSharedPreferences("LASTLOG", Context.MODE_PRIVATE);
                                // The editor that is cleared below belongs to the same
                                // USER_INFORMATION file as sp, reached through the clicked view's
                                // context.
                                SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editor = preferences.edit();

                                SharedPreferences preferencesAux = v.getContext().getSharedPreferences("USER_INFORMATION_AUX", Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editorAux = preferencesAux.edit();

                                // The LASTLOG "manterUsuario" flag decides whether the login
                                // fields survive. When it is set, usuario, senha, municipio and
                                // posicaoSpn are copied into USER_INFORMATION_AUX. This copy has
                                // to happen before USER_INFORMATION is cleared below, or it would
                                // copy nulls.
                                if (!sharedPreferences.getBoolean("manterUsuario", false)) {
                                    Log.d("Boolean", "manter Usuario Selecionado nao selecionado");
                                    // Without the flag, all saved login data in the auxiliary file
                                    // is dropped.
                                    editorAux.clear();
                                    editorAux.apply();
                                } else {
                                    Log.d("Boolean", "manter Usuario Selecionado selecionado");
                                    String usuario = sp.getString("usuario", null);
                                    String senha = sp.getString("senha", null);
                                    String municipio = sp.getString("municipio", null);
                                    // The spinner position defaults to 0 when it was never stored.
                                    int posicaoSpn = sp.getInt("posicaoSpn", 0);
                                    editorAux.putString("usuario", usuario);
                                    editorAux.putString("senha", senha);
                                    editorAux.putString("municipio", municipio);
                                    editorAux.putInt("posicaoSpn", posicaoSpn);
                                    editorAux.apply();
                                }

                                // Clears every USER_INFORMATION key, including "final_sessao" and
                                // "codigo_cliente", so later gated clicks treat the session as
                                // expired.
                                editor.clear();
                                editor.apply();
                                // Removes the local SQLite database file by name along with the
                                // preferences.
                                v.getContext().deleteDatabase("CentralISuper.db");
                                Intent i = new Intent(v.getContext(), LoginActivity.class);
                                v.getContext().startActivity(i);
                                // Finishes the menu activity after starting login, so back does
                                // not return to the logged-out menu.
                                activity.finish();
                            }
                        });
                        dialogo.show();
                    }
                });
            } else {
                linha.setVisibility(View.GONE);
            }

        }else if (v.equals("75")){
            // Code "75": chat. It only checks connectivity; there is no session check and no reset
            // of the "error" flag.
            imgItemMenu.setImageResource(R.drawable.ic_wechat);
            txtItemMenu.setText(R.string.chat);
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the row's context rather than the clicked view's; both belong to the
                    // same inflated row.
                    ConnectionDetector cd = new ConnectionDetector(linha.getContext());
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(linha.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                    }else{
                        activity.startActivity(new Intent(activity, ContatosChatActivity.class));
                    }
                }
            });
        }
        else if (v.equals("9999")){
            // Code "9999": the label is a fixed string instead of a resource. The link is read
            // from "URLWhatsapp" at click time and opened externally after a connectivity check
            // only.
            imgItemMenu.setImageResource(R.drawable.ic_whatsapp);
            txtItemMenu.setText("WhatsApp");
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(linha.getContext());
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(linha.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                    }else{
                        redirectUrl(sharedPreferences.getString("URLWhatsapp", null));
                    }
                }
            });
        }else if (v.equals("80880")){
            // Contratos
            imgItemMenu.setImageResource(R.drawable.ic_file_document_multiple_outline);
            // Code "80880": contracts. Same reset, connectivity and session gate as the other
            // gated tiles; on success opens ContratosActivity.
            txtItemMenu.setText(linha.getResources().getString(R.string.contratos));
            imgItemMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date data = new Date();
                    boolean prossegue = true;
                    SharedPreferences preferences = v.getContext().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("error", 0);
                    editor.apply();
                    ConnectionDetector cd = new ConnectionDetector(v.getContext());
                    horaAtual = data.getTime();
                    finalSessao = sharedPreferences.getLong("final_sessao", 0);
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(v.getContext(), R.string.semConexao, Toast.LENGTH_SHORT).show();
                        prossegue = false;
                    }else if (horaAtual>=finalSessao) {
                        activity.verificaSessao();
                        prossegue = false;
                    }

                    if(prossegue){
                        Intent i = new Intent(v.getContext(), ContratosActivity.class);
                        v.getContext().startActivity(i);
                    }
                }
            });
        }

        // The row is returned even when hidden or unmatched, so every code takes one slot in the
        // list.
        return linha;

    }//fim do método

    /**
     * Nests the request as Autenticacao(key, stored usuario) plus DadosBuscarCliente(code), inside
     * BuscaClienteElementoJson, inside EnvelopeBuscaCliente. It posts this to the stored
     * "host_base" through EnviarBuscaCliente, which reports back to onReturnFromPost because this
     * adapter is passed as the callback.
     */
    private void buscarCadastro(String chave, int codigo){

        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);

        ChaveIntegracao chaveIntegracao = new ChaveIntegracao();

        Autenticacao autenticacao = new Autenticacao(chave, sharedPreferences.getString("usuario", null));
        DadosBuscarCliente dadosBuscarCliente = new DadosBuscarCliente(codigo);
        BuscaClienteElementoJson buscaClienteElementoJson = new BuscaClienteElementoJson(autenticacao, dadosBuscarCliente);
        EnvelopeBuscaCliente envelope = new EnvelopeBuscaCliente(buscaClienteElementoJson);

        // Both the host and the user come from USER_INFORMATION, so a cleared store (after logout)
        // sends null values.
        EnviarBuscaCliente enviarBuscaCliente = new EnviarBuscaCliente(sharedPreferences.getString("host_base", null), this);
        enviarBuscaCliente.enviarBuscaCliente(envelope);

    }
    @Override
    public void onReturnFromPost(JsonObject json, boolean error) {

        // The save path runs only when the flag argument is true, json is non-null and its
        // "status" string equals "1". Every other combination, including a null json, shows the
        // not-found toast. Each "result" field read below must be present and non-null, or Gson
        // throws.
        if (error && json != null && json.get("status").getAsString().equals("1")) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
            int codigo = sharedPreferences.getInt("codigo_cliente", 0);

            // Name, address and complement drop the characters ; ! ? and }. For example "Rua A;
            // 10!" becomes "Rua A 10".
            nome = json.get("result").getAsJsonObject().get("Nome").getAsString().replaceAll("[;!?}]", "");
            cnpj_cnpf = json.get("result").getAsJsonObject().get("CNPJ_CNPF").getAsString();
            rg = json.get("result").getAsJsonObject().get("RG_IE").getAsString();
            cep = json.get("result").getAsJsonObject().get("CEP").getAsString();
            uf = json.get("result").getAsJsonObject().get("UF").getAsString();
            cidade = json.get("result").getAsJsonObject().get("Cidade").getAsString();
            bairro = json.get("result").getAsJsonObject().get("Bairro").getAsString();
            endereco = json.get("result").getAsJsonObject().get("Endereco").getAsString().replaceAll("[;!?}]", "");
            numero = json.get("result").getAsJsonObject().get("Numero").getAsString();
            complemento = json.get("result").getAsJsonObject().get("Complemento").getAsString().replaceAll("[;!?}]", "");
            telComercial = json.get("result").getAsJsonObject().get("TelComercial").getAsString();
            telResidencial = json.get("result").getAsJsonObject().get("TelResidencial").getAsString();
            telCelular = json.get("result").getAsJsonObject().get("TelCelular").getAsString();
            email = json.get("result").getAsJsonObject().get("Email").getAsString().replaceAll("[;,:!?} ]", "");

            SQLiteHelper sqLiteHelper = new SQLiteHelper(activity);
            // Deletes the stored registration rows before saving, so only the latest lookup's
            // record is kept locally.
            sqLiteHelper.deletar_registros_dados();
            // The customer code is saved as text, and every field is trimmed after the character
            // filtering above.
            sqLiteHelper.salvar_dados(String.valueOf(codigo), nome.trim(), cnpj_cnpf.trim(), rg.trim(), cep.trim(), uf.trim(), cidade.trim(),
                    bairro.trim(), endereco.trim(), numero.trim(), complemento.trim(), telComercial.trim(), telResidencial.trim(),
                    telCelular.trim(), email.trim());

            // Closes the helper before the next screen starts; that screen gets only the code
            // through the intent and reads the details elsewhere.
            sqLiteHelper.close();

            Intent i = new Intent(activity, DadosCadastraisActivity.class);
            // Passes the code as a String extra named "codigo", matching the value just saved.
            i.putExtra("codigo", String.valueOf(codigo));
            activity.startActivity(i);

        } else {
            Toast.makeText(activity, R.string.clienteNaoLocalizado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the URL with ACTION_VIEW, letting the system pick an app that can handle it; the
     * result depends on what is installed.
     */
    private void redirectUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

}//fim da classe
