/*
 * Drives the app's SOAP client classes over HTTP to a local endpoint, with one server operation or
 * short workflow per test, and checks the replies. A reply comes back in one of two forms. One is
 * a String array whose element 0 is "S" or "N" and element 1 a message. The other is an array of
 * SoapObject records, read one named field at a time through campo and campos. Before each test
 * the session login in the USER_INFORMATION shared preferences is set, and tests of calls made
 * without a session clear it first. Several tests change server data, such as passwords, contacts,
 * address and payment notices, then read the change back with a second call, so they depend on the
 * server keeping state between calls.
 */
package com.qualato.central;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.*;

import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Every SOAP call through its own *WS class and transport, against the server stand-in. */
public class WebServiceTest extends BaseTeste {

    /**
     * Fixed loopback endpoint passed to every client object; the tests need a SOAP server
     * listening on this port.
     */
    private static final String URL = "http://127.0.0.1:8931/soap";
    /**
     * Integration key derived from a tax-id string by ChaveIntegracao and accepted by the server;
     * being static, it is built once for the class.
     */
    private static final String CHAVE = new ChaveIntegracao().criarChaveIntegracao("11.222.333/0001-81");
    /**
     * Key derived from a different tax id, used where the reply must be "N" with "Chave de
     * integração inválida".
     */
    private static final String ERRADA = new ChaveIntegracao().criarChaveIntegracao("99.888.777/0001-66");

    private Context ctx;

    @Before
    public void comoAna() {
        // Robolectric's application context, shared by every client object and by the preference
        // writes in usuario.
        ctx = RuntimeEnvironment.getApplication();
        // Gives each test the same logged-in session unless the test clears it with usuario(null).
        usuario("ana");
    }

