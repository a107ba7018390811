/*
 * Checks the open-bills screen against the local test server for ana, who has one overdue and one
 * future debit, and for bruno, who lacks the optional permissions. The helpers open the screen and
 * wait for its adapter, force a layout so the RecyclerView binds rows, and open a row's popup menu
 * to pick items by id. Dialogs, toasts and started intents are observed through Robolectric
 * shadows. servidorQueResponde, or a shared preference rewritten mid-test, changes what later
 * calls receive.
 */
package com.qualato.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualato.central.Adapter.DebitosPendentesAdapter;
import com.qualato.central.Model.DebitosPendentes;
import com.qualato.central.Model.gerarpix.Pix;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Open bills: the list from the server, the row menu and each of its actions. */
public class DebitosTest extends BaseTeste {

    /** Opens the screen and waits for the server's debits to fill the list. */
    private static DebitosPendentesActivity abrir() {
        DebitosPendentesActivity tela = Robolectric.buildActivity(DebitosPendentesActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerDebitosPendentes);
        // The test takes the adapter's arrival as the sign that the debits have loaded; a refused
        // list instead shows txtSemDebitos, which the last test waits on.
        esperar(() -> lista.getAdapter() != null);
        return tela;
    }

    /** The row at the given position, laid out by the RecyclerView (which binds it). */
    private static View linha(DebitosPendentesActivity tela, int posicao) {
        RecyclerView lista = tela.findViewById(R.id.recyclerDebitosPendentes);
        // A fixed 480 by 800 measure and layout pass makes the RecyclerView create and bind its
        // rows; without it, findViewByPosition finds no view. Repeating the pass on every call
        // also picks up a newly set adapter.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        return lista.getLayoutManager().findViewByPosition(posicao);
    }

    /** Taps the row's menu icon and returns the list of the popup it shows. */
    private static ListView menu(View linha) {
        linha.findViewById(R.id.icon_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is not part of the activity's view tree; the application shadow records the
        // latest PopupWindow, and its content view is the ListView of menu items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static List<Integer> itens(ListView menu) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adaptador = menu.getAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            // Each adapter item is the MenuItem itself, so its id names the action whatever its
            // position in the list.
            ids.add(((MenuItem) adaptador.getItem(i)).getItemId());
        }
        return ids;
    }

    /** Picks the item of the row's popup menu as the user does. */
    private static void escolher(View linha, int item) {
        ListView menu = menu(linha);
        // Picking by id keeps the tests valid when permissions or the version remove earlier
        // items; a missing id fails the assertion instead of clicking the wrong row.
        int posicao = itens(menu).indexOf(item);
        assertTrue(posicao >= 0);
        menu.performItemClick(null, posicao, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void esperarToast(String texto) {
        // Only an exact match counts, so an earlier toast with different text keeps the wait going
        // until the right toast appears or the 1000 rounds run out.
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for an AlertDialog newer than the one given (progress dialogs are not this class). */
    private static AlertDialog esperarDialogo(android.app.Dialog anterior) {
        // Passing the dialog already seen skips it; null accepts any AlertDialog, which fits a
        // screen where none has been shown yet.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != anterior);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listaMostraODebitoVencidoEOAVencer() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // ana's row 0 is due 10/01/2025 and is drawn red with the overdue avatar, while the card
        // icon is hidden; row 1 is due 10/05/2030 and uses the normal text colour with the card
        // icon.
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recyclerDebitosPendentes)).getAdapter().getItemCount());

        View vencido = linha(tela, 0);
        TextView vencimento = vencido.findViewById(R.id.txtVencimentoDebPendentes);
        assertEquals("10/01/2025", vencimento.getText().toString());
        assertEquals(tela.getColor(R.color.colorRed), vencimento.getCurrentTextColor());
        assertEquals(View.VISIBLE, vencido.findViewById(R.id.avatar_outdated).getVisibility());
        assertEquals(View.INVISIBLE, vencido.findViewById(R.id.cardtype_icon).getVisibility());
        assertEquals("Mensalidade Fibra 300 Mega - 01/2025",
                ((TextView) vencido.findViewById(R.id.txtDescDebPendentes)).getText().toString());

        View aVencer = linha(tela, 1);
        TextView vencimento2 = aVencer.findViewById(R.id.txtVencimentoDebPendentes);
        assertEquals("10/05/2030", vencimento2.getText().toString());
        assertEquals(tela.getColor(R.color.PrimaryText), vencimento2.getCurrentTextColor());
        assertEquals(View.INVISIBLE, aVencer.findViewById(R.id.avatar_outdated).getVisibility());
        assertEquals(View.VISIBLE, aVencer.findViewById(R.id.cardtype_icon).getVisibility());

        // Tapping a row shows its parts from the server.
        aVencer.performClick();
        // A plain tap on a row shows the debit's parts in the message of an AlertDialog, and both
        // items of the plan must appear in it.
        AlertDialog detalhes = esperarDialogo(null);
        String texto = ((TextView) detalhes.findViewById(android.R.id.message)).getText().toString();
        assertTrue(texto, texto.contains("Plano Fibra 300 Mega") && texto.contains("Locação de roteador Wi-Fi"));
    }

