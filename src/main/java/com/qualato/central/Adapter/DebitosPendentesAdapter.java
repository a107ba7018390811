/*
 * Shows a list of pending debts as RecyclerView rows and runs the popup-menu actions for each row:
 * showing the typeable payment line or sending it by SMS, e-mailing the bank slip, downloading its
 * PDF, generating a Pix charge, paying by card and sending a payment notice with an optional
 * attachment. onBindViewHolder formats the dates and amounts, picks the due-date icon and decides
 * which menu items appear, based on the debt's flags and the user's permission string. Each action
 * builds an authentication object and a data envelope from the "USER_INFORMATION" preferences and
 * passes it to a request helper. Replies arrive through the overridden reply methods, or through
 * the inline Retrofit callbacks for the payment line. The fields preferences, dialog and
 * debitoPendentePix carry state from an action to its reply, so each reply reads whatever the most
 * recent action stored there.
 */
package com.qualato.central.Adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.qualato.central.Application.AlertCentral;
import com.qualato.central.Application.Base64Anex;
import com.qualato.central.Application.CentralViewHolder;
import com.qualato.central.Application.MyUser;
import com.qualato.central.Application.SharedPrefsCentral;
import com.qualato.central.DebitosPendentesActivity;
import com.qualato.central.Model.Autenticacao;
import com.qualato.central.Model.DebitosPendentes;
import com.qualato.central.Model.EncodedFile;
import com.qualato.central.Model.EnviaAvisoPagamento.Arquivo;
import com.qualato.central.Model.EnviaAvisoPagamento.DadosAvisoPagamento;
import com.qualato.central.Model.EnviaAvisoPagamento.EnvelopeEnviarAvisoPagamento;
import com.qualato.central.Model.EnviaAvisoPagamento.EnviarAvisoPagamento;
import com.qualato.central.Model.boleto.BoletoElementoJson;
import com.qualato.central.Model.boleto.DadosBoleto;
import com.qualato.central.Model.boleto.EnvelopeBoleto;
import com.qualato.central.Model.enviarlinhadigitavel.DadosEnviarLinhaDigitavel;
import com.qualato.central.Model.enviarlinhadigitavel.EnvelopeEnviarLinhaDigitavel;
import com.qualato.central.Model.enviarlinhadigitavel.EnviarLinhaDigitavelElementoJson;
import com.qualato.central.Model.gerarBoletoPdf.DadosGerarBoletoPdf;
import com.qualato.central.Model.gerarBoletoPdf.EnvelopeGerarBoletoPdf;
import com.qualato.central.Model.gerarBoletoPdf.GerarBoletoPdf;
import com.qualato.central.Model.gerarpix.DadosPix;
import com.qualato.central.Model.gerarpix.EnvelopeGerarPix;
import com.qualato.central.Model.gerarpix.GerarPix;
import com.qualato.central.Model.gerarpix.Pix;
import com.qualato.central.Modulo.ModuloRetrofit;
import com.qualato.central.PagamentoPixActivity;
import com.qualato.central.PagarDebitoActivity;
import com.qualato.central.R;
import com.qualato.central.Retrofit.EnviarBoleto;
import com.qualato.central.Retrofit.EnviarRetroAvisoPagamento;
import com.qualato.central.Retrofit.GerarBoletoPdfCallback;
import com.qualato.central.Retrofit.GerarPixCallback;
import com.qualato.central.Retrofit.JsonResponseInterface;
import com.qualato.central.Retrofit.Requests.JsonBoletoResponseInterface;
import com.qualato.central.Retrofit.Requests.JsonPixResponseInterface;
import com.qualato.central.Service.EnviarLinhaDigitavelService;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.Util.ConnectionDetector;
import com.qualato.central.Util.ValidaVersaoWS;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The adapter passes itself as the listener to the e-mail, PDF and Pix request helpers, so their
 * results come back into the overridden reply methods further down.
 */
public class DebitosPendentesAdapter extends RecyclerView.Adapter<DebitosPendentesAdapter.ViewHolder> implements JsonResponseInterface, JsonBoletoResponseInterface, JsonPixResponseInterface {

    /**
     * Host screen. It supplies the context and resources, and it receives row selection
     * (onDebitoSelected), attachment picking (pickImage), slip download (baixarBoleto) and the
     * card-payment result.
     */
    DebitosPendentesActivity activity;
    /**
     * Backing list, kept as passed in. A null list is shown as zero rows.
     */
    private List<DebitosPendentes> mLista;
    /**
     * Assigned by the menu actions just before they send a request. onReturnFromPost and
     * onReturnFromPostEnviarLinhaDigitavel later read the e-mail and name from this field, so they
     * depend on one of those actions having set it first.
     */
    SharedPreferences preferences;
    /**
     * Holds the card-payment error dialog so that its OK button can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Debt for the most recent Pix request. gerarPix sets it and onReturnFromPostPix forwards it
     * to the Pix screen.
     */
    private DebitosPendentes debitoPendentePix;
    /**
     * Progress dialog shared by the payment-line and payment-notice actions. Starting a new action
     * replaces the reference.
     */
    ProgressDialog dialog;

    public DebitosPendentesAdapter(DebitosPendentesActivity activity, List<DebitosPendentes> mLista) {
        this.activity = activity;
        this.mLista = mLista;
    }

