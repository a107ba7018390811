/*
 * Exercises the screens reached from the main menu; each test logs in first and opens screens as a
 * user would, by clicking the menu row of a permission code. abrir turns the code into a row
 * position from the stored permission list, takes the intent the click starts and builds that
 * activity with the same intent, so the extras the menu sets arrive intact. List screens are read
 * through their adapter items as strings and matched with contains, after esperar has waited for
 * server-backed rows. The ticket detail test also writes straight into the local SQLite store to
 * cover a case the server data lacks.
 */
package com.qualato.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Fragment.AssuntoFragment;
import com.qualato.central.Fragment.ChatFragment;
import com.qualato.central.Fragment.SolucaoFragment;
import com.qualato.central.Model.DetalheHistoricoAtendimento;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Menu screens: registration data, payments, tickets and their detail, usage, authentications, franchise, contact. */
public class TelasTest extends BaseTeste {

    @Before
    public void entrarComoAna() {
        // Runs before each test so the session preferences that abrir and the screens read are in
        // place.
        entrar("ana", "ana123");
    }

    /** Clicks the menu row of the permission code and builds the screen the row starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T abrir(String codigo) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grade = menu.findViewById(R.id.gridMenu);
        String permissoes = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFORMATION",
                Context.MODE_PRIVATE).getString("permissoes", "");
        // The row position is the code's index in the comma-separated permission list, the order
        // the menu builds its rows in; e.g. with "1,2,3" code "3" is row 2.
        int posicao = Arrays.asList(permissoes.split(",")).indexOf(codigo);
        grade.getAdapter().getView(posicao, null, grade).findViewById(R.id.imgItemMenu).performClick();
        // peek leaves the intent queued so the next line can take it.
        esperar(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        try {
            Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The class named by the intent is built with that same intent, so extras such as
            // codigo or numero reach the screen as the menu set them.
            return Robolectric.buildActivity(tela, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The texts of an adapter's items. */
    private static List<String> itens(Adapter adaptador) {
        List<String> itens = new ArrayList<>();
        // A null adapter counts as empty, so the wait in linhas may begin before the screen has
        // set its adapter.
        for (int i = 0; adaptador != null && i < adaptador.getCount(); i++) {
            // Items are compared by their string form, which is why the checks match fragments
            // such as "Sequencia: 4998".
            itens.add(String.valueOf(adaptador.getItem(i)));
        }
        return itens;
    }