    @Test
    public void menuCompletoEPdfSoDaVersao35000005() {
        entrar("ana", "ana123");
        // Before ws_version is rewritten, ana's row 0 offers 7 items.
        List<Integer> todos = itens(menu(linha(abrir(), 0)));
        assertEquals(7, todos.size());

        // Below web-service version 35000005 the PDF is not offered.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE)
                .edit().putString("ws_version", "35000004").commit();
        // A new screen opened after ws_version is set to 35000004 drops only menuBaixarBoleto, so
        // the count goes from 7 to 6.
        List<Integer> semPdf = itens(menu(linha(abrir(), 0)));
        assertEquals(6, semPdf.size());
        assertTrue(!semPdf.contains(R.id.menuBaixarBoleto));
    }

    @Test
    public void semPermissoesOMenuSoMostraALinha() {
        // bruno: permissions 1,2,11 (no SMS, e-mail or Pix codes) and a debit without notice or card.
        entrar("bruno", "bruno123");
        View linhaBruno = linha(abrir(), 0);
        // Comparing the whole list also proves that nothing besides showing the line is offered.
        assertEquals(List.of(R.id.menuMostrarLinhaDetalhe), itens(menu(linhaBruno)));
    }

    @Test
    public void linhaDigitavelMostradaCopiadaEEnviadaPorSms() throws Exception {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        escolher(linha(tela, 1), R.id.menuMostrarLinhaDetalhe);
        AlertDialog dialogo = esperarDialogo(null);
        // The regex fixes the five-block layout and the known start and end digits, while its \d
        // parts accept whatever digits the generated line has.
        String linhaDigitavel = campo(dialogo.getWindow().getDecorView()).getText().toString();
        assertTrue(linhaDigitavel, linhaDigitavel.matches("2379\\d\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{4}0000009990"));
        // OK copies the line, and the clipboard must then hold exactly what the dialog showed.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager area = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(linhaDigitavel, area.getText().toString());

        escolher(linha(tela, 1), R.id.menuEnviarSmsDetalhe);
        // The success toast fills the string's placeholder with the customer's name.
        esperarToast(tela.getString(R.string.linhaDigitavelSms, "Ana Paula Souza"));

        // An HTTP error status shows each request's error; a reply without a line says so.
        servidorQueResponde(500, "Erro interno");
        escolher(linha(tela, 1), R.id.menuEnviarSmsDetalhe);
        esperarToast(tela.getString(R.string.erro_enviar_linha_digitavel));
        escolher(linha(tela, 1), R.id.menuMostrarLinhaDetalhe);
        esperarToast(tela.getString(R.string.erro_mostrar_linha_digitavel));
        // A 200 reply whose result is null passes the HTTP check but carries no line, which the
        // screen reports with linhaDigitavelVazia.
        servidorQueResponde(200, "{\"status\": 1, \"result\": null}");
        escolher(linha(tela, 1), R.id.menuMostrarLinhaDetalhe);
        esperarToast(tela.getString(R.string.linhaDigitavelVazia));
    }

