/*
 * Drives contract acceptance end to end against the local test server. Each test first logs in
 * through entrar, then builds the next screens itself from the intents those screens start. The
 * server keeps what a test sends during that test, so later reads show earlier acceptances.
 * ultimoAceiteSemServidor leaves the acceptance walk with one entry sent and one failed, which is
 * where both resend tests start.
 */
package com.qualato.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Contracts: the contracts screen, accepting one contract, and the acceptance walk after login. */
public class ContratosTest extends BaseTeste {

    /**
     * Builds a fresh screen and waits for its ListView adapter, which the test takes as a sign
     * that the server's list has arrived; callers then read rows as strings through getItem.
     */
    private static ContratosActivity contratos() {
        ContratosActivity tela = Robolectric.buildActivity(ContratosActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listRegistros);
        esperar(() -> lista.getAdapter() != null);
        return tela;
    }

    /** Taps the pending contract at the position and accepts it on AceitarContratoActivity. */
    private static AceitarContratoActivity aceitar(ContratosActivity tela, int posicao) {
        ListView lista = tela.findViewById(R.id.listRegistros);
        // performItemClick with a null view and id 0 runs the item listener as a tap would, and
        // the intent passed to startActivityForResult is reused to build the acceptance screen.
        lista.performItemClick(null, posicao, 0);
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        AceitarContratoActivity aceite = Robolectric.buildActivity(AceitarContratoActivity.class, pedido).setup().get();
        // The toast record is cleared before the accept tap, so callers that wait for a non-null
        // latest toast see only a toast caused by this acceptance.
        ShadowToast.reset();
        aceite.findViewById(R.id.acceptButton).performClick();
        return aceite;
    }

    @Test
    public void aceitarUmContratoVoltaComOkEOServidorGuarda() {
        entrar("bruno", "bruno123");
        ContratosActivity tela = contratos();
        assertTrue(String.valueOf(((ListView) tela.findViewById(R.id.listRegistros)).getAdapter().getItem(0)).contains("AceitePendente: S"));

        AceitarContratoActivity aceite = aceitar(tela, 0);
        // Waiting on the AlertDialog class skips the loading dialog, which is a ProgressDialog and
        // not an androidx AlertDialog.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Contrato 8001 aceito com sucesso", ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
        // OK runs the dialog's confirm action, and idling the main looper lets the work it queues
        // run before the result code and finishing state are checked.
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(aceite).getResultCode());
        assertTrue(aceite.isFinishing());

        // The stand-in kept the acceptance: the list read again shows it accepted, and a second
        // acceptance of the same contract is refused with the server's erro_desc.
        ContratosActivity denovo = contratos();
        assertTrue(String.valueOf(((ListView) denovo.findViewById(R.id.listRegistros)).getAdapter().getItem(0)).contains("AceitePendente: N"));
        // The contract is no longer pending on the server, so its erro_desc arrives as a toast and
        // the screen stays open.
        AceitarContratoActivity recusado = aceitar(tela, 0);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Este contrato não tem aceite pendente", ShadowToast.getTextOfLatestToast());
        assertFalse(recusado.isFinishing());