    /** Waits until the screen's list has at least the given number of rows and returns them. */
    private static List<String> linhas(Activity tela, int minimo) {
        ListView lista = tela.findViewById(R.id.listRegistros);
        esperar(() -> itens(lista.getAdapter()).size() >= minimo);
        // The list is read again after the wait and may hold more than minimo rows; callers check
        // the exact size themselves.
        return itens(lista.getAdapter());
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void dadosCadastraisDoMenuMostramESalvamAEdicao() {
        DadosCadastraisActivity dados = abrir("1");
        // The menu passes the client code from the session as the codigo extra.
        assertEquals("1001", dados.getIntent().getStringExtra("codigo"));
        assertEquals("Ana Paula Souza", texto(dados, R.id.txtNomeCadastro));
        assertEquals("123.456.789-09", texto(dados, R.id.txtCnpjCadastro));
        assertEquals("Avenida Paulista", texto(dados, R.id.edtEnderecoCadastro));
        assertEquals("ana@exemplo.com.br", texto(dados, R.id.edtEmailCadastro));

        ((EditText) dados.findViewById(R.id.edtComplementoCadastro)).setText("Apto 34");
        dados.findViewById(R.id.btnSalvarCadastro).performClick();
        // Saving answers asynchronously; the success toast marks its end.
        esperar(() -> "Cadastro atualizado com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        // The stored row is replaced: a fresh screen shows the saved value and keeps the rest.
        DadosCadastraisActivity denovo = Robolectric.buildActivity(DadosCadastraisActivity.class, dados.getIntent()).setup().get();
        assertEquals("Apto 34", texto(denovo, R.id.edtComplementoCadastro));
        assertEquals("Ana Paula Souza", texto(denovo, R.id.txtNomeCadastro));

        // The server kept it: the menu's lookup brings it back.
        DadosCadastraisActivity buscado = abrir("1");
        assertEquals("Apto 34", texto(buscado, R.id.edtComplementoCadastro));
        assertEquals("Avenida Paulista", texto(buscado, R.id.edtEnderecoCadastro));
    }

    @Test
    public void listasDoMenuMostramOsRegistrosDoCliente() {
        // Code 3 opens the payments list, 8 the franchise list and 10 the contacts; each is
        // awaited for its expected row count.
        List<String> pagamentos = linhas(abrir("3"), 2);
        assertEquals(2, pagamentos.size());
        assertTrue(pagamentos.get(0).contains("Sequencia: 4998"));
        assertTrue(pagamentos.get(1).contains("ValorPago: 101.96"));

        List<String> franquias = linhas(abrir("8"), 1);
        assertEquals(1, franquias.size());
        assertTrue(franquias.get(0).contains("Franquia: 500 GB"));
        assertTrue(franquias.get(0).contains("Consumido: 163 GB"));

        List<String> contatos = linhas(abrir("10"), 2);
        assertEquals(2, contatos.size());
        assertTrue(contatos.get(0).contains("Valor: (11) 4000-1234"));
    }

    @Test
    public void listaRecusadaMostraAMensagemDoServidor() {
        // Replacing the stored cnpj makes the server refuse the request.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE)
                .edit().putString("cnpj", "00.000.000/0000-00").commit();
        Activity pagamentos = abrir("3");
        // The refusal text appears in txtMensagemLista, and the list stays empty.
        esperar(() -> texto(pagamentos, R.id.txtMensagemLista).equals("Chave de integração inválida"));
        assertTrue(itens(((ListView) pagamentos.findViewById(R.id.listRegistros)).getAdapter()).isEmpty());
    }

    @Test
    public void graficosUsoSeguemOPeriodoEscolhido() {
        GraficosUsoActivity graficos = abrir("6");
        // The default period gives seven daily rows.
        List<String> dias = linhas(graficos, 7);
        assertEquals(7, dias.size());
        assertTrue(dias.get(0).contains("Data: 2025-01-27"));
        assertTrue(dias.get(0).contains("Download: 5120"));

        Spinner periodo = graficos.findViewById(R.id.spnPeriodo);
        periodo.setSelection(2);
        // Idling lets the selection callback run, which reloads the list for the period at
        // position 2.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = graficos.findViewById(R.id.listRegistros);
        esperar(() -> itens(lista.getAdapter()).size() == 2);
        List<String> meses = itens(lista.getAdapter());
        assertTrue(meses.get(0).contains("Data: 2025-01"));
        // The new period gives two rows by month, e.g. 2025-01 with download 15710.
        assertTrue(meses.get(0).contains("Download: 15710"));
    }

    @Test
    public void extratoCarregaAsProximasPaginas() {
        ExtratoAutenticacaoActivity extrato = abrir("7");
        assertEquals(2, linhas(extrato, 2).size());
        View mais = extrato.findViewById(R.id.btnCarregarMais);
        // The first page has two rows and shows the load-more button.
        assertEquals(View.VISIBLE, mais.getVisibility());

        mais.performClick();
        List<String> quatro = linhas(extrato, 4);
        // Each click appends the next page, so row 2 is the first row of the second page.
        assertEquals(4, quatro.size());
        assertTrue(quatro.get(2).contains("Inicio: 2025-01-07 09:00:00"));

        mais.performClick();
        List<String> todas = linhas(extrato, 5);
        // The third page adds a single row, for five in all.
        assertEquals(5, todas.size());
        assertTrue(todas.get(4).contains("IP: 100.64.10.35"));
        // The last page has no next one.
        assertEquals(View.GONE, mais.getVisibility());
    }

    private static void escolher(Spinner spinner, int posicao) {
        spinner.setSelection(posicao);
        // The idle lets the spinner's selection callback run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void solicitarAtendimentoEnviaAsEscolhasERecebeProtocolo() {
        SolicitarAtendimentoActivity solicitar = abrir("4");
        Spinner tipo = solicitar.findViewById(R.id.spnTipo);
        Spinner topico = solicitar.findViewById(R.id.spnTopico);
        // An adapter on the type spinner marks the form's data as loaded.
        esperar(() -> tipo.getAdapter() != null);
        // Only the active contract is offered; the topics follow the chosen type.
        assertEquals(List.of("7001"), itens(((Spinner) solicitar.findViewById(R.id.spnContrato)).getAdapter()));
        assertEquals(List.of("Suporte Técnico", "Financeiro", "Comercial"), itens(tipo.getAdapter()));
        assertEquals(List.of("Sem conexão", "Lentidão"), itens(topico.getAdapter()));
        escolher(tipo, 1);
        // Choosing type 1 reloads the topics, so the new pair is awaited before a topic is picked.
        esperar(() -> itens(topico.getAdapter()).equals(List.of("Segunda via", "Negociação")));
        escolher(topico, 1);

        ((EditText) solicitar.findViewById(R.id.edtAssunto)).setText("Quero parcelar a fatura");
        solicitar.findViewById(R.id.btnEnviarAtendimento).performClick();
        // The confirmation dialog appears only after the server answers.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        String mensagem = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        assertTrue(mensagem.startsWith("Atendimento registrado com o protocolo "));
        // The protocol is what follows the last "Protocolo: "; 11 is that prefix's length, so "...
        // Protocolo: 123" yields "123".
        String protocolo = mensagem.substring(mensagem.lastIndexOf("Protocolo: ") + 11);

        // The ticket lists with the chosen type and topic.
        List<String> atendimentos = linhas(abrir("5"), 3);
        String novo = atendimentos.get(atendimentos.size() - 1);
        assertTrue(novo.contains("Protocolo: " + protocolo));
        assertTrue(novo.contains("TipoAtend: Financeiro"));
        assertTrue(novo.contains("Topico: Negociação"));
        assertTrue(novo.contains("Assunto: Quero parcelar a fatura"));
    }

    @Test
    public void solicitarAtendimentoSemAssuntoRecusa() {
        SolicitarAtendimentoActivity solicitar = abrir("4");
        Spinner tipo = solicitar.findViewById(R.id.spnTipo);
        esperar(() -> tipo.getAdapter() != null);
        ((EditText) solicitar.findViewById(R.id.edtAssunto)).setText("   ");
        solicitar.findViewById(R.id.btnEnviarAtendimento).performClick();
        // Refused on the screen itself at once, with its own message (not the server's).
        assertEquals(solicitar.getString(R.string.assunto_vazio), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the ticket row and builds the detail screen it opens. */
    private static DetalheHistoricoAtendimentoActivity detalhe(HistoricoAtendimentosActivity historico, int posicao) {
        ListView lista = historico.findViewById(R.id.listRegistros);
        // performItemClick needs a row view; a freshly bound one from the adapter is enough for
        // the listener to get the position.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        esperar(() -> shadowOf(historico).peekNextStartedActivity() != null);
        Intent intent = shadowOf(historico).getNextStartedActivity();
        return Robolectric.buildActivity(DetalheHistoricoAtendimentoActivity.class, intent).setup().get();
    }

    private static String textoDaPagina(DetalheHistoricoAtendimentoActivity tela, Class<? extends Fragment> tipo) {
        // Idling first lets the pager attach its fragments before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f))
                return ((TextView) f.getView()).getText().toString();
        }
        throw new AssertionError(tipo.getSimpleName() + " não mostrado");
    }

    @Test
    public void atendimentoTocadoMostraODetalheGuardado() {
        HistoricoAtendimentosActivity historico = abrir("5");
        assertTrue(linhas(historico, 2).get(0).contains("Numero: 301"));

        DetalheHistoricoAtendimentoActivity encerrado = detalhe(historico, 0);
        // The row tap passes the ticket number as the numero extra.
        assertEquals("301", encerrado.getIntent().getStringExtra("numero"));
        assertEquals("20241105000301", texto(encerrado, R.id.txtProtocoloDetalheHistAtendimento));
        assertEquals("05/11/2024 09:15", texto(encerrado, R.id.txtDataABDetalheHistAtendimento));
        assertEquals("Carlos Lima", texto(encerrado, R.id.txtAtendenteDesigDetalheHistAtendimento));
        assertEquals(View.VISIBLE, encerrado.findViewById(R.id.avatar_closed).getVisibility());
        assertEquals(View.INVISIBLE, encerrado.findViewById(R.id.avatar_progress).getVisibility());
        // The status icons not in use are INVISIBLE, not GONE, so they keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, encerrado.findViewById(R.id.avatar_onwait).getVisibility());
        TabLayout abas = encerrado.findViewById(R.id.tabLayout);
        // This ticket has a subject, a solution and a chat, giving three tabs.
        assertEquals(3, abas.getTabCount());
        assertEquals("Internet sem sinal desde ontem à noite", textoDaPagina(encerrado, AssuntoFragment.class));
        ((ViewPager) encerrado.findViewById(R.id.tab_viewpager)).setCurrentItem(2);
        assertTrue(textoDaPagina(encerrado, ChatFragment.class).startsWith("Ana: Minha internet parou"));

        // A ticket in progress with no solution or chat yet: its icon and the subject tab only.
        DetalheHistoricoAtendimentoActivity andamento = detalhe(historico, 1);
        assertEquals("20250112000302", texto(andamento, R.id.txtProtocoloDetalheHistAtendimento));
        assertEquals(View.VISIBLE, andamento.findViewById(R.id.avatar_progress).getVisibility());
        assertEquals(View.INVISIBLE, andamento.findViewById(R.id.avatar_closed).getVisibility());
        // A ticket with only a subject gets a single tab.
        assertEquals(1, ((TabLayout) andamento.findViewById(R.id.tabLayout)).getTabCount());

        // A stored ticket without a subject: each page follows the tab it stands under.
        new SQLiteHelper(historico).salvar_detalhe(new DetalheHistoricoAtendimento("303", "20250201000303", "2025-02-01",
                "10:00", "Suporte", "Técnico", "Ana", "Encerrado", "Carlos Lima", "Manual", "", "Roteador trocado", "Ana: Obrigada"));
        DetalheHistoricoAtendimentoActivity semAssunto = Robolectric.buildActivity(DetalheHistoricoAtendimentoActivity.class,
                new Intent().putExtra("numero", "303")).setup().get();
        // The empty subject drops the subject tab, leaving solution and chat.
        assertEquals(2, ((TabLayout) semAssunto.findViewById(R.id.tabLayout)).getTabCount());
        FragmentPagerAdapter paginas = (FragmentPagerAdapter) ((ViewPager) semAssunto.findViewById(R.id.tab_viewpager)).getAdapter();
        assertEquals("Solução", paginas.getPageTitle(0));
        // Page 0 is now the solution, so titles and fragments shift together with the tabs.
        assertTrue(paginas.getItem(0) instanceof SolucaoFragment);
        assertEquals("Roteador trocado", textoDaPagina(semAssunto, SolucaoFragment.class));
    }
}
