/*
 * Drives the app from its first screen through the provider lookup, login and main menu under
 * Robolectric, and checks what each step leaves in SharedPreferences and which activity it starts
 * next. In most tests the base-class helper entrar logs in first, and the session it writes under
 * USER_INFORMATION is then read by the menu and later screens. The prefs helper opens those same
 * files, so a test can check them or force a state, such as an expired session or an older service
 * version. Server-backed steps are awaited with esperar polling a condition, while results of
 * plain clicks are asserted at once.
 */
package com.qualato.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start to menu: provider lookup, login, menu rows and their gates, logout, card removal. */
public class InicioTest extends BaseTeste {

    /**
     * Opens the named file of the Robolectric application in private mode; the test reads here
     * what the activities wrote, so a value put here is what they see on their next read.
     */
    private static SharedPreferences prefs(String nome) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nome, Context.MODE_PRIVATE);
    }

    @Test
    public void provedorEncontradoGuardaDadosEAbreLogin() {
        // entrar hands back the intent the login started, which is checked at the end; a
        // successful login also leaves the provider's base URL under host.
        Intent proxima = entrar("ana", "ana123");
        assertEquals("http://127.0.0.1:8931/", prefs("URLPREFS").getString("host", null));

        // A provider already stored sends the launcher straight to the login.
        SelecionarProvedorActivity selecao = Robolectric.buildActivity(SelecionarProvedorActivity.class).create().get();
        // Only create is run, not setup, because with a host already stored the launcher redirects
        // during onCreate; it also finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(selecao).getNextStartedActivity().getComponent().getClassName());
        assertTrue(selecao.isFinishing());
        assertEquals(NovaMainActivity.class.getName(), proxima.getComponent().getClassName());
    }

    @Test
    public void provedorDesconhecidoMostraMensagemDoServidor() {
        // setup runs the full lifecycle with no stored provider, so the lookup form stays on
        // screen.
        SelecionarProvedorActivity selecao = Robolectric.buildActivity(SelecionarProvedorActivity.class).setup().get();
        ((EditText) selecao.findViewById(R.id.edtCodigoProvedor)).setText("outro");
        selecao.findViewById(R.id.btnBuscarProvedor).performClick();
        // The lookup answers asynchronously; waiting for any toast keeps the checks from racing
        // the response.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the word provedor is matched, so the check holds for any wording of the server's
        // refusal that contains it.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("provedor"));
        assertNull(shadowOf(selecao).getNextStartedActivity());
        // A refused lookup starts nothing and writes no host.
        assertFalse(prefs("URLPREFS").contains("host"));
    }

    @Test
    public void alterarProvedorVoltaAoLoginComONovo() {
        AlterarProvedorActivity alterar = Robolectric.buildActivity(AlterarProvedorActivity.class).setup().get();
        ((EditText) alterar.findViewById(R.id.edtCodigoProvedor)).setText("qualato");
        // A found provider sends this screen to the login and stores the provider's registration
        // number under cnpj.
        alterar.findViewById(R.id.btnBuscarProvedor).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still finds
        // it.
        esperar(() -> shadowOf(alterar).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(alterar).getNextStartedActivity().getComponent().getClassName());
        assertEquals("11.222.333/0001-81", prefs("URLPREFS").getString("cnpj", null));
    }

    @Test
    public void buscaDeProvedorSemRespostaFechaODialogoEFicaNaTela() throws Exception {
        // An HTTP error status, then no server at all, on the launcher and on the provider change.
        servidorQueResponde(503, "Serviço indisponível");
        buscarSemResposta(SelecionarProvedorActivity.class);
        buscarSemResposta(AlterarProvedorActivity.class);
        // From here the same two screens meet a connection failure instead of an HTTP error
        // status.
        derrubarServidor();
        buscarSemResposta(SelecionarProvedorActivity.class);
        buscarSemResposta(AlterarProvedorActivity.class);
        // None of the four failed lookups may leave a host behind.
        assertFalse(prefs("URLPREFS").contains("host"));
    }

    /**
     * The bound accepts AlterarProvedorActivity because it extends SelecionarProvedorActivity, so
     * one routine covers both screens with the same view ids.
     */
    private static void buscarSemResposta(Class<? extends SelecionarProvedorActivity> tela) {
        // Clearing the toast from the previous call keeps the non-null check from passing on stale
        // text.
        ShadowToast.reset();
        SelecionarProvedorActivity selecao = Robolectric.buildActivity(tela).setup().get();
        ((EditText) selecao.findViewById(R.id.edtCodigoProvedor)).setText("qualato");
        selecao.findViewById(R.id.btnBuscarProvedor).performClick();
        // The closing of the latest dialog marks the end of the request; the toast and
        // started-activity checks only run after it.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selecao).getNextStartedActivity());
    }

    @Test
    public void loginGuardaASessaoDoCliente() {
        entrar("ana", "ana123");
        SharedPreferences info = prefs("USER_INFORMATION");
        // The client code, base host and session end are stored for later screens; final_sessao
        // must lie in the future.
        assertEquals(1001, info.getInt("codigo_cliente", 0));
        assertEquals("http://127.0.0.1:8931/", info.getString("host_base", null));
        assertTrue(info.getLong("final_sessao", 0) > System.currentTimeMillis());
        // The permission list holds the code whose menu row opens ContratosActivity.
        assertTrue(info.getString("permissoes", "").contains("80880"));
        // The registration number of the provider used is also kept in the separate LASTLOG file.
        assertEquals("11.222.333/0001-81", prefs("LASTLOG").getString("lastCnpj", null));
    }

    @Test
    public void senhaErradaMostraMensagemENaoGuardaNada() {
        Intent proxima = entrar("ana", "errada");
        // A refused login makes entrar return null instead of an intent.
        assertNull(proxima);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("senha"));
        // Nothing of the session is written on refusal.
        assertFalse(prefs("USER_INFORMATION").contains("codigo_cliente"));
    }

    @Test
    public void contratosPendentesLevamAoAceiteEletronico() {
        Intent proxima = entrar("bruno", "bruno123");
        // For this user the login leads to the electronic acceptance screen instead of the menu.
        assertEquals(AceiteEletronicoActivity.class.getName(), proxima.getComponent().getClassName());
    }

    /** The menu as MainActivity builds it, and the row at the given position (getView binds it). */
    private static View linha(MainActivity menu, int posicao) {
        GridView grade = menu.findViewById(R.id.gridMenu);
        // A null convertView makes the adapter inflate and bind a fresh row, so each call reflects
        // the preferences at that moment; the version check in menuMostraUmaLinhaPorPermissao
        // relies on this.
        return grade.getAdapter().getView(posicao, null, grade);
    }

    @Test
    public void menuMostraUmaLinhaPorPermissao() {
        entrar("bruno", "bruno123");
        // The version is written before the menu is built; 34000000 keeps the logout row visible.
        prefs("USER_INFORMATION").edit().putString("ws_version", "34000000").commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter adaptador = ((GridView) menu.findViewById(R.id.gridMenu)).getAdapter();
        // Three permissions give three rows, registration data first and logout last.
        assertEquals(3, adaptador.getCount());
        assertEquals(menu.getString(R.string.dadosCadastrais), ((TextView) linha(menu, 0).findViewById(R.id.txtItemMenu)).getText().toString());
        assertEquals(menu.getString(R.string.sair), ((TextView) linha(menu, 2).findViewById(R.id.txtItemMenu)).getText().toString());

        // From version 35000000 on, the logout row is hidden.
        prefs("USER_INFORMATION").edit().putString("ws_version", "35000000").commit();
        // The menu is not rebuilt; only the row is bound again, so the check relies on getView
        // reading ws_version at bind time.
        assertEquals(View.GONE, linha(menu, 2).getVisibility());
    }

    @Test
    public void linhaComSessaoEncerradaVoltaAoLogin() {
        entrar("ana", "ana123");
        // Moving the session end one second into the past makes the next row click treat the
        // session as closed.
        prefs("USER_INFORMATION").edit().putLong("final_sessao", System.currentTimeMillis() - 1000).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 is an ordinary destination row, yet the click leads to the login and finishes the
        // menu.
        linha(menu, 1).findViewById(R.id.imgItemMenu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void linhasAbremSeusDestinos() {
        entrar("ana", "ana123");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The codes line up with menu positions, one row per code in stored order.
        String[] codigos = prefs("USER_INFORMATION").getString("permissoes", "").split(",");
        // destinos[i] is the screen expected at row i; index 0 is left null and the loop starts at
        // 1.
        Class<?>[] destinos = {null, DebitosPendentesActivity.class, HistoricoPagamentosActivity.class,
                SolicitarAtendimentoActivity.class, HistoricoAtendimentosActivity.class, GraficosUsoActivity.class,
                ExtratoAutenticacaoActivity.class, ContratoFranquiasActivity.class, MeusCartoesActivity.class,
                ContatoActivity.class};
        for (int i = 1; i < destinos.length; i++) {
            // Row i carries code i+1, e.g. row 3 has code "4" and must open
            // SolicitarAtendimentoActivity.
            assertEquals(String.valueOf(i + 1), codigos[i]);
            linha(menu, i).findViewById(R.id.imgItemMenu).performClick();
            assertEquals(destinos[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The remaining codes are found by value, so their place in the list does not matter.
        int chat = java.util.Arrays.asList(codigos).indexOf("75");
        linha(menu, chat).findViewById(R.id.imgItemMenu).performClick();
        assertEquals(ContatosChatActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        int contratos = java.util.Arrays.asList(codigos).indexOf("80880");
        linha(menu, contratos).findViewById(R.id.imgItemMenu).performClick();
        assertEquals(ContratosActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        int whatsapp = java.util.Arrays.asList(codigos).indexOf("9999");
        linha(menu, whatsapp).findViewById(R.id.imgItemMenu).performClick();
        // Code 9999 starts no activity of the app but a VIEW intent whose data is the URL stored
        // under URLWhatsapp.
        Intent site = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(prefs("USER_INFORMATION").getString("URLWhatsapp", null), site.getDataString());
    }

    /** Logs bruno in with the old menu (logout row shown) and confirms the logout dialog. */
    private static MainActivity sair(boolean manterUsuario) {
        entrar("bruno", "bruno123");
        prefs("USER_INFORMATION").edit().putString("ws_version", "34000000").commit();
        // manterUsuario in LASTLOG decides whether logout keeps the saved login.
        prefs("LASTLOG").edit().putBoolean("manterUsuario", manterUsuario).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 2 is the logout row only because the older version was just written.
        linha(menu, 2).findViewById(R.id.imgItemMenu).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the confirmation queued, so the checks below see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Whichever way manterUsuario is set, usuario is removed from the session file.
        assertFalse(prefs("USER_INFORMATION").contains("usuario"));
        return menu;
    }

    @Test
    public void sairSemManterUsuarioApagaOLoginGuardado() {
        // A stored login is seeded so that logout has something to erase.
        prefs("USER_INFORMATION_AUX").edit().putString("usuario", "antigo").commit();
        sair(false);
        assertFalse(prefs("USER_INFORMATION_AUX").contains("usuario"));
    }

    @Test
    public void sairMantendoUsuarioPreencheOLogin() {
        sair(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With manterUsuario true, a fresh login screen is filled with the last user name and
        // password.
        assertEquals("bruno", ((EditText) login.findViewById(R.id.edtUsuario)).getText().toString());
        assertEquals("bruno123", ((EditText) login.findViewById(R.id.edtSenha)).getText().toString());
    }

    @Test
    public void excluirCartoesFechaATelaEDepoisRecusa() throws Exception {
        entrar("ana", "ana123");
        MeusCartoesActivity cartoes = Robolectric.buildActivity(MeusCartoesActivity.class).setup().get();
        cartoes.findViewById(R.id.btnExcluirCartoes).performClick();
        // The removal answers asynchronously, so the screen's finishing is polled.
        esperar(cartoes::isFinishing);

        // No card left: the server's refusal is shown and the screen stays open.
        MeusCartoesActivity denovo = Robolectric.buildActivity(MeusCartoesActivity.class).setup().get();
        denovo.findViewById(R.id.btnExcluirCartoes).performClick();
        // The server's own refusal text is shown as the toast.
        esperar(() -> "Nenhum cartão cadastrado".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(denovo.isFinishing());

        // An error page that is not JSON shows the generic server error.
        servidorQueResponde(502, "<html>Bad Gateway</html>");
        // The same screen instance is clicked again, so the button still works after a refusal.
        denovo.findViewById(R.id.btnExcluirCartoes).performClick();
        esperar(() -> denovo.getString(R.string.erro_servidor).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(denovo.isFinishing());
    }
}