        // With the server down, the loading dialog closes and the failure is shown.
        derrubarServidor();
        // With nothing listening on the port, the call fails to connect; the latest dialog, the
        // loading one, must then be closed.
        AceitarContratoActivity semServidor = aceitar(tela, 0);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(semServidor.getString(R.string.semConexao), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aceiteEletronicoBloqueiaSemMarcarEAbreOMenuDepoisDeAceitar() {
        // The intent that the login started is handed to AceiteEletronicoActivity, so the walk
        // starts from what login passed on.
        Intent proxima = entrar("bruno", "bruno123");
        AceiteEletronicoActivity aceite = Robolectric.buildActivity(AceiteEletronicoActivity.class, proxima).setup().get();
        // Once laid out: the progress circle's endless animation would keep a plain idle() running.
        ShadowChoreographer.setPaused(true);
        CheckBox aceito = aceite.findViewById(R.id.chckAceito);

        // The first contract is of type "B": unchecked, it blocks with the toast.
        aceite.findViewById(R.id.fabAceite).performClick();
        // This is checked right after the click, without waiting, so the unchecked case must
        // answer on the main thread at once.
        assertEquals(aceite.getString(R.string.aceitar_termos), ShadowToast.getTextOfLatestToast());

        // The box is checked again before the second tap; only after both contracts are accepted
        // does the walk start MainActivity.
        aceito.setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        aceito.setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        esperar(() -> shadowOf(aceite).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(aceite).getNextStartedActivity().getComponent().getClassName());

        // Both acceptances reached the stand-in, and the stored contracts were cleared.
        ContratosActivity tela = contratos();
        ListView lista = tela.findViewById(R.id.listRegistros);
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            assertTrue(String.valueOf(lista.getAdapter().getItem(i)).contains("AceitePendente: N"));
        // The DAO on the activity's context reads the app's local store, and an empty result means
        // the walk removed the contracts it had saved.
        assertTrue(new com.qualato.central.Model.contratoAceite.ContratoAceiteDao(aceite).getAll().isEmpty());
    }

    /** On the acceptance walk, accepts the first contract, then the last one with the server down. */
    private ActivityController<AceiteEletronicoActivity> ultimoAceiteSemServidor() {
        // Returns the controller rather than just the activity, so that a caller can later drive
        // pause, stop and destroy.
        Intent proxima = entrar("bruno", "bruno123");
        ActivityController<AceiteEletronicoActivity> controle = Robolectric.buildActivity(AceiteEletronicoActivity.class, proxima).setup();
        AceiteEletronicoActivity aceite = controle.get();
        ShadowChoreographer.setPaused(true);
        CheckBox aceito = aceite.findViewById(R.id.chckAceito);
        aceito.setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        // postQueque holds one entry per acceptance sent; waiting for entry 0 to reach "S" makes
        // sure the first call has finished before the server goes down.
        esperar(() -> aceite.postQueque.get(0).getState().equals("S"));
        derrubarServidor();
        aceito.setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        esperar(() -> aceite.postQueque.get(1).getState().equals("F"));
        return controle;
    }

    @Test
    public void aceiteQueFalhouEReenviadoEAbreOMenuUmaVez() throws Exception {
        AceiteEletronicoActivity aceite = ultimoAceiteSemServidor().get();
        // Restarting loads the initial data again, and the next checked tap resends the failed
        // entry.
        religarServidor();
        ((CheckBox) aceite.findViewById(R.id.chckAceito)).setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        esperar(() -> shadowOf(aceite).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(aceite).getNextStartedActivity().getComponent().getClassName());
        // Two more seconds of looper time give any delayed second start a chance to appear; the
        // null check proves that MainActivity opened exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(aceite).getNextStartedActivity());
    }

    @Test
    public void sairDoAceiteParaDeVerificarOPedido() throws Exception {
        ActivityController<AceiteEletronicoActivity> controle = ultimoAceiteSemServidor();
        AceiteEletronicoActivity aceite = controle.get();
        religarServidor();
        ((CheckBox) aceite.findViewById(R.id.chckAceito)).setChecked(true);
        aceite.findViewById(R.id.fabAceite).performClick();
        // Back during the resend asks for confirmation, and OK on it leaves the walk; the
        // controller then destroys the activity while the resend may still be running.
        aceite.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controle.pause().stop().destroy();

        // The resent acceptance succeeds after the logout, and nothing opens the menu.
        esperar(() -> aceite.postQueque.get(1).getState().equals("S"));
        // The only start recorded is LoginActivity from the logout, so the late success did not
        // open the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(aceite).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(aceite).getNextStartedActivity());
    }
}