    private void usuario(String login) {
        // commit() writes synchronously, so the login is stored before the test's next call; a
        // null login removes the key, as Android's putString does for null.
        ctx.getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).edit().putString("usuario", login).commit();
    }

    private String[] logar(String chave, String login, String senha) throws Exception {
        // The login is kept in a static field of LoginWS, so it is set on every call here rather
        // than once per instance.
        LoginWS.setEdtLogin(login);
        // Fixed platform, version and serial arguments; the returned array is the raw reply, with
        // the status at index 0.
        return new LoginWS(URL, ctx).logar(chave, login, senha, "Android", "14", "serial");
    }

    /** One field of a reply record. */
    private static String campo(Object registro, String nome) {
        // getProperty throws a RuntimeException for a field the record lacks, so a wrong field
        // name fails the test instead of comparing null; toString gives a leaf's text.
        return ((SoapObject) registro).getProperty(nome).toString();
    }

    private static List<String> campos(Object[] registros, String nome) {
        // Keeps the records' order, so comparing with List.of checks both values and order; an
        // empty reply gives an empty list.
        List<String> valores = new ArrayList<>();
        for (Object r : registros) {
            valores.add(campo(r, nome));
        }
        return valores;
    }

    @Test
    public void loginAceitaSenhaCertaERecusaSenhaOuChaveErrada() throws Exception {
        // Successful reply: status at index 0, client code at 2 and the user's full name at 3.
        String[] ok = logar(CHAVE, "ana", "ana123");
        assertEquals("S", ok[0]);
        assertEquals("1001", ok[2]);
        assertEquals("Ana Paula Souza", ok[3]);
        assertEquals("35000010", ok[8]);

        String[] senhaErrada = logar(CHAVE, "ana", "errada");
        // A refused login returns exactly two elements, status and message, and assertArrayEquals
        // checks that length too.
        assertArrayEquals(new String[] {"N", "Usuário ou senha inválidos"}, senhaErrada);
        String[] chaveErrada = logar(ERRADA, "ana", "ana123");
        assertArrayEquals(new String[] {"N", "Chave de integração inválida"}, chaveErrada);
    }

    @Test
    public void cadastroDeNovoUsuarioConfirmadoPeloCodigoSmsPermiteEntrar() throws Exception {
        // Registration runs with no session login stored.
        usuario(null);
        String[] cadastro = new CadastrarNovoUsuarioWS(URL, ctx)
                .cadastrarNovoUsuarioWS(CHAVE, "123.456.789-09", "(11) 98888-7777", "nova1", "nova1");
        assertEquals("S", cadastro[0]);
        // Element 2 of the registration reply is passed to the SMS call, whose own element 2 is
        // the code validated below.
        String[] sms = new EnviarSMSConfirmacaoCadastroWS(URL, ctx).enviarSMS(CHAVE, cadastro[2]);
        assertEquals("S", sms[0]);

        ValidarCodigoConfirmacaoCadastroWS validar = new ValidarCodigoConfirmacaoCadastroWS(URL, ctx);
        // Chooses a code that cannot equal the one sent: if the server sent "000000" the wrong
        // code is "000001", otherwise it is "000000".
        String outro = sms[2].equals("000000") ? "000001" : "000000";
        assertEquals("N", validar.validarCodigoConfirmacao(CHAVE, outro)[0]);
        String[] confirmado = new ValidarCodigoConfirmacaoCadastroWS(URL, ctx).validarCodigoConfirmacao(CHAVE, sms[2]);
        assertEquals("S", confirmado[0]);
        // The confirmation gives the tax id as bare digits, and that string then works as the
        // login with the registered password.
        assertEquals("12345678909", confirmado[2]);

        String[] login = logar(CHAVE, "12345678909", "nova1");
        assertEquals("S", login[0]);
        assertEquals("1001", login[2]);
    }

    @Test
    public void redefinicaoDeSenhaPeloCodigoSmsTrocaASenhaDoLogin() throws Exception {
        usuario(null);
        String[] pedido = new RedefinirSenhaWS(URL, ctx).redefinirSenha(CHAVE, "bruno", "987.654.321-00", "(11) 97777-6666");
        assertEquals("S", pedido[0]);
        String[] sms = new EnviarSMSRedefinicaoSenhaWS(URL, ctx).enviarSMSRedefinirSenha(CHAVE, pedido[2]);
        assertEquals("S", sms[0]);

        // Through its own transport (it used the registration one): the new password takes.
        String[] redefinida = new ValidarCodigoRedefinicaoSenhaWS(URL, ctx)
                .validarCodigoConfirmacao(CHAVE, sms[2], "bruno", "bruno456", "bruno456");
        assertEquals("S", redefinida[0]);
        // ShadowLog records android.util.Log calls per tag; the newest entry under this tag must
        // carry the reset envelope prefix, and an empty list would fail with an index error.
        List<ShadowLog.LogItem> envios = ShadowLog.getLogsForTag("centralValidarCodigo");
        assertTrue(envios.get(envios.size() - 1).msg.startsWith("Envelope Validar Codigo Red. Senha: "));
        // The new password is accepted and the old one refused; this password is not set back
        // afterwards, so no later test can log in with the old one.
        assertEquals("S", logar(CHAVE, "bruno", "bruno456")[0]);
        assertEquals("N", logar(CHAVE, "bruno", "bruno123")[0]);
    }

    @Test
    public void instanciaReusadaQueNaoAlcancaOServidorDevolveNull() throws Exception {
        LoginWS.setEdtLogin("ana");
        LoginWS login = new LoginWS(URL, ctx);
        AlterarSenhaWS alterar = new AlterarSenhaWS(URL, ctx);
        // Both instances first receive a real reply, an accepted login and a refused change, so
        // each has held a non-null result before the server goes away.
        assertEquals("S", login.logar(CHAVE, "ana", "ana123", "Android", "14", "serial")[0]);
        assertEquals("N", alterar.alterar(CHAVE, "1001", "ana", "errada", "ana456", "ana456")[0]);

        // Not the earlier reply, which would pass for this call's answer.
        derrubarServidor();
        // After derrubarServidor the same instances must return null rather than throw.
        assertNull(login.logar(CHAVE, "ana", "ana123", "Android", "14", "serial"));
        assertNull(alterar.alterar(CHAVE, "1001", "ana", "errada", "ana456", "ana456"));
    }

    @Test
    public void alterarSenhaTrocaASenhaDoLogin() throws Exception {
        AlterarSenhaWS alterar = new AlterarSenhaWS(URL, ctx);
        // A wrong current password gives "N" and leaves the password as it was, which the next
        // call relies on.
        assertEquals("N", alterar.alterar(CHAVE, "1001", "ana", "errada", "ana456", "ana456")[0]);
        assertEquals("S", new AlterarSenhaWS(URL, ctx).alterar(CHAVE, "1001", "ana", "ana123", "ana456", "ana456")[0]);
        try {
            assertEquals("S", logar(CHAVE, "ana", "ana456")[0]);
            assertEquals("N", logar(CHAVE, "ana", "ana123")[0]);
        } finally {
            // Restores the original password even when an assertion above fails, so other tests
            // can still log in with it.
            new AlterarSenhaWS(URL, ctx).alterar(CHAVE, "1001", "ana", "ana456", "ana123", "ana123");
        }
    }

    @Test
    public void atendimentoSolicitadoApareceNoHistoricoNoFiltroENosDetalhes() throws Exception {
        Object[] campos = new CarregarCamposAtendimentoWS(URL, ctx).carregarCamposAtendimento(CHAVE, 1001, "Financeiro");
        // Topics come in server order, so record 1 is the negotiation topic used below in the
        // request and in the filter.
        assertEquals(List.of("Segunda via", "Negociação"), campos(campos, "Topico"));
        Object[] contratos = new ListarContratosAtivosWS(URL, ctx).listarContratosAtivosWS(CHAVE, 1001);
        assertEquals(List.of("7001"), campos(contratos, "Numero"));

        String[] resposta = new SolicitarAtendimentoWS(URL, ctx).solicitarAtendimento(CHAVE, 1001, "ana", "Ana",
                "7001", "Financeiro", campo(campos[1], "Topico"), "Parcelar a fatura de janeiro");
        assertEquals("S", resposta[0]);
        // Element 2 of the reply is the new request's protocol, which is then looked for in the
        // history and in the filter.
        String protocolo = resposta[2];

        Object[] historico = new HistoricoAtendimentoWS(URL, ctx).buscarHistoricoAtendimento(CHAVE, 1001);
        assertTrue(campos(historico, "Protocolo").contains(protocolo));

        // Today's ISO date is used as both ends of the filter range, so the range is just the day
        // the request was made.
        String hoje = LocalDate.now().toString();
        Object[] filtrados = new FiltrarWS(URL, ctx).filtrar(CHAVE, 1001, "Financeiro", "Negociação", hoje, hoje, "Em espera");
        assertEquals(List.of(protocolo), campos(filtrados, "Protocolo"));
        // A new request is "Em espera", so the same filter with "Encerrado" finds nothing.
        assertEquals(0, new FiltrarWS(URL, ctx).filtrar(CHAVE, 1001, "Financeiro", "Negociação", hoje, hoje, "Encerrado").length);

        // The record's Numero, not its protocol, is the key the details call takes.
        int numero = Integer.parseInt(campo(filtrados[0], "Numero"));
        Vector<SoapObject> detalhe = new DetalhesHistoricoAtendimentosWS(URL, ctx).detalhesHistoricoAtendimento(CHAVE, numero);
        // The details reply is a Vector: element 0 is the status text and element 2 the request
        // record.
        assertEquals("S", detalhe.get(0).toString());
        assertEquals("Parcelar a fatura de janeiro", campo(detalhe.get(2), "Assunto"));
        assertEquals("Em espera", campo(detalhe.get(2), "Situacao"));
    }

    @Test
    public void contatoAdicionadoApareceNaLista() throws Exception {
        String[] r = new AdicionarContatoWS(URL, ctx).adicionarContato(CHAVE, 1001, "João Souza", "joao@exemplo.com.br",
                0, "Financeiro", "(11) 95555-0000", "", "");
        assertEquals("S", r[0]);
        Object[] contatos = new ContatoWS(URL, ctx).contato(CHAVE, 1001);
        // Assumes new contacts are appended, so the one just added is the last record.
        Object ultimo = contatos[contatos.length - 1];
        assertEquals("João Souza", campo(ultimo, "Descricao"));
        // The list's Valor joins the e-mail and the phone given above with " / ".
        assertEquals("joao@exemplo.com.br / (11) 95555-0000", campo(ultimo, "Valor"));
    }

    @Test
    public void debitosPendentesSaoSoDoClienteComDetalhes() throws Exception {
        Object[] debitos = new DebitosPendentesWS(URL, ctx).buscarDebitosPendentes(CHAVE, 1001);
        // Sequences come in reply order, so debitos[1] is 5002, the debit the payment-notice test
        // updates.
        assertEquals(List.of("5001", "5002"), campos(debitos, "Sequencia"));
        // The overdue one grows by fine and interest; the one not yet due keeps its value.
        assertTrue(Double.parseDouble(campo(debitos[0], "ValorAtualizado")) > 99.90);
        assertEquals("99.90", campo(debitos[1], "ValorAtualizado"));
        // Another client's debits are refused to this user.
        assertNull(new DebitosPendentesWS(URL, ctx).buscarDebitosPendentes(CHAVE, 1002));

        Object[] itens = new DetalhesDebitosPendentesWS(URL, ctx).buscarDetalheDebitosPendentes(CHAVE, 5001);
        assertEquals(List.of("Plano Fibra 300 Mega", "Locação de roteador Wi-Fi"), campos(itens, "Descricao"));
        // A sequence outside this client's debits gives null.
        assertNull(new DetalhesDebitosPendentesWS(URL, ctx).buscarDetalheDebitosPendentes(CHAVE, 6001));
    }

    @Test
    public void avisoDePagamentoApareceNoDebito() throws Exception {
        String[] r = new EnviaAvisoPagamentoWS(URL, ctx).enviaAvisoPagamento(CHAVE, "5002", "2030-05-08", "1001");
        assertEquals("S", r[0]);
        Object[] debitos = new DebitosPendentesWS(URL, ctx).buscarDebitosPendentes(CHAVE, 1001);
        // The notice date sent for 5002 shows up as AvisoPagto of that debit, second in the list.
        assertEquals("2030-05-08", campo(debitos[1], "AvisoPagto"));
    }

    @Test
    public void cadastroDoClienteBuscadoEAtualizado() throws Exception {
        String[] cadastro = new BuscarCadastroClientesWS(URL, ctx).buscarCadastroClientes(CHAVE, 1001);
        // Index 2 of the customer record holds the full name.
        assertEquals("Ana Paula Souza", cadastro[2]);
        // The address arguments run district, street, number and an empty complement, and the
        // record returns them at 8, 9 and 10; elements 12 to 15 are sent back unchanged, and 15 is
        // checked afterwards to be the same.
        String[] r = new AtualizarCadastroClientesWS(URL, ctx).atualizarCadastroCliente(CHAVE, 1001, "ana", "ana123",
                "04538-133", "Itaim Bibi", "Avenida Brigadeiro Faria Lima", "3477", "", cadastro[12], cadastro[13],
                cadastro[14], cadastro[15]);
        assertEquals("S", r[0]);
        String[] depois = new BuscarCadastroClientesWS(URL, ctx).buscarCadastroClientes(CHAVE, 1001);
        assertEquals("Avenida Brigadeiro Faria Lima", depois[9]);
        assertEquals("3477", depois[10]);
        assertEquals("Itaim Bibi", depois[8]);
        assertEquals(cadastro[15], depois[15]);
    }

    @Test
    public void boletoPorEmailELinhaDigitavel() throws Exception {
        // An empty address sends the boleto to the e-mail on record; a given address is used
        // instead, as the next call shows.
        assertEquals("Boleto enviado para ana@exemplo.com.br",
                new EnviarBoletoEmailWS(URL, ctx).enviarBoletoEmail(CHAVE, "5001", "")[1]);
        assertEquals("Boleto enviado para outro@exemplo.com.br",
                new EnviarBoletoEmailWS(URL, ctx).enviarBoletoEmail(CHAVE, "5001", "outro@exemplo.com.br")[1]);

        // The last argument chooses delivery: "N" returns the line in element 2, while "S" reports
        // an SMS to the registered phone.
        String[] linha = new EnviarLinhaDigitavelWS(URL, ctx).enviarLinhaDigitavel(CHAVE, "5002", "2030-05-10", "", "N");
        assertEquals("S", linha[0]);
        // Bank 237 and the value 99,90 of the debit, as a boleto line carries them.
        assertTrue(linha[2], linha[2].startsWith("23790.") && linha[2].endsWith("0000009990"));
        String[] sms = new EnviarLinhaDigitavelWS(URL, ctx).enviarLinhaDigitavel(CHAVE, "5002", "2030-05-10", "", "S");
        assertEquals("Linha digitável enviada por SMS para (11) 98888-7777", sms[1]);
    }

    @Test
    public void extratoPaginadoEPesquisaFiltrada() throws Exception {
        List<String> inicios = new ArrayList<>();
        // An empty cursor asks for the first page; the do-while makes that first request before it
        // tests the cursor.
        String proximo = "";
        int paginas = 0;
        do {
            Object[] pagina = new ExtratoAutenticacaoWS(URL, ctx).extratoAutenticacao(CHAVE, 1001, proximo);
            inicios.addAll(campos(pagina, "Inicio"));
            // The next cursor sits on the page's last record, and an empty one ends the loop; an
            // empty page would throw here.
            proximo = campo(pagina[pagina.length - 1], "ProximoExtrato");
            paginas++;
        } while (!proximo.isEmpty());
        assertEquals(3, paginas);
        assertEquals(5, inicios.size());
        assertEquals("2025-01-09 10:15:00", inicios.get(4));

        // Searches with a date, a ">=" comparison and a hardware-address string, with the other
        // filters empty; both matches are on or after that date and share one IP.
        Object[] achados = new PesquisarWS(URL, ctx).pesquisarExtratos(CHAVE, 1001, "", "2025-01-06", ">=", "", "",
                "AA:BB:CC:00:11:22", "", "");
        assertEquals(List.of("2025-01-06 07:45:00", "2025-01-08 06:30:00"), campos(achados, "Inicio"));
        assertEquals(List.of("100.64.10.21", "100.64.10.21"), campos(achados, "IP"));
    }

    @Test
    public void usoDaFranquiaSomadoPorSemana() throws Exception {
        Object[] franquias = new ContratoFranquiasWS(URL, ctx).buscarContratosFranquias(CHAVE, 1001);
        // The first plan's server and source fields are passed back unchanged to select its usage
        // series.
        Object f = franquias[0];
        assertEquals("163 GB", campo(f, "Consumido"));
        Object[] semanas = new GraficosUsoWS(URL, ctx).graficoUso(CHAVE, campo(f, "Servidor"), campo(f, "Fonte"),
                campo(f, "FonteKey"), campo(f, "FonteKey2"), "semana");
        assertEquals(List.of("2025-01-27", "2025-02-03"), campos(semanas, "Data"));
        // One record per week, in date order, with download and upload summed for that week.
        assertEquals(List.of("23010", "13600"), campos(semanas, "Download"));
        assertEquals(List.of("2650", "1560"), campos(semanas, "Upload"));
    }

    @Test
    public void historicoDePagamentosEVerificacaoSoComAChave() throws Exception {
        Object[] pagamentos = new HistoricoPagamentoWS(URL, ctx).buscarHistoricoPagamentos(CHAVE, 1001);
        assertEquals(List.of("99.90", "101.96"), campos(pagamentos, "ValorPago"));

        // Only the key: "S" where the client has payments, "N" where it has none or the key is wrong.
        HistoricoPagamentoWS ws = new HistoricoPagamentoWS(URL, ctx);
        assertArrayEquals(new String[] {"S", "Histórico de pagamentos"}, ws.verificaSimOuNao(CHAVE, 1001));
        // Client 1002 has no payment history, so the key is valid and the answer is still "N".
        assertArrayEquals(new String[] {"N", "Nenhum pagamento encontrado"}, ws.verificaSimOuNao(CHAVE, 1002));
        assertArrayEquals(new String[] {"N", "Chave de integração inválida"}, ws.verificaSimOuNao(ERRADA, 1001));
    }

    @Test
    public void consultasSemSessaoCidadesNomeUsuarioEFacebook() throws Exception {
        usuario(null);
        // MobileAppCentralWS takes only the URL, with no context, and still needs a valid key.
        Object[] cidades = new MobileAppCentralWS(URL).buscarCidade(CHAVE);
        assertEquals(List.of("São Paulo", "Santo André", "São Bernardo do Campo"), campos(cidades, "Municipio"));
        assertArrayEquals(new String[] {"N", "Chave de integração inválida"}, new MobileAppCentralWS(URL).verificaSimOuNao(ERRADA));

        Object[] nome = new NomeUsuarioWS(URL, ctx).buscarNomeUsuario(CHAVE, "bruno");
        assertEquals("Bruno Costa", campo(nome[0], "Nome"));
        // Looks the login up by tax id and phone; element 2 of the reply is the login found.
        String[] achado = new BuscarUsuarioWS(URL, ctx).buscarUsuario(CHAVE, "987.654.321-00", "(11) 97777-6666");
        assertEquals("bruno", achado[2]);
        // With empty login and password, the e-mail and "F" arguments alone give a successful
        // login for client 1002.
        String[] facebook = new LoginFacebookWS(URL, ctx).loginFacebookWS(CHAVE, "", "", "Android", "14", "serial",
                "bruno@exemplo.com.br", "F");
        assertEquals("S", facebook[0]);
        assertEquals("1002", facebook[2]);
    }
}