    @Test
    public void vencimentoZeradoMostraALinhaSemData() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // A hand-built SOAP record with Vencimento 0000-00-00 is put into a new adapter, skipping
        // the server, to check that the zero date renders as empty text while the description
        // still shows.
        SoapObject registro = new SoapObject("", "Debito");
        String[] campos = {"Sequencia", "5009", "Vencimento", "0000-00-00", "Valor", "10.00", "ValorAtualizado", "10.00",
                "Origem", "Taxa de religação", "AvisoPagto", "", "PermiteAviso", "N", "PermitePagamentoComCartao", "N",
                "ParcelasDisponiveis", "", "BandeirasDisponiveis", "", "PermiteLinhaDigitavel", "S",
                "PermiteEnvioPorEmail", "N", "NroBanco", "0", "Situacao", "", "PermitePagamentoPix", "N"};
        // campos holds name and value pairs in order and i steps by 2, so the array must have an
        // even length.
        for (int i = 0; i < campos.length; i += 2)
            registro.addProperty(campos[i], campos[i + 1]);
        ((RecyclerView) tela.findViewById(R.id.recyclerDebitosPendentes))
                .setAdapter(new DebitosPendentesAdapter(tela, List.of(new DebitosPendentes(registro))));
        View linha = linha(tela, 0);
        assertEquals("", ((TextView) linha.findViewById(R.id.txtVencimentoDebPendentes)).getText().toString());
        assertEquals("Taxa de religação", ((TextView) linha.findViewById(R.id.txtDescDebPendentes)).getText().toString());
    }

    /** The dialog's text field (the line is shown in an EditText set as the dialog's view). */
    private static EditText campo(View vista) {
        // Searches the view tree depth first: the view itself if it is an EditText, otherwise the
        // first match among its children in order, or null for a leaf or a group with no match.
        if (vista instanceof EditText) {
            return (EditText) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            EditText achado = campo(((ViewGroup) vista).getChildAt(i));
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    @Test
    public void boletoPorEmailEEmPdf() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // The success toast names ana's e-mail address.
        escolher(linha(tela, 0), R.id.menuEnviarBoletoDetalhe);
        esperarToast(tela.getString(R.string.emailSucesso, "ana@exemplo.com.br"));

        escolher(linha(tela, 0), R.id.menuBaixarBoleto);
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent abrirPdf = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abrirPdf.getAction());
        assertEquals("application/pdf", abrirPdf.getType());
        // The PDF is written under filesDir/boletos/boleto.pdf, and a non-empty file shows that
        // the download was saved.
        File pdf = new File(tela.getFilesDir(), "boletos/boleto.pdf");
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void avisoDePagamentoComAnexoRecarregaALista() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // The payment-notice date stays hidden until a notice exists for the row.
        assertEquals(View.INVISIBLE, linha(tela, 0).findViewById(R.id.dataAvisoPagamento).getVisibility());
        escolher(linha(tela, 0), R.id.menuEnviarAvisoPagamento);
        AlertDialog aviso = esperarDialogo(null);

        // A document picked through the attachment sheet shows its name and size in the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The attachment sheet opens from txtAnexar, and btnDocumentos starts the document picker
        // for result.
        aviso.findViewById(R.id.txtAnexar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDocumentos).performClick();
        // The picker request uses request code 3 and the PDF type. Its reply is simulated with a
        // content Uri whose stream the resolver shadow serves as 2000 zero bytes, which the dialog
        // shows as "2 KB".
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(3, pedido.requestCode);
        assertEquals("application/pdf", pedido.intent.getType());
        Uri uri = Uri.parse("content://documentos/comprovante.pdf");
        shadowOf(tela.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[2000]));
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("comprovante.pdf", ((TextView) aviso.findViewById(R.id.txtFileName)).getText().toString());
        assertEquals("2 KB", ((TextView) aviso.findViewById(R.id.txtSize)).getText().toString());

        // The adapter is kept from before sending, so a different instance afterwards marks the
        // reload; row 0 must then show today's date in dd/MM/yyyy.
        RecyclerView.Adapter<?> antes = ((RecyclerView) tela.findViewById(R.id.recyclerDebitosPendentes)).getAdapter();
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        esperarToast("Aviso de pagamento registrado");
        esperar(() -> ((RecyclerView) tela.findViewById(R.id.recyclerDebitosPendentes)).getAdapter() != antes);
        TextView data = linha(tela, 0).findViewById(R.id.dataAvisoPagamento);
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), data.getText().toString());
    }

    @Test
    public void pixAbreOPagamentoComCodigoEImagem() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // Pix on row 1 starts PagamentoPixActivity with a Pix under the "Extra" key, and its code
        // must begin with 000201.
        escolher(linha(tela, 1), R.id.menuPix);
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(PagamentoPixActivity.class.getName(), intent.getComponent().getClassName());
        Pix pix = (Pix) intent.getSerializableExtra("Extra");
        assertTrue(pix.getQrcode().startsWith("000201"));

        PagamentoPixActivity pagamento = Robolectric.buildActivity(PagamentoPixActivity.class, intent).setup().get();
        assertEquals(pix.getQrcode(), ((TextView) pagamento.findViewById(R.id.txtCodigoPix)).getText().toString());
        assertEquals(pix.getExpiracao(), ((TextView) pagamento.findViewById(R.id.txtExpiracaoPix)).getText().toString());
        // Currency formatting can put a non-breaking space after "R$", so it is replaced before
        // comparing; the QR image must be a bitmap with a width above zero.
        assertEquals("R$ 99,90", ((TextView) pagamento.findViewById(R.id.txtValorPix)).getText().toString().replace('\u00a0', ' '));
        Bitmap qrCode = ((BitmapDrawable) ((ImageView) pagamento.findViewById(R.id.imgQrCodePix)).getDrawable()).getBitmap();
        assertNotNull(qrCode);
        assertTrue(qrCode.getWidth() > 0);
    }

    @Test
    public void pagamentoComCartaoMostraAsParcelasERecarregaNaVolta() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // Card payment starts PagarDebitoActivity for result with request code 200, and the test
        // builds that screen from the same intent.
        escolher(linha(tela, 1), R.id.menuPagarCatao);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(200, pedido.requestCode);
        assertEquals(PagarDebitoActivity.class.getName(), pedido.intent.getComponent().getClassName());

        PagarDebitoActivity pagar = Robolectric.buildActivity(PagarDebitoActivity.class, pedido.intent).setup().get();
        assertEquals("10/05/2030", ((TextView) pagar.findViewById(R.id.txtVencimentoPagar)).getText().toString());
        ListAdapter parcelas = ((ListView) pagar.findViewById(R.id.lstParcelas)).getAdapter();
        assertEquals(2, parcelas.getCount());
        // Row 1's 99,90 offers two installment options, the second being 2x de R$ 49,95.
        assertEquals("2x de R$ 49,95", String.valueOf(parcelas.getItem(1)).replace('\u00a0', ' '));

        RecyclerView lista = tela.findViewById(R.id.recyclerDebitosPendentes);
        RecyclerView.Adapter<?> antes = lista.getAdapter();
        // Returning RESULT_OK with no data to the list screen must make it load again, which shows
        // as a new adapter instance.
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        esperar(() -> lista.getAdapter() != antes);
    }

    @Test
    public void chaveErradaMostraARecusaDoServidor() {
        entrar("ana", "ana123");
        DebitosPendentesActivity tela = abrir();
        // Overwriting the stored CNPJ changes the integration key derived from it, so every later
        // call carries a key that the server refuses with this erro_desc.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE)
                .edit().putString("cnpj", "00.000.000/0001-00").commit();
        String recusa = "Chave de integração inválida";

        // Each sender shows the server's erro_desc.
        int[] itens = {R.id.menuMostrarLinhaDetalhe, R.id.menuEnviarSmsDetalhe, R.id.menuEnviarBoletoDetalhe,
                R.id.menuBaixarBoleto, R.id.menuEnviarAvisoPagamento};
        for (int item : itens) {
            // Resetting each round stops the previous item's identical toast from satisfying the
            // wait; the payment notice sends only after its dialog's OK.
            ShadowToast.reset();
            escolher(linha(tela, 1), item);
            if (item == R.id.menuEnviarAvisoPagamento) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            esperarToast(recusa);
        }

        // Pix reports the refusal in an AlertDialog rather than a toast, so the wait skips the
        // dialog left over from the notice, and no activity may start.
        android.app.Dialog anterior = ShadowDialog.getLatestDialog();
        escolher(linha(tela, 1), R.id.menuPix);
        AlertDialog dialogo = esperarDialogo(anterior);
        assertEquals(recusa, ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // Refused list: the plain "no debits" message instead of the list.
        DebitosPendentesActivity vazia = Robolectric.buildActivity(DebitosPendentesActivity.class).setup().get();
        TextView semDebitos = vazia.findViewById(R.id.txtSemDebitos);
        // A new screen built after the CNPJ change gets a refused list and shows the sem_debitos
        // text once that view becomes visible.
        esperar(() -> semDebitos.getVisibility() == View.VISIBLE);
        assertEquals(vazia.getString(R.string.sem_debitos), semDebitos.getText().toString());
    }
}