    @Override
    public DebitosPendentesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_debitos_pendentes, parent, false);
        return new DebitosPendentesAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mLista != null ? mLista.size() : 0;
    }

    @Override
    public void onBindViewHolder(DebitosPendentesAdapter.ViewHolder holder, int position) {

        // Position at bind time, used to read the item for this binding. The click listener below
        // asks for the position again when tapped, so a row that moved after binding still selects
        // the item now at its position.
        final int pos = holder.getAdapterPosition();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onDebitoSelected(mLista.get(holder.getAdapterPosition()));
            }
        });

        final DebitosPendentes pendentes = mLista.get(pos);
        String dataAviso = pendentes.getAvisoPagto();
        Format formatterAviso = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        if (dataAviso != null && !dataAviso.isEmpty()) {
            // Dashes become slashes so that Date.parse can read a yyyy-MM-dd value as yyyy/MM/dd.
            // If parsing fails, the exception is printed and dataAviso keeps this slash form.
            dataAviso = dataAviso.replaceAll("-", "/");
            try {
                dataAviso = formatterAviso.format(Date.parse(dataAviso));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rows are recycled, so both branches set visibility explicitly. Otherwise a notice
            // label shown for an earlier item would stay visible.
            holder.campoAvisoPagamento.setVisibility(View.VISIBLE);
            holder.txtDataAvisoPagamento.setVisibility(View.VISIBLE);
            // A 10-character value is a plain date, so the reformatted text is used. Any other
            // value is sliced by position: characters 1 to 4 are the year, 6 to 7 the month and 9
            // to 10 the day. This assumes one leading character before the year and at least 11
            // characters in total.
            if (pendentes.getAvisoPagto().length() == 10) {
                holder.txtDataAvisoPagamento.setText(dataAviso);
            } else {
                String data = pendentes.getAvisoPagto().substring(9, 11) + "/" + pendentes.getAvisoPagto().substring(6, 8) + "/" + pendentes.getAvisoPagto().substring(1, 5);
                holder.txtDataAvisoPagamento.setText(data);
            }
        } else {
            holder.campoAvisoPagamento.setVisibility(View.INVISIBLE);
            holder.txtDataAvisoPagamento.setVisibility(View.INVISIBLE);
        }

        // Same conversion as for the payment notice. If parsing throws, dtaVencimento stays null,
        // the due-date text is cleared and no due-date icon is chosen.
        String dta = pendentes.getVencimento().replaceAll("-", "/");
        Format formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String dtaVencimento = null;
        try {
            dtaVencimento = formatter.format(Date.parse(dta));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.txtVencimento.setText(dtaVencimento);
        // Currency formatter for the device locale with the symbol forced to "R$". Grouping and
        // decimal separators still follow the locale.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        DecimalFormat df = (DecimalFormat) nf;
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setCurrencySymbol("R$");
        df.setDecimalFormatSymbols(dfs);
        holder.txtValorDebPendentes.setText(nf.format(pendentes.getValor()));
        holder.txtDescDebPendentes.setText(pendentes.getOrigem());

        // The original value is written first and then replaced whenever the updated value formats
        // differently. The row therefore always ends up showing the formatted updated value.
        if (!holder.txtValorDebPendentes.getText().toString().equals(nf.format(pendentes.getValorAtualizado()))) {
            holder.txtValorDebPendentes.setText(nf.format(pendentes.getValorAtualizado()));
        }

        //date compare
        Date dataPegaPeloSistema = null;
        Date dataQueVencimento = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Formatting today's date as dd/MM/yyyy and parsing it back drops the time of day. The
            // comparison below is therefore by calendar day only.
            dataPegaPeloSistema = formatter1.parse(formatter1.format(new Date()));
            if (dtaVencimento != null && !dta.equals("0000/00/00"))//Quando a data de vencimento está 0000/00/00, não pode formatar pois a msg irá retornar erro e fechar a aplicação.
            {
                dataQueVencimento = formatter1.parse(dtaVencimento);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With a parsed due date, a past day shows the outdated icon and red text. A future day or
        // today shows the updated icon and the normal text colour.
        if (dataQueVencimento != null) {
            holder.imgAvatar_updated.setVisibility(View.GONE);
            holder.imgAvatar_outdated.setVisibility(View.GONE);
            if (dataPegaPeloSistema.after(dataQueVencimento)) {
                holder.imgAvatar_updated.setVisibility(View.INVISIBLE);
                holder.imgAvatar_outdated.setVisibility(View.VISIBLE);
                holder.txtVencimento.setTextColor(activity.getResources().getColor(R.color.colorRed));
            } else if (dataPegaPeloSistema.before(dataQueVencimento)) {
                holder.imgAvatar_updated.setVisibility(View.VISIBLE);
                holder.imgAvatar_outdated.setVisibility(View.INVISIBLE);
                holder.txtVencimento.setTextColor(activity.getResources().getColor(R.color.PrimaryText));
            } else {
                holder.imgAvatar_updated.setVisibility(View.VISIBLE);
                holder.imgAvatar_outdated.setVisibility(View.INVISIBLE);
                holder.txtVencimento.setTextColor(activity.getResources().getColor(R.color.PrimaryText));
            }
        }

        // A new popup menu is built on every bind. The code below only ever makes items visible,
        // each one gated by the debt's flags and, for most items, a permission code found in the
        // user's permission string.
        final PopupMenu popupMenu = new PopupMenu(activity, holder.btnMenu);
        String permissoes = MyUser.getInstance().getPermissions();

        popupMenu.getMenuInflater().inflate(R.menu.menu_detalhes_debitos, popupMenu.getMenu());

        // Becomes true as soon as any item is made visible. It decides whether the row's menu
        // button is shown at all.
        boolean mPermissao = false;

        // The payment notice needs the debt flag "S" and permission code "127".
        if (pendentes.getPermiteAviso().equals("S")) {
            if (permissoes.contains("127")) {
                popupMenu.getMenu().findItem(R.id.menuEnviarAvisoPagamento).setVisible(true);
                mPermissao = true;
            }
        }

        // Card payment needs the flag, at least one available installment option, at least one
        // card brand, and permission code "34".
        if ((pendentes.getPermitePagamentoComCartao().equals("S")) && (pendentes.getParcelasDisponiveis().size() > 0)
                && (pendentes.getBandeirasDisponiveis().size() > 0)) {
            if (permissoes.contains("34")) {
                popupMenu.getMenu().findItem(R.id.menuPagarCatao).setVisible(true);
                mPermissao = true;
            }
        }

        if (permissoes.contains("130")) {
            if (pendentes.getPermiteLinhaDigitavel().equals("S")) {
                popupMenu.getMenu().findItem(R.id.menuEnviarSmsDetalhe).setVisible(true);
                mPermissao = true;
            }
        }
        // E-mailing the slip needs permission "33", the e-mail flag, a non-zero bank number, and a
        // situation other than "Pago". A null situation counts as not paid.
        if (permissoes.contains("33")) {
            if (pendentes.isPermiteEnvioPorEmail()) {
                if (pendentes.getNroBanco() != 0) {
                    if (pendentes.getSituacao() == null || !pendentes.getSituacao().equals("Pago")) {
                        popupMenu.getMenu().findItem(R.id.menuEnviarBoletoDetalhe).setVisible(true);
                        mPermissao = true;
                    }
                }
            }
        }
        // Showing the payment line depends only on the debt flag; no permission code is checked.
        if (pendentes.getPermiteLinhaDigitavel().equals("S")) {
            popupMenu.getMenu().findItem(R.id.menuMostrarLinhaDetalhe).setVisible(true);
            mPermissao = true;
        }

        SharedPreferences prefs = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        ValidaVersaoWS validaVersaoWS = new ValidaVersaoWS(prefs.getString("ws_version", null));
        // PDF download needs the server version check against "35000005" to pass and the same
        // payment-line flag.
        if (validaVersaoWS.validarVersaoWSMostrarNovosMenus("35000005") && pendentes.getPermiteLinhaDigitavel().equals("S")) {
            popupMenu.getMenu().findItem(R.id.menuBaixarBoleto).setVisible(true);
            mPermissao = true;
        }

        // Pix needs permission code "146" and the debt's Pix flag.
        if (permissoes.contains("146")) {
            if (pendentes.isPermitePagamentoPix()) {
                popupMenu.getMenu().findItem(R.id.menuPix).setVisible(true);
                mPermissao = true;
            }
        }

        if (mPermissao) {
            holder.btnMenu.setVisibility(View.VISIBLE);
        } else {
            holder.btnMenu.setVisibility(View.INVISIBLE);
        }

        popupMenu.setOnMenuItemClickListener(item -> {


            switch (item.getItemId()) {

                case R.id.menuMostrarLinhaDetalhe:
                    // Reads the due date back from the row text in dd/MM/yyyy and reformats it to
                    // yyyy-MM-dd for the service.
                    String vencimento = holder.txtVencimento.getText().toString();
                    SimpleDateFormat stf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    Date da = null;
                    try {
                        da = stf.parse(vencimento);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String dd = sdf.format(da);

                    boolean mSemconexao1 = false;

                    if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                        mSemconexao1 = true;
                    }
                    if (!mSemconexao1) {
                        // The dialog cannot be cancelled by the user. It is closed in the finally
                        // block below.
                        dialog = ProgressDialog.show(activity, activity.getString(R.string.aguarde),
                                activity.getString(R.string.carregando_linha_digitavel), false, true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        // Preferences are read and the integration key is built off the main
                        // thread. enviarLinhaDigitavel only enqueues the request, so the dialog
                        // closes once the request is queued, and the result is shown later by the
                        // callback.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                preferences = activity.getSharedPreferences("USER_INFORMATION",
                                        Context.MODE_PRIVATE);
                                String cc = new ChaveIntegracao()
                                        .criarChaveIntegracao(preferences.getString("cnpj", null));

                                final String tel = preferences.getString("tel_celular", null);
                                Log.i("dtTelCelular", "enviar mostrar: " + tel);
                                try {
                                    // "N" routes to the show-line request and its dialog instead
                                    // of sending an SMS.
                                    enviarLinhaDigitavel(cc, pendentes.getSequencia(), dd, tel, "N");

                                } catch (Exception e) {
                                    Log.e("DebitosPendentesAdapter", e.getMessage(), e);
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        }).start();

                    }

                    break;

                case R.id.menuEnviarSmsDetalhe:
                    preferences = activity.getSharedPreferences("USER_INFORMATION",
                            Context.MODE_PRIVATE);
                    // Second permission check for SMS. It splits the stored comma-separated list
                    // and looks for an exact "130" entry.
                    String permissoes1 = preferences.getString("permissoes", null);
                    Log.i("DebitosPendentesAdapter", "Permissões Main: " + permissoes1);

                    boolean mSemPermissao = true;

                    if (permissoes1 != null) {
                        String[] p = permissoes1.split(",");
                        int ii = 0, jj = p.length;
                        while (ii < jj) {

                            if (p[ii].equals("130")) {
                                mSemPermissao = false;
                            }
                            ii++;
                        }
                    }
                    if (!mSemPermissao) {
                        String data = holder.txtVencimento.getText().toString();
                        String data2 = null;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                        Date d = null;
                        try {
                            d = dateFormat.parse(data);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        data2 = df2.format(d);

                        Log.i("dt", "Vencimento depois: " + data2);

                        boolean mSemConexao = false;

                        if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                            Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                            mSemConexao = true;
                        }
                        if (!mSemConexao) {

                            dialog = ProgressDialog.show(activity, activity.getString(R.string.aguarde),
                                    activity.getString(R.string.carregando_linha_digitavel), false, true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            // data2 is reassigned above, so a final copy is made for the Runnable
                            // to capture.
                            final String data3 = data2;

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    preferences = activity.getSharedPreferences("USER_INFORMATION",
                                            Context.MODE_PRIVATE);
                                    String cc = new ChaveIntegracao()
                                            .criarChaveIntegracao(preferences.getString("cnpj", null));

                                    final String tel = preferences.getString("tel_celular", null);
                                    try {
                                        // "S" routes to the SMS request.
                                        enviarLinhaDigitavel(cc, pendentes.getSequencia(), data3, tel, "S");

                                    } catch (java.lang.Exception e) {

                                        Log.e("DebitosPendentesAdapter", e.getMessage(), e);

                                    } finally {
                                        dialog.dismiss();
                                    }
                                }
                            }).start();

                        }

                    } else {
                        Toast.makeText(activity, R.string.naoPossuiPermissao, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.menuEnviarBoletoDetalhe:
                    boolean mSemconexao;

                    if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                        mSemconexao = true;

                    } else {
                        mSemconexao = false;
                    }
                    if (!mSemconexao) {

                        // Local progress dialog, separate from the shared dialog field.
                        final ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.aguarde),
                                activity.getString(R.string.enviando_boleto), false, true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Sets the shared preferences field. onReturnFromPost reads the
                                // e-mail address from it when the reply arrives.
                                preferences = activity.getSharedPreferences("USER_INFORMATION",
                                        Context.MODE_PRIVATE);
                                String cc = new ChaveIntegracao()
                                        .criarChaveIntegracao(preferences.getString("cnpj", null));

                                final String email = preferences.getString("email", null);
                                Log.i("dtEmail", "enviar email: " + email);
                                try {
                                    enviarBoletoEmailWS(cc, pendentes.getSequencia(), email);

                                } catch (java.lang.Exception e) {
                                    Log.e("DebitosPendentesAdapter", e.getMessage(), e);

                                } finally {
                                    progressDialog.dismiss();
                                }
                            }

                        }).start();
                    }
                    break;

                case R.id.menuPagarCatao:
                    // The installment list is sent as its own extra alongside the debt. The screen
                    // is only launched if that list is not null; otherwise an error dialog is
                    // shown instead.
                    Intent intent = new Intent(activity, PagarDebitoActivity.class);
                    intent.putExtra("DebitoPendenteExtra", pendentes);
                    intent.putExtra("ParcelasDisponiveisExtra", pendentes.getParcelasDisponiveis());
                    if (pendentes.getParcelasDisponiveis() != null) {
                        activity.startActivityForResult(intent, DebitosPendentesActivity.PAGAR_DEBITO);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.erro)
                                .setMessage(R.string.falha_recuperar_parcelas)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // User clicked OK button
                                        alertDialog.dismiss();
                                    }
                                });
                        // Stored in the field so that the OK listener above can dismiss it.
                        alertDialog = builder.create();
                        alertDialog.show();

                    }
                    break;

                case R.id.menuEnviarAvisoPagamento:
                    boolean mSemConexao = false;
                    if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                        mSemConexao = true;
                    }
                    if (!mSemConexao) {
                        // Empties the attachment singleton so that a file picked for an earlier
                        // notice is not sent with this one.
                        Base64Anex.getInstance().clearFiles();

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        LayoutInflater inflater = LayoutInflater.from(activity);
                        @SuppressLint("InflateParams") View viewInflated = inflater.inflate(R.layout.input_dialog_avisopagamento, null, false);

                        // The attachment views of this dialog are placed in a shared singleton.
                        // Code outside this adapter can then update them after a file is picked.
                        CentralViewHolder centralViewHolder = CentralViewHolder.getInstance();
                        centralViewHolder.btnAnex = viewInflated.findViewById(R.id.btnAnex);
                        centralViewHolder.imgAnex = viewInflated.findViewById(R.id.imgAnex);
                        centralViewHolder.txtAnexar = viewInflated.findViewById(R.id.txtAnexar);
                        centralViewHolder.txtSize = viewInflated.findViewById(R.id.txtSize);

                        centralViewHolder.imgClip = viewInflated.findViewById(R.id.imgClip);
                        centralViewHolder.txtFileName = viewInflated.findViewById(R.id.txtFileName);

                        Button txtAnexar = viewInflated.findViewById(R.id.txtAnexar);
                        txtAnexar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If both permissions are granted, a bottom sheet offers camera,
                                // gallery or documents. If not, the permissions are requested with
                                // code 1 and nothing else opens, so the user must tap again.
                                if (permissaoCamera()) {
                                    final BottomSheetDialog dialogAnexar = new BottomSheetDialog(activity);
                                    @SuppressLint("InflateParams") View layoutInflated = inflater.inflate(R.layout.dialog_pick_image_anex, null, false);
                                    LinearLayout btnCamera = layoutInflated.findViewById(R.id.btnCamera);
                                    btnCamera.setOnClickListener(view1 -> {
                                        dialogAnexar.dismiss();
                                        activity.pickImage(DebitosPendentesActivity.CAMERA);
                                    });

                                    LinearLayout btnGaleria = layoutInflated.findViewById(R.id.btnGaleria);
                                    btnGaleria.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAnexar.dismiss();
                                            activity.pickImage(DebitosPendentesActivity.GALERIA);
                                        }
                                    });

                                    LinearLayout btnDocumentos = layoutInflated.findViewById(R.id.btnDocumentos);
                                    btnDocumentos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAnexar.dismiss();
                                            activity.pickImage(DebitosPendentesActivity.DOCUMENTOS);
                                        }
                                    });

                                    ImageView btnClose = layoutInflated.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAnexar.dismiss();
                                        }
                                    });
                                    dialogAnexar.setContentView(layoutInflated);
                                    dialogAnexar.show();
                                } else {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                                }
                            }
                        });
                        builder.setView(viewInflated);

                        // A one-element array lets the anonymous date listener store the chosen
                        // day in a captured variable.
                        String[] dataSelecionada = new String[1];

                        Calendar c = Calendar.getInstance();
                        String ano = String.valueOf(c.get(Calendar.YEAR));
                        int mes = c.get(Calendar.MONTH);
                        int dia = c.get(Calendar.DAY_OF_MONTH);

                        // Today as yyyy-MM-dd. Calendar months start at zero, so month 0 becomes
                        // "01".
                        String dataAtual = ano + "-" + acertarOMes(mes) + "-" + acertarODia(dia);

                        CalendarView calendarView = viewInflated.findViewById(R.id.calendarView);
                        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                            @Override
                            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                                String tempMes = acertarOMes(month);
                                String tempDia = acertarODia(dayOfMonth);
                                String tempAno = String.valueOf(year);

                                dataSelecionada[0] = tempAno + "-" + tempMes + "-" + tempDia;

                                Log.d("dataSelecionada", dataSelecionada[0]);
                            }
                        });

                        // This runs when the dialog is built, before any selection, so the notice
                        // date defaults to today until the user picks another day.
                        if (dataSelecionada[0] == null) {
                            dataSelecionada[0] = dataAtual;
                        }

                        Log.d("dataAtual", dataAtual);

                        String intervaloMin;
                        String intervaloMax;
                        SharedPrefsCentral sharedPrefsCentral = SharedPrefsCentral.getInstance();
                        // Both limits are day counts relative to today, and an empty value means
                        // no limit. For example, minDate "5" and maxDate "30" allow dates from
                        // five days ago to thirty days ahead.
                        intervaloMin = sharedPrefsCentral.getValueUI("minDate", "");
                        intervaloMax = sharedPrefsCentral.getValueUI("maxDate", "");

                        if (!TextUtils.isEmpty(intervaloMin)) {
                            limitCalendarMin(intervaloMin, calendarView);
                        }
                        if (!TextUtils.isEmpty(intervaloMax)) {
                            limitCalendarMax(intervaloMax, calendarView);
                        }

                        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                AlertCentral.getInstance().dialogShow = true;
                                dialog = ProgressDialog.show(activity, activity.getString(R.string.aguarde),
                                        activity.getString(R.string.enviando_aviso_pagamento), false, true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                // The click handler already runs on the UI thread, so this
                                // Runnable runs right away. The request is therefore built
                                // synchronously before the dialog is dismissed.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        preferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                                        String cc = new ChaveIntegracao().criarChaveIntegracao(preferences.getString("cnpj", null));

                                        // A missing client code is sent as 0.
                                        int codigoCliente = preferences.getInt("codigo_cliente", 0);
                                        String mDiaSelecionada = dataSelecionada[0];
                                        try {
                                            SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
                                            Autenticacao mAutenticacao = new Autenticacao();
                                            mAutenticacao.setChaveIntegracao(cc);
                                            mAutenticacao.setUsuario(sharedPreferences.getString("usuario", null));

                                            Base64Anex base = Base64Anex.getInstance();
                                            Arquivo arquivo = null;
                                            // Only the first encoded file is attached. The list is
                                            // cleared afterwards so the file is not reused.
                                            if (base.getEncodedFileList() != null && !base.getEncodedFileList().isEmpty()) {
                                                arquivo = new Arquivo(((EncodedFile) base.getEncodedFileList().get(0)).getCode(), ((EncodedFile) base.getEncodedFileList().get(0)).getDescription());
                                            }
                                            base.clearFiles();
                                            // The selected date is trimmed before it goes into the
                                            // notice data.
                                            DadosAvisoPagamento mDadosAvisoPagamento = new DadosAvisoPagamento(pendentes.getSequencia(), mDiaSelecionada.trim(), codigoCliente, arquivo);
                                            EnviarAvisoPagamento mEnviarAvisoPagamento = new EnviarAvisoPagamento(mAutenticacao, mDadosAvisoPagamento);
                                            EnvelopeEnviarAvisoPagamento mEnvelopeEnviarAvisoPagamento = new EnvelopeEnviarAvisoPagamento(mEnviarAvisoPagamento);
                                            new EnviarRetroAvisoPagamento(sharedPreferences.getString("host_base", null), activity, "DATA TESTE").enviarAvisoPagamentoCallback(mEnvelopeEnviarAvisoPagamento);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Dismissed once the request has been handed off,
                                            // whether or not building it threw.
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });

                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Local dialog that shadows the alertDialog field; the field keeps its
                        // earlier value.
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                    }
                    // Reached only when offline. In that case only the toast is shown.
                    break;
                case R.id.menuPix:
                    if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                    } else {
                        gerarPix(pendentes);
                    }
                    break;
                case R.id.menuBaixarBoleto:
                    if (!new ConnectionDetector(activity).isConnectingToInternet()) {
                        Toast.makeText(activity, R.string.semConexao, Toast.LENGTH_SHORT).show();
                    } else {
                        gerarBoletoPdf(pendentes.getSequencia());
                    }
                    break;
            }

            return true;
        });

        holder.btnMenu.setOnClickListener(v -> popupMenu.show());
    }

    /**
     * Builds the authentication object and the slip sequence into a PDF request envelope and sends
     * it with this adapter as the listener. The file and URL are handled in
     * onReturnFromPostGeracaoBoleto.
     */
    private void gerarBoletoPdf(long sequencia) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        String cc = new ChaveIntegracao().criarChaveIntegracao(sharedPreferences.getString("cnpj", null));

        SharedPreferences preferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        Autenticacao autenticacao = new Autenticacao(cc,preferences.getString("usuario", null));
        DadosGerarBoletoPdf dadosGerarBoletoPdf = new DadosGerarBoletoPdf(sequencia);
        GerarBoletoPdf gerarBoletoPdf = new GerarBoletoPdf(autenticacao,dadosGerarBoletoPdf);
        EnvelopeGerarBoletoPdf envelopeGerarBoletoPdf = new EnvelopeGerarBoletoPdf(gerarBoletoPdf);

        new GerarBoletoPdfCallback(activity,preferences.getString("host_base", null),this).gerarBoletoPdf(envelopeGerarBoletoPdf);

    }

    /**
     * Stores the debt so the reply can pass it on, then sends the slip sequence and client code as
     * strings. A missing client code is sent as "0".
     */
    private void gerarPix(DebitosPendentes debitosPendentes) {
        debitoPendentePix = debitosPendentes;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        int codigo = sharedPreferences.getInt("codigo_cliente", 0);
        String cc = new ChaveIntegracao().criarChaveIntegracao(sharedPreferences.getString("cnpj", null));
        Autenticacao autenticacao = new Autenticacao(cc, sharedPreferences.getString("usuario", null));
        DadosPix dadosPix = new DadosPix(String.valueOf(debitoPendentePix.getSequencia()), String.valueOf(codigo));
        GerarPix gerarPix = new GerarPix(autenticacao, dadosPix);
        EnvelopeGerarPix envelopeGerarPix = new EnvelopeGerarPix(gerarPix);

        new GerarPixCallback(activity, this).gerarPix(envelopeGerarPix);
    }

    @Override
    public void onReturnFromPostPix(JsonObject json, boolean statusRequest) {
        if (statusRequest && json != null) {
            String qrcode = json.get("result").getAsJsonObject().get("Qrcode").getAsString();
            String img64base = json.get("result").getAsJsonObject().get("QrcodeImagem").getAsString();
            String dtaExpiracao = json.get("result").getAsJsonObject().get("DataExpiracao").getAsString();

            Pix pix = new Pix();
            pix.setQrcode(qrcode);
            pix.setQrcodeImagem(img64base);
            pix.setExpiracao(dtaExpiracao);

            Intent intent = new Intent(activity, PagamentoPixActivity.class);
            intent.putExtra("Extra", pix);
            intent.putExtra("DebitoPendenteExtra", debitoPendentePix);
            activity.startActivity(intent);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setMessage(json.get("erro_desc").getAsString());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                    (dialog12, which) -> dialog.dismiss());
            dialog.show();

        }
    }

    /**
     * Builds a slip e-mail envelope from the sequence and address and sends it through
     * EnviarBoleto. The outcome is reported in onReturnFromPost.
     */
    final void enviarBoletoEmailWS(String chaveIntegracao, long sequencia, String email) {

        SharedPreferences prefs = activity.getSharedPreferences("USER_INFORMATION",
                Context.MODE_PRIVATE);

        Autenticacao autenticacao = new Autenticacao(chaveIntegracao, prefs.getString("usuario", null));
        DadosBoleto dadosBoleto = new DadosBoleto(sequencia, email);
        BoletoElementoJson boletoElementoJson = new BoletoElementoJson(autenticacao, dadosBoleto);
        EnvelopeBoleto envelopeEnvoice = new EnvelopeBoleto(boletoElementoJson);

        new EnviarBoleto(prefs.getString("host_base", null), this).enviarBoleto(envelopeEnvoice);
    }

    @Override
    public void onReturnFromPost(JsonObject json, boolean b) {
        if (b && json != null && json.get("status").getAsString().equals("1")) {
            String email = preferences.getString("email", null);
            String msg = activity.getResources().getString(R.string.emailSucesso, email);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else if (!json.get("erro_desc").isJsonNull()) {
            Toast.makeText(activity, json.get("erro_desc").getAsString(), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, R.string.documentoNaoLocalizado, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onReturnFromPostGeracaoBoleto(JsonObject json, boolean statusRequest) {
        if (statusRequest && json != null) {
            String url = json.get("result").getAsJsonObject().get("URL").getAsString();
            String base64Arquivo = json.get("result").getAsJsonObject().get("Arquivo").getAsString();



            activity.baixarBoleto(base64Arquivo, url);
        } else {
            Toast.makeText(activity, json.get("erro_desc").getAsString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both payment-line actions send the same envelope. The sms value picks the reply handling:
     * "S" sends the line by SMS, and any other value shows it in a dialog.
     */
    final void enviarLinhaDigitavel(String chaveIntegracao, long codigo, String vencimento, String telefone, String sms) {
        SharedPreferences prefs = activity.getSharedPreferences("USER_INFORMATION",
                Context.MODE_PRIVATE);

        Autenticacao autenticacao = new Autenticacao(chaveIntegracao, prefs.getString("usuario", null));
        DadosEnviarLinhaDigitavel dados = new DadosEnviarLinhaDigitavel(codigo, vencimento, telefone, sms);
        EnviarLinhaDigitavelElementoJson linha = new EnviarLinhaDigitavelElementoJson(autenticacao, dados);
        EnvelopeEnviarLinhaDigitavel envelope = new EnvelopeEnviarLinhaDigitavel(linha);

        if (sms.equals("S")) {
            requestEnviarLinhaDigitavel(envelope);
        } else {
            requestMostrarLinhaDigitavel(envelope);
        }
    }

    /**
     * Enqueues the call asynchronously; Retrofit on Android delivers the callbacks on the main
     * thread, so the toasts can be shown there. A "status" of 1 is passed on as success, and any
     * other value as failure.
     */
    private void requestEnviarLinhaDigitavel(EnvelopeEnviarLinhaDigitavel envelope) {
        EnviarLinhaDigitavelService service = ModuloRetrofit.getService(EnviarLinhaDigitavelService.class, activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("host_base", null));
        Call<JsonObject> call = service.enviarLinhaDigitavel(envelope);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jObject = response.body();
                // An HTTP error status leaves the body null; it ends like a failed call.
                if (jObject == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d("json: ", response.body().toString());

                // The status is read as a number here and compared as the string "1" again in the
                // handler. Both checks must pass for success.
                if (jObject.get("status").getAsByte() == 1) {
                    onReturnFromPostEnviarLinhaDigitavel(jObject, true);
                } else {
                    onReturnFromPostEnviarLinhaDigitavel(jObject, false);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(activity, R.string.erro_enviar_linha_digitavel, Toast.LENGTH_SHORT).show();

                Log.d("Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Same request as the SMS variant, but replies go to the show-line handler and failures show
     * their own error message.
     */
    private void requestMostrarLinhaDigitavel(EnvelopeEnviarLinhaDigitavel envelope) {
        EnviarLinhaDigitavelService service = ModuloRetrofit.getService(EnviarLinhaDigitavelService.class, activity.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("host_base", null));
        Call<JsonObject> call = service.enviarLinhaDigitavel(envelope);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jObject = response.body();
                // An HTTP error status leaves the body null; it ends like a failed call.
                if (jObject == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d("json: ", response.body().toString());

                if (jObject.get("status").getAsByte() == 1) {
                    onReturnFromPostMostrarLinhaDigitavel(jObject, true);
                } else {
                    onReturnFromPostMostrarLinhaDigitavel(jObject, false);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(activity, R.string.erro_mostrar_linha_digitavel, Toast.LENGTH_SHORT).show();

                Log.d("Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * On success, shows a confirmation using the "nome" value from the preferences field, which
     * the SMS action sets before sending.
     */
    public void onReturnFromPostEnviarLinhaDigitavel(JsonObject json, boolean b) {
        if (b && json != null && json.get("status").getAsString().equals("1")) {
            String nome = preferences.getString("nome", null);
            String msg = activity.getResources().getString(R.string.linhaDigitavelSms, nome);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else if (!json.get("erro_desc").isJsonNull()) {
            Toast.makeText(activity, json.get("erro_desc").getAsString(), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, R.string.documentoNaoLocalizado, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * On success, shows the payment line in a read-only-style dialog. A null or empty result gives
     * a toast instead. A result longer than 60 characters is replaced by a fixed message with only
     * an OK button: a 48-character line is shown with copy buttons, while a 61-character result is
     * not shown.
     */
    public void onReturnFromPostMostrarLinhaDigitavel(JsonObject json, boolean b) {
        if (b && json != null && json.get("status").getAsString().equals("1")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.mostrarLinha)
                    .setMessage(R.string.digiteDados);

            // Despite its name, this field holds the payment line or the replacement message.
            final EditText txtEmail = new EditText(activity);
            txtEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            txtEmail.setTextColor(Color.BLACK);

            if (json.get("result").isJsonNull()) {

                Toast.makeText(activity, R.string.linhaDigitavelVazia, Toast.LENGTH_LONG).show();

            } else if (json.get("result").getAsString().isEmpty()) {

                Toast.makeText(activity, R.string.linhaDigitavelVazia, Toast.LENGTH_LONG).show();
            } else {

                if (json.get("result").getAsString().length() > 60) {

                    txtEmail.setText(activity.getResources().getString(R.string.naoTemLinha));
                    txtEmail.setFocusable(false);
                    txtEmail.setEnabled(false);
                    builder.setView(txtEmail);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    builder.show();

                } else {
                    txtEmail.setText(json.get("result").getAsString());

                    builder.setView(txtEmail);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.copiar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ClipboardManager clipboard = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies whatever text the field currently holds to the clipboard.
                            clipboard.setText(txtEmail.getText());
                            Toast.makeText(activity, R.string.dadosCopiados, Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(R.string.naoCopiar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }

            }

        } else if (!json.get("erro_desc").isJsonNull()) {
            Toast.makeText(activity, json.get("erro_desc").getAsString(), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(activity, R.string.documentoNaoLocalizado, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtVencimento;
        TextView txtValorDebPendentes;
        TextView txtDescDebPendentes;
        ImageView imgAvatar_updated;
        ImageView imgAvatar_outdated;
        ImageView btnMenu;
        TextView campoAvisoPagamento;
        TextView txtDataAvisoPagamento;
        ImageView ivAtrasado;
        ImageView ivPago;
        ImageView ivVencer;


        public ViewHolder(View itemView) {
            super(itemView);

            txtVencimento = itemView.findViewById(R.id.txtVencimentoDebPendentes);
            txtValorDebPendentes = itemView.findViewById(R.id.txtValorDebPendentes);
            txtDescDebPendentes = itemView.findViewById(R.id.txtDescDebPendentes);
            imgAvatar_outdated = itemView.findViewById(R.id.avatar_outdated);
            // The "cardtype_icon" view serves as the up-to-date icon, and "icon_imageview" as the
            // menu button.
            imgAvatar_updated = itemView.findViewById(R.id.cardtype_icon);
            btnMenu = itemView.findViewById(R.id.icon_imageview);
            campoAvisoPagamento = itemView.findViewById(R.id.campoAvisoPagamento);
            txtDataAvisoPagamento = itemView.findViewById(R.id.dataAvisoPagamento);

            ivAtrasado = itemView.findViewById(R.id.ivAtrasado);
            ivPago = itemView.findViewById(R.id.ivPago);
            ivVencer = itemView.findViewById(R.id.ivVencer);
        }
    }

    /**
     * Moves the earliest selectable date back by the given number of days from now. For example,
     * "5" means five days ago. Text that is not a number throws NumberFormatException, which this
     * method does not catch.
     */
    private void limitCalendarMin(String days, CalendarView calendarView) {
        int minDay = Integer.parseInt(days);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -minDay);
        long minDayMillis = calendar.getTimeInMillis();
        calendarView.setMinDate(minDayMillis);
    }

    /**
     * Moves the latest selectable date forward by the given number of days. For example, "30"
     * allows up to thirty days ahead.
     */
    private void limitCalendarMax(String days, CalendarView calendarView) {
        int maxDay = Integer.parseInt(days);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, maxDay);
        long maxDayMillis = calendar.getTimeInMillis();
        calendarView.setMaxDate(maxDayMillis);
    }

    /**
     * From API 23 both camera and storage must be granted at runtime. Below that, permissions are
     * granted at install time, so the method returns true.
     */
    final boolean permissaoCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED &&
                    activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
        } else {

            return true;
        }
    }

    /**
     * Pads days 1 to 9 with a leading zero, so 7 gives "07" and 15 gives "15". Values outside 1 to
     * 9 are returned unpadded.
     */
    final String acertarODia(int dia) {
        if(dia >= 1 && dia <= 9) {
            return "0" + String.valueOf(dia);
        }else{
            return String.valueOf(dia);
        }
    }

    /**
     * Turns a zero-based Calendar month into a two-digit month, so 0 gives "01" and 11 gives "12".
     * Any value outside 0 to 11 gives "00".
     */
    final String acertarOMes(int mes) {
        switch (mes) {
            case 0:
                return "01";
            case 1:
                return "02";
            case 2:
                return "03";
            case 3:
                return "04";
            case 4:
                return "05";
            case 5:
                return "06";
            case 6:
                return "07";
            case 7:
                return "08";
            case 8:
                return "09";
            case 9:
                return "10";
            case 10:
                return "11";
            case 11:
                return "12";
            default:
                return "00";
        }
    }

}
