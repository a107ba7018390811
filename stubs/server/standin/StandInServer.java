/*
 * Servidor substituto (stand-in) do servidor do provedor, usado no desenvolvimento e nos testes.
 * O servidor real não pode ser obtido; este programa responde a todas as operações SOAP (POST
 * /soap) e a todos os endpoints JSON (POST /buscarProvedor, /buscarCliente, ...) que o aplicativo
 * chama, nos formatos que as classes do aplicativo leem, a partir de stubs/server/dados.json.
 *
 * Iniciar (da raiz do projeto; veja o README):
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=test
 * Nos testes: StandInServer s = StandInServer.start(8931, "stubs/server/dados.json"); ... s.stop();
 * Cada start carrega uma cópia nova dos dados; a porta 0 escolhe uma porta livre (veja port()).
 *
 * Trabalho real: confere a chave de integração (SHA-256 em hexadecimal minúsculo dos dígitos do
 * CNPJ do provedor) em toda chamada e o usuário (exceto no login e nos fluxos de cadastro e de
 * senha), responde pelo código de cliente enviado (só o do próprio usuário) e guarda em memória o
 * que recebe, para que as respostas seguintes o reflitam: avisos de pagamento (AvisoPagto do
 * débito), atendimentos novos (com Protocolo), contatos, contratos aceitos, senhas alteradas ou
 * redefinidas, usuários novos (ativos depois do código SMS), cartões excluídos e o cadastro
 * alterado. Pedidos só com ChaveIntegracao (verificaSimOuNao) recebem [status, mensagem] sem
 * listas, com "N" quando a lista pedida está vazia. Recusas: ["N", mensagem] com HTTP 200; só uma
 * operação desconhecida recebe SOAP Fault (HTTP 500).
 *
 * Substitutos simples: SMS e e-mails não saem daqui (ficam numa lista em memória). Como não há
 * SMS, EnviarSMSConfirmacaoCadastro e EnviarSMSRedefinicaoSenha devolvem o código gerado como
 * terceiro item: ["S", "Código enviado por SMS", código]. LoginFacebook entra como o cliente cujo
 * Email é o enviado. Pagamento com cartão não existe no código e não é atendido. O PDF do boleto
 * e a imagem do Pix são gerados em código (Documentos).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Servidor HTTP substituto: SOAP em /soap, JSON nos demais caminhos. */
public class StandInServer {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] CADASTRO = {"Nome", "CNPJ_CNPF", "RG_IE", "CEP", "UF", "Cidade", "Bairro",
        "Endereco", "Numero", "Complemento", "TelComercial", "TelResidencial", "TelCelular", "Email"};
    private static final Set<String> SEM_LOGIN = Set.of("LoginCentral", "LoginFacebook", "MobileAppCentral",
        "NomeUsuario", "BuscarUsuario", "CadastrarNovoUsuario", "EnviarSMSConfirmacaoCadastro",
        "ValidarCodigoConfirmacaoCadastro", "RedefinirSenha", "EnviarSMSRedefinicaoSenha",
        "ValidarCodigoRedefinicaoSenha");
    private static final Set<String> COM_LOGIN = Set.of("EnvelopeRedefinirSenha", "AtualizarCadastroClientes",
        "BuscarCadastroClientes", "CarregarCamposAtendimento", "SolicitarAtendimento", "BuscarHistoricoAtendimento",
        "DetalhesHistoricoAtendimento", "ContatoCentral", "CadastrarContato", "BuscarContratosFranquias",
        "GraficosUso", "BuscarDebitosPendentes", "BuscarDebitosPendentesDetalhes", "BuscarHistoricoPagamentos",
        "ListarContratosAtivos", "ExtratoAutenticacao", "EnviarAvisoPagamentoService", "EnviaBoletoPDF",
        "EnviaLinhaDigitavel");
    private static final Set<String> ENDPOINTS = Set.of("buscarProvedor", "buscarCliente", "enviarBoleto",
        "enviarLinhaDigitavel", "gerarBoletoPdf", "gerarPix", "enviarAvisoPagamento", "aceiteEletronico",
        "excluirCartoes");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject provedor;
    private final List<JsonObject> clientes = new ArrayList<>();
    private final String chave;
    /** Usuários ativos: {login, senha, codigo}. */
    private final List<JsonObject> usuarios = new ArrayList<>();
    /** Pedidos à espera do código SMS: cadastros {login, senha, codigo, celular, sms} e redefinições {login, celular, sms}. */
    private final Map<String, JsonObject> cadastros = new HashMap<>();
    private final Map<String, JsonObject> redefinicoes = new HashMap<>();
    /** SMS e e-mails "enviados" (substituto simples). */
    private final List<String> enviados = new ArrayList<>();
    private final SecureRandom aleatorio = new SecureRandom();
    private int proximoId = 1;
    /** Usuário do pedido em atendimento (os pedidos são atendidos um de cada vez), ou null. */
    private JsonObject logado;

    /** Recusa de negócio: ["N", mensagem] no SOAP, {status:0, erro_desc} no JSON. */
    static final class Recusa extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Recusa(String mensagem) {
            super(mensagem);
        }
    }

    private StandInServer(int porta, String arquivoDados) throws IOException {
        JsonObject dados = JsonParser.parseString(Files.readString(Path.of(arquivoDados))).getAsJsonObject();
        provedor = dados.getAsJsonObject("provedor");
        dados.getAsJsonArray("clientes").forEach(e -> clientes.add(e.getAsJsonObject()));
        chave = hex(Documentos.sha256(digitos(s(provedor, "cnpj")).getBytes(StandardCharsets.UTF_8)));
        for (JsonObject c : clientes) {
            usuarios.add(usuario(s(c, "login"), s(c, "senha"), s(c, "codigo")));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", this::tratar);
        http.setExecutor(executor);
    }

    /** Sobe o servidor em 127.0.0.1:porta com uma cópia nova dos dados do arquivo. */
    public static StandInServer start(int porta, String arquivoDados) throws IOException {
        StandInServer servidor = new StandInServer(porta, arquivoDados);
        servidor.http.start();
        return servidor;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        String arquivo = args.length > 1 ? args[1] : "stubs/server/dados.json";
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8931, arquivo);
        System.out.println("Servidor substituto em " + s.host() + " (dados: " + arquivo + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void tratar(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            byte[] corpo = troca.getRequestBody().readAllBytes();
            if (caminho.equals("/soap")) {
                tratarSoap(troca, corpo);
            } else if (ENDPOINTS.contains(caminho.substring(1))) {
                tratarJson(troca, caminho.substring(1), corpo);
            } else {
                responder(troca, 404, "text/plain; charset=utf-8", "Não encontrado".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responder(troca, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            troca.close();
        }
    }

    private static void responder(HttpExchange troca, int codigo, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(codigo, corpo.length);
        troca.getResponseBody().write(corpo);
    }

    // ------------------------------------------------------------------ SOAP

    private void tratarSoap(HttpExchange troca, byte[] corpo) throws IOException {
        String op;
        Map<String, String> auth;
        Map<String, String> dados;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element env = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(corpo)).getDocumentElement();
            Element pedido = filhos(filhos(env).stream().filter(e -> nome(e).equals("Body")).findFirst()
                    .orElseThrow()).get(0);
            op = nome(pedido);
            List<Element> partes = filhos(pedido);
            Element parteAuth = partes.stream().filter(e -> nome(e).equals(op)).findFirst().orElse(null);
            auth = campos(parteAuth);
            dados = campos(partes.stream().filter(e -> e != parteAuth).findFirst().orElse(null));
        } catch (Exception e) {
            falha(troca, "Requisição SOAP inválida: " + e.getMessage());
            return;
        }
        if (!SEM_LOGIN.contains(op) && !COM_LOGIN.contains(op)) {
            falha(troca, "Operação desconhecida: " + op);
            return;
        }
        List<Object> resposta;
        synchronized (this) {
            try {
                if (!chave.equals(auth.get("ChaveIntegracao"))) {
                    throw new Recusa("Chave de integração inválida");
                }
                // verificaSimOuNao manda só a chave; MobileAppCentral nunca manda o usuário.
                boolean soChave = !auth.containsKey("Usuario") && !op.equals("MobileAppCentral");
                logado = SEM_LOGIN.contains(op) || soChave ? null : usuarioAtivo(auth.get("Usuario"));
                resposta = operacao(op, dados);
                if (soChave) {
                    List<Object> simples = new ArrayList<>();
                    resposta.forEach(item -> simples.add(item instanceof List<?> l && l.isEmpty() ? null : item));
                    simples.set(0, simples.contains(null) ? "N" : simples.get(0));
                    simples.removeIf(item -> item == null || item instanceof List<?>);
                    resposta = simples;
                }
            } catch (Recusa r) {
                resposta = List.of("N", r.getMessage());
            }
        }
        StringBuilder xml = new StringBuilder(envelope()).append('<').append(op).append("Response>");
        escrever(xml, "result", resposta);
        xml.append("</").append(op).append("Response></soapenv:Body></soapenv:Envelope>");
        responder(troca, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"" + XSI + "\"><soapenv:Body>";
    }

    private static void falha(HttpExchange troca, String mensagem) throws IOException {
        String xml = envelope() + "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(mensagem)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        responder(troca, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Lista: array SOAP (Vector no cliente); Map: registro (struct); o resto: item simples. */
    private static void escrever(StringBuilder xml, String tag, Object valor) {
        if (valor instanceof List<?> lista) {
            xml.append('<').append(tag).append(" SOAP-ENC:arrayType=\"xsd:anyType[").append(lista.size()).append("]\">");
            lista.forEach(item -> escrever(xml, "item", item));
        } else if (valor instanceof Map<?, ?> registro) {
            xml.append('<').append(tag).append('>');
            registro.forEach((k, v) -> xml.append('<').append(k).append('>').append(esc(String.valueOf(v)))
                    .append("</").append(k).append('>'));
        } else {
            xml.append('<').append(tag).append('>').append(esc(String.valueOf(valor)));
        }
        xml.append("</").append(tag).append('>');
    }

    private static String esc(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Element> filhos(Element pai) {
        List<Element> lista = new ArrayList<>();
        for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                lista.add(e);
            }
        }
        return lista;
    }

    private static String nome(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    /** Campos de uma parte por nome local; xsi:nil="true" vira null. */
    private static Map<String, String> campos(Element parte) {
        Map<String, String> mapa = new LinkedHashMap<>();
        for (Element e : filhos(parte)) {
            mapa.put(nome(e), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
        }
        return mapa;
    }

    /** ["S"|"N", mensagem, dados...]; uma lista de registros vem sempre por último. */
    private List<Object> operacao(String op, Map<String, String> d) {
        return switch (op) {
            case "LoginCentral" -> {
                JsonObject u = buscarUsuario(v(d, "Usuario"));
                if (u == null || !s(u, "senha").equals(v(d, "Senha"))) {
                    throw new Recusa("Usuário ou senha inválidos");
                }
                yield respostaLogin(u);
            }
            case "LoginFacebook" -> {
                JsonObject c = clientes.stream().filter(k -> !v(d, "Email").isBlank()
                        && v(d, "Email").trim().equalsIgnoreCase(s(objeto(k, "cadastro"), "Email"))).findFirst()
                        .orElseThrow(() -> new Recusa("Nenhum usuário vinculado a este e-mail"));
                yield respostaLogin(primeiroUsuario(c));
            }
            case "MobileAppCentral" -> lista("Municípios atendidos", "Nenhum município cadastrado",
                    lista(provedor, "cidades"), "Codigo", "Municipio");
            case "NomeUsuario" -> {
                JsonObject u = buscarUsuario(v(d, "Usuario"));
                if (u == null) {
                    throw new Recusa("Usuário não encontrado");
                }
                JsonObject r = objeto("Usuario", s(u, "login"), "Nome", s(objeto(cliente(s(u, "codigo")), "cadastro"), "Nome"));
                yield lista("Usuário encontrado", "", List.of(r), "Usuario", "Nome");
            }
            case "BuscarUsuario" -> ok("Usuário encontrado",
                    s(primeiroUsuario(clientePorDocumento(v(d, "NumeroDocumento"), v(d, "NumeroCelular"))), "login"));
            case "CadastrarNovoUsuario" -> {
                JsonObject c = clientePorDocumento(v(d, "NumeroDocumento"), v(d, "NumeroCelular"));
                senhaNova(v(d, "Senha"), v(d, "SenhaConfirmacao"));
                if (buscarUsuario(digitos(v(d, "NumeroDocumento"))) != null) {
                    throw new Recusa("Já existe um usuário para este documento");
                }
                JsonObject pedido = usuario(digitos(v(d, "NumeroDocumento")), v(d, "Senha"), s(c, "codigo"));
                yield ok("Cadastro recebido; confirme com o código enviado por SMS", pedido(cadastros, pedido, c));
            }
            case "EnviarSMSConfirmacaoCadastro" -> enviarCodigo(cadastros, v(d, "IdAutoCadastro"));
            case "ValidarCodigoConfirmacaoCadastro" -> {
                JsonObject pedido = pedidoPorCodigo(cadastros, v(d, "CodigoConfirmacao"), null);
                if (buscarUsuario(s(pedido, "login")) != null) {
                    throw new Recusa("Já existe um usuário para este documento");
                }
                usuarios.add(usuario(s(pedido, "login"), s(pedido, "senha"), s(pedido, "codigo")));
                yield ok("Cadastro confirmado. Seu usuário é " + s(pedido, "login"), s(pedido, "login"));
            }
            case "RedefinirSenha" -> {
                JsonObject u = buscarUsuario(v(d, "LoginCliente"));
                JsonObject c = clientePorDocumento(v(d, "NumeroDocumento"), v(d, "NumeroCelular"));
                if (u == null || !s(u, "codigo").equals(s(c, "codigo"))) {
                    throw new Recusa("Os dados informados não conferem");
                }
                yield ok("Dados conferidos; confirme com o código enviado por SMS",
                        pedido(redefinicoes, usuario(s(u, "login"), "", s(c, "codigo")), c));
            }
            case "EnviarSMSRedefinicaoSenha" -> enviarCodigo(redefinicoes, v(d, "IdRedefinicaoSenha"));
            case "ValidarCodigoRedefinicaoSenha" -> {
                senhaNova(v(d, "NovaSenha"), v(d, "NovaSenhaConfirmacao"));
                JsonObject pedido = pedidoPorCodigo(redefinicoes, v(d, "CodigoConfirmacao"), v(d, "LoginCliente"));
                buscarUsuario(s(pedido, "login")).addProperty("senha", v(d, "NovaSenha"));
                yield ok("Senha redefinida com sucesso");
            }
            case "EnvelopeRedefinirSenha" -> {
                JsonObject u = usuarioDoCliente(cliente(v(d, "CodigoCliente")), v(d, "LoginCliente"), v(d, "SenhaAtual"));
                senhaNova(v(d, "NovaSenha"), v(d, "NovaSenhaConfirmacao"));
                u.addProperty("senha", v(d, "NovaSenha"));
                yield ok("Senha alterada com sucesso");
            }
            case "AtualizarCadastroClientes" -> {
                JsonObject c = cliente(v(d, "CodigoCliente"));
                usuarioDoCliente(c, v(d, "Usuario"), v(d, "Senha"));
                for (String campo : List.of("CEP", "Bairro", "Endereco", "Numero", "Complemento", "TelComercial",
                        "TelResidencial", "TelCelular", "Email")) {
                    if (d.get(campo) != null) {
                        objeto(c, "cadastro").addProperty(campo, d.get(campo).trim());
                    }
                }
                yield ok("Cadastro atualizado com sucesso");
            }
            case "BuscarCadastroClientes" -> {
                List<Object> r = ok("Cadastro encontrado");
                registro(objeto(cliente(v(d, "CodigoCliente")), "cadastro"), CADASTRO).values().forEach(r::add);
                yield r;
            }
            case "CarregarCamposAtendimento" -> {
                cliente(v(d, "CodigoCliente"));
                List<JsonObject> campos = lista(provedor, "camposAtendimento");
                campos.removeIf(k -> !igualOuVazio(v(d, "TipoAtend"), s(k, "TipoAtend")));
                yield lista("Campos de atendimento", "Nenhum tópico para este tipo de atendimento", campos,
                        "TipoAtend", "Topico");
            }
            case "SolicitarAtendimento" -> solicitarAtendimento(d);
            case "BuscarHistoricoAtendimento" -> {
                LocalDate de = data(v(d, "DataAbertura"));
                LocalDate ate = data(v(d, "PeriodoAbertura"));
                List<JsonObject> achados = lista(cliente(v(d, "CodigoCliente")), "atendimentos");
                achados.removeIf(a -> !igualOuVazio(v(d, "TipoAtend"), s(a, "TipoAtend"))
                        || !igualOuVazio(v(d, "Topico"), s(a, "Topico")) || !igualOuVazio(v(d, "Situacao"), s(a, "Situacao"))
                        || de != null && data(s(a, "DataAbertura")).isBefore(de)
                        || ate != null && data(s(a, "DataAbertura")).isAfter(ate));
                yield lista("Histórico de atendimentos", "Nenhum atendimento encontrado", achados, "Numero", "Protocolo",
                        "DataAbertura", "HoraAbertura", "TipoAtend", "Topico", "Situacao", "Assunto");
            }
            case "DetalhesHistoricoAtendimento" -> {
                JsonObject a = achar(escopo(), "atendimentos", "Numero", v(d, "Numero"));
                if (a == null) {
                    throw new Recusa("Atendimento não encontrado");
                }
                JsonObject r = a.deepCopy();
                r.addProperty("DataAB", s(a, "DataAbertura"));
                r.addProperty("HoraAB", s(a, "HoraAbertura"));
                r.addProperty("Tipo", s(a, "TipoAtend"));
                yield ok("Atendimento encontrado", registro(r, "Numero", "Protocolo", "DataAB", "HoraAB", "Topico", "Tipo",
                        "Contato", "Situacao", "AtendenteDesignado", "ModoDesignado", "Assunto", "Solucao", "Chat"));
            }
            case "ContatoCentral" -> lista("Contatos", "Nenhum contato cadastrado",
                    lista(cliente(v(d, "IdMobile")), "contatos"), "Tipo", "Descricao", "Valor");
            case "CadastrarContato" -> cadastrarContato(d);
            case "BuscarContratosFranquias" -> lista("Contratos e franquias", "Nenhum contrato com franquia",
                    lista(cliente(v(d, "CodigoCliente")), "franquias"), "Contrato", "Plano", "Franquia", "Consumido",
                    "Servidor", "Fonte", "FonteKey", "FonteKey2");
            case "GraficosUso" -> graficosUso(d);
            case "BuscarDebitosPendentes" -> {
                List<JsonObject> debitos = new ArrayList<>();
                for (JsonObject deb : lista(cliente(v(d, "CodigoCliente")), "debitos")) {
                    debitos.add(deb.deepCopy());
                    debitos.get(debitos.size() - 1).addProperty("ValorAtualizado", dinheiro(valorEm(deb, LocalDate.now())));
                }
                yield lista("Débitos pendentes", "Nenhum débito pendente", debitos, "Sequencia", "Vencimento", "Valor",
                        "ValorAtualizado", "Origem", "AvisoPagto", "PermiteAviso", "PermitePagamentoComCartao",
                        "ParcelasDisponiveis", "BandeirasDisponiveis", "PermiteLinhaDigitavel", "PermiteEnvioPorEmail",
                        "NroBanco", "Situacao", "PermitePagamentoPix");
            }
            case "BuscarDebitosPendentesDetalhes" -> {
                JsonObject deb = debito(v(d, "Sequencia"));
                List<JsonObject> itens = lista(clienteDo(deb), "detalhesDebitos");
                itens.removeIf(i -> !s(i, "Sequencia").equals(s(deb, "Sequencia")));
                yield lista("Detalhes do débito", "Débito sem detalhes", itens, "Descricao", "Valor");
            }
            case "BuscarHistoricoPagamentos" -> lista("Histórico de pagamentos", "Nenhum pagamento encontrado",
                    lista(cliente(v(d, "CodigoCliente")), "pagamentos"), "Sequencia", "Vencimento", "DataPagamento",
                    "Valor", "ValorPago", "Origem");
            case "ListarContratosAtivos" -> {
                List<JsonObject> ativos = lista(cliente(v(d, "CodigoCliente")), "contratos");
                ativos.removeIf(k -> !"Ativo".equals(s(k, "Situacao")));
                yield lista("Contratos ativos", "Nenhum contrato ativo", ativos, "Numero", "Descricao", "Situacao",
                        "AceitePendente", "TipoAceite", "HtmlAceite");
            }
            case "ExtratoAutenticacao" -> extratoAutenticacao(d);
            case "EnviarAvisoPagamentoService" -> {
                avisar(debitoDe(cliente(v(d, "CodigoCliente")), v(d, "Sequencia")), v(d, "Pagamento"), null);
                yield ok("Aviso de pagamento registrado");
            }
            case "EnviaBoletoPDF" -> ok(enviarBoleto(debito(v(d, "Sequencia")), v(d, "Email")));
            case "EnviaLinhaDigitavel" -> {
                JsonObject deb = debito(v(d, "Sequencia"));
                String linha = linha(deb, v(d, "Vencimento"));
                yield "S".equalsIgnoreCase(v(d, "Enviar")) ? ok(enviarSmsLinha(deb, v(d, "Destinatario"), linha))
                        : ok("Linha digitável gerada", linha);
            }
            default -> throw new IllegalStateException(op);
        };
    }

    private List<Object> respostaLogin(JsonObject u) {
        JsonObject c = cliente(s(u, "codigo"));
        JsonObject cad = objeto(c, "cadastro");
        return ok("Login efetuado com sucesso", s(c, "codigo"), s(cad, "Nome"), s(cad, "Email"), s(cad, "TelCelular"),
                s(c, "permissoes"), s(c, "TempoSessaoMinutos"), s(c, "VersaoWS"), s(provedor, "URLWhatsapp"),
                s(provedor, "DiasAvisoAntes"), s(provedor, "DiasAvisoDepois"));
    }

    /** Guarda um pedido à espera do código SMS e devolve o seu id. */
    private String pedido(Map<String, JsonObject> pedidos, JsonObject pedido, JsonObject cliente) {
        pedido.addProperty("celular", s(objeto(cliente, "cadastro"), "TelCelular"));
        String id = String.valueOf(proximoId++);
        pedidos.put(id, pedido);
        return id;
    }

    /** Gera e "envia" o código de 6 dígitos; ele volta como 3º item (substituto do SMS). */
    private List<Object> enviarCodigo(Map<String, JsonObject> pedidos, String id) {
        JsonObject pedido = pedidos.get(id.trim());
        if (pedido == null) {
            throw new Recusa("Solicitação não encontrada");
        }
        String codigo = String.format("%06d", aleatorio.nextInt(1_000_000));
        pedido.addProperty("sms", codigo);
        enviados.add("SMS para " + s(pedido, "celular") + ": seu código é " + codigo);
        return ok("Código enviado por SMS", codigo);
    }

    /** Retira o pedido com este código (e este login, se dado). */
    private static JsonObject pedidoPorCodigo(Map<String, JsonObject> pedidos, String codigo, String login) {
        for (Map.Entry<String, JsonObject> e : pedidos.entrySet()) {
            if (!codigo.isBlank() && codigo.trim().equals(s(e.getValue(), "sms"))
                    && (login == null || login.trim().equalsIgnoreCase(s(e.getValue(), "login")))) {
                return pedidos.remove(e.getKey());
            }
        }
        throw new Recusa("Código de confirmação inválido");
    }

    private static void senhaNova(String senha, String confirmacao) {
        if (senha.isEmpty() || !senha.equals(confirmacao)) {
            throw new Recusa(senha.isEmpty() ? "Informe a nova senha" : "A confirmação não confere com a senha");
        }
    }

    private List<Object> solicitarAtendimento(Map<String, String> d) {
        JsonObject c = cliente(v(d, "CodigoCliente"));
        JsonObject campo = lista(provedor, "camposAtendimento").stream()
                .filter(k -> s(k, "TipoAtend").equalsIgnoreCase(v(d, "TipoAtend").trim())
                        && s(k, "Topico").equalsIgnoreCase(v(d, "Topico").trim())).findFirst()
                .orElseThrow(() -> new Recusa("Tipo de atendimento ou tópico inválido"));
        if (!v(d, "ContratoAtivo").isBlank() && achar(List.of(c), "contratos", "Numero", v(d, "ContratoAtivo")) == null) {
            throw new Recusa("Contrato não encontrado");
        }
        if (v(d, "Assunto").isBlank()) {
            throw new Recusa("Informe o assunto do atendimento");
        }
        int numero = 1 + clientes.stream().flatMap(k -> lista(k, "atendimentos").stream())
                .mapToInt(a -> Integer.parseInt(s(a, "Numero"))).max().orElse(0);
        String protocolo = agora("yyyyMMdd") + String.format("%06d", numero);
        arrayDe(c, "atendimentos").add(objeto("Numero", String.valueOf(numero), "Protocolo", protocolo,
                "DataAbertura", agora("yyyy-MM-dd"), "HoraAbertura", agora("HH:mm"), "TipoAtend", s(campo, "TipoAtend"),
                "Topico", s(campo, "Topico"), "Situacao", "Em espera", "Assunto", v(d, "Assunto").trim(),
                "Contato", v(d, "Contato").isBlank() ? v(d, "Usuario") : v(d, "Contato"), "AtendenteDesignado", "",
                "ModoDesignado", "Automático", "Solucao", "", "Chat", ""));
        return ok("Atendimento registrado com o protocolo " + protocolo, protocolo);
    }

    private List<Object> cadastrarContato(Map<String, String> d) {
        JsonObject c = cliente(v(d, "CodigoCliente"));
        List<String> meios = new ArrayList<>();
        for (String campo : List.of("Email", "Telefone1", "Telefone2", "Telefone3")) {
            if (!v(d, campo).isBlank()) {
                meios.add(v(d, campo).trim());
            }
        }
        if (v(d, "Nome").isBlank() || meios.isEmpty()) {
            throw new Recusa("Informe o nome e um e-mail ou telefone do contato");
        }
        arrayDe(c, "contatos").add(objeto("Tipo", v(d, "Tipo").trim(), "Descricao", v(d, "Nome").trim(),
                "Valor", String.join(" / ", meios)));
        return ok("Contato cadastrado com sucesso");
    }

    /** Uso da fonte (FonteKey e, quando dados, Servidor, Fonte e FonteKey2) somado por dia, semana ou mês. */
    private List<Object> graficosUso(Map<String, String> d) {
        for (JsonObject c : escopo()) {
            for (JsonObject f : lista(c, "franquias")) {
                if (s(f, "FonteKey").equals(v(d, "FonteKey")) && igualOuVazio(v(d, "Servidor"), s(f, "Servidor"))
                        && igualOuVazio(v(d, "Fonte"), s(f, "Fonte")) && igualOuVazio(v(d, "FonteKey2"), s(f, "FonteKey2"))) {
                    String tempo = v(d, "Tempo").trim().toLowerCase(Locale.ROOT);
                    Map<String, long[]> somas = new TreeMap<>();
                    for (JsonObject u : lista(c, "uso")) {
                        if (s(u, "FonteKey").equals(s(f, "FonteKey"))) {
                            LocalDate dia = LocalDate.parse(s(u, "Data"));
                            long[] soma = somas.computeIfAbsent(switch (tempo) {
                                case "dia" -> dia.toString();
                                case "semana" -> dia.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
                                case "mes" -> dia.toString().substring(0, 7);
                                default -> throw new Recusa("Período inválido (use dia, semana ou mes)");
                            }, k -> new long[2]);
                            soma[0] += Long.parseLong(s(u, "Download"));
                            soma[1] += Long.parseLong(s(u, "Upload"));
                        }
                    }
                    List<JsonObject> pontos = new ArrayList<>();
                    somas.forEach((data, soma) -> pontos.add(objeto("Data", data, "Download", String.valueOf(soma[0]),
                            "Upload", String.valueOf(soma[1]))));
                    return lista("Uso por " + tempo, "Nenhum uso registrado", pontos, "Data", "Download", "Upload");
                }
            }
        }
        throw new Recusa("Fonte de dados não encontrada");
    }

    /** Páginas de 2 registros; ProximoExtrato é o número da página seguinte ("" na última). */
    private List<Object> extratoAutenticacao(Map<String, String> d) {
        List<JsonObject> achados = lista(cliente(v(d, "CodigoCliente")), "extratos");
        achados.removeIf(e -> !igualOuVazio(v(d, "Usuario"), s(e, "Usuario"))
                || !compara(s(e, "Inicio"), v(d, "CondicaoInicio"), ">=", v(d, "Inicio"))
                || !compara(s(e, "Fim"), v(d, "CondicaoFim"), "<=", v(d, "Fim"))
                || !s(e, "Estacao").toUpperCase(Locale.ROOT).contains(v(d, "Estacao").trim().toUpperCase(Locale.ROOT))
                || !s(e, "IP").contains(v(d, "IP").trim()));
        if (!v(d, "ProximoExtrato").trim().matches("\\d*")) {
            throw new Recusa("ProximoExtrato inválido");
        }
        int pagina = v(d, "ProximoExtrato").isBlank() ? 0 : Integer.parseInt(v(d, "ProximoExtrato").trim());
        int inicio = Math.min(pagina * 2, achados.size());
        int fim = Math.min(inicio + 2, achados.size());
        List<JsonObject> paginaAtual = new ArrayList<>();
        for (JsonObject e : achados.subList(inicio, fim)) {
            paginaAtual.add(e.deepCopy());
            paginaAtual.get(paginaAtual.size() - 1).addProperty("ProximoExtrato", fim < achados.size() ? "" + (pagina + 1) : "");
        }
        return lista("Extrato de autenticações", "Nenhuma autenticação encontrada", paginaAtual, "Inicio", "Fim",
                "Estacao", "IP", "Download", "Upload", "ProximoExtrato");
    }

    /** Compara a data/hora do registro com o filtro (aceita dd/MM/yyyy), na precisão do filtro. */
    private static boolean compara(String valor, String condicao, String padrao, String filtro) {
        String f = filtro.trim();
        if (f.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            f = f.substring(6, 10) + "-" + f.substring(3, 5) + "-" + f.substring(0, 2) + f.substring(10);
        }
        int r = (valor.length() > f.length() ? valor.substring(0, f.length()) : valor).compareTo(f);
        return f.isEmpty() || switch (condicao.isBlank() ? padrao : condicao.trim()) {
            case "=" -> r == 0;
            case "<>", "!=" -> r != 0;
            case ">" -> r > 0;
            case ">=" -> r >= 0;
            case "<" -> r < 0;
            case "<=" -> r <= 0;
            default -> throw new Recusa("Condição inválida: use =, <>, >, >=, < ou <=");
        };
    }

    // ------------------------------------------------------------------ JSON

    private void tratarJson(HttpExchange troca, String endpoint, byte[] corpo) throws IOException {
        JsonObject resposta = new JsonObject();
        int codigo = 200;
        synchronized (this) {
            try {
                JsonObject pedido = JsonParser.parseString(new String(corpo, StandardCharsets.UTF_8)).getAsJsonObject();
                if (endpoint.equals("buscarProvedor")) {
                    resposta = buscarProvedor(s(pedido, "codigo"));
                } else {
                    pedido = pedido.has("requisicao") ? pedido.getAsJsonObject("requisicao") : pedido;
                    if (!chave.equals(s(objeto(pedido, "autenticacao"), "chaveIntegracao"))) {
                        throw new Recusa("Chave de integração inválida");
                    }
                    logado = usuarioAtivo(s(objeto(pedido, "autenticacao"), "usuario"));
                    resposta.addProperty("status", 1);
                    resposta.add("result", endpoint(endpoint, objeto(pedido, "dados")));
                }
            } catch (Recusa | IllegalStateException | JsonParseException | NumberFormatException e) {
                resposta = new JsonObject();
                resposta.addProperty("status", 0);
                resposta.addProperty("erro_desc", e instanceof Recusa ? e.getMessage() : "Requisição inválida");
                codigo = endpoint.equals("excluirCartoes") ? 400 : 200;
            }
        }
        responder(troca, codigo, "application/json; charset=utf-8", GSON.toJson(resposta).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject buscarProvedor(String codigo) {
        JsonObject r = new JsonObject();
        if (!s(provedor, "codigo").equalsIgnoreCase(codigo.trim())) {
            r.addProperty("status", 0);
            r.addProperty("mensagem", "Provedor não encontrado");
            return r;
        }
        r.addProperty("status", 1);
        for (String k : new String[] {"name", "cnpj", "color_primary", "color_primary_dark", "color_accent"}) {
            r.addProperty(k, s(provedor, k));
        }
        r.addProperty("host", host());
        r.addProperty("url_logo_grande", host() + s(provedor, "url_logo_grande"));
        r.addProperty("url_logo_pequena", host() + s(provedor, "url_logo_pequena"));
        return r;
    }

    /** O "result" de um endpoint JSON (chave e usuário já conferidos). */
    private JsonElement endpoint(String endpoint, JsonObject d) {
        JsonObject r = new JsonObject();
        switch (endpoint) {
            case "buscarCliente" -> {
                registro(objeto(cliente(s(d, "codigoCliente")), "cadastro"), CADASTRO).forEach(r::addProperty);
                return r;
            }
            case "enviarBoleto" -> {
                return new JsonPrimitive(enviarBoleto(debito(s(d, "sequencia")), s(d, "email")));
            }
            case "enviarLinhaDigitavel" -> {
                JsonObject deb = debito(s(d, "sequencia"));
                String linha = linha(deb, s(d, "vencimento"));
                return new JsonPrimitive("S".equalsIgnoreCase(s(d, "sms")) ? enviarSmsLinha(deb, s(d, "telefone"), linha) : linha);
            }
            case "gerarBoletoPdf" -> {
                JsonObject deb = debito(s(d, "sequencia"));
                exigir(deb, "PermiteEnvioPorEmail", "Boleto não disponível para este débito");
                r.addProperty("URL", host() + "boleto/" + s(deb, "Sequencia") + ".pdf");
                r.addProperty("Arquivo", Base64.getEncoder().encodeToString(boletoPdf(deb)));
                return r;
            }
            case "gerarPix" -> {
                JsonObject deb = debitoDe(cliente(s(d, "codigoCliente")), s(d, "sequencia"));
                exigir(deb, "PermitePagamentoPix", "Este débito não permite pagamento por Pix");
                String codigo = Documentos.pixCopiaECola(digitos(s(provedor, "cnpj")), s(provedor, "name"),
                        s(provedor, "cidadePix"), valorEm(deb, LocalDate.now()), "SEQ" + s(deb, "Sequencia"));
                r.addProperty("Qrcode", codigo);
                r.addProperty("QrcodeImagem", Base64.getEncoder().encodeToString(Documentos.png(codigo, 6, Color.BLACK)));
                r.addProperty("DataExpiracao", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                return r;
            }
            case "enviarAvisoPagamento" -> {
                avisar(debitoDe(cliente(s(d, "codigoCliente")), s(d, "sequencia")), s(d, "dataPagamento"), objeto(d, "arquivo"));
                return new JsonPrimitive("Aviso de pagamento registrado");
            }
            case "aceiteEletronico" -> {
                JsonObject contrato = achar(List.of(cliente(s(d, "codigoCliente"))), "contratos", "Numero", s(d, "numeroContrato"));
                if (contrato == null || !"S".equals(s(contrato, "AceitePendente"))) {
                    throw new Recusa(contrato == null ? "Contrato não encontrado" : "Este contrato não tem aceite pendente");
                }
                contrato.addProperty("AceitePendente", "N");
                return new JsonPrimitive("Contrato " + s(contrato, "Numero") + " aceito com sucesso");
            }
            case "excluirCartoes" -> {
                JsonArray cartoes = arrayDe(cliente(s(d, "codigoCliente")), "cartoes");
                if (cartoes.isEmpty()) {
                    throw new Recusa("Nenhum cartão cadastrado");
                }
                int n = cartoes.size();
                cliente(s(d, "codigoCliente")).add("cartoes", new JsonArray());
                return new JsonPrimitive(n == 1 ? "1 cartão excluído com sucesso" : n + " cartões excluídos com sucesso");
            }
            default -> throw new IllegalStateException(endpoint);
        }
    }

    // ------------------------------------------------------------------ débitos

    /** Guarda o aviso de pagamento: o AvisoPagto do débito passa a ser a data (yyyy-MM-dd). */
    private static void avisar(JsonObject debito, String dataPagamento, JsonObject arquivo) {
        exigir(debito, "PermiteAviso", "Este débito não permite aviso de pagamento");
        LocalDate data = data(dataPagamento);
        if (data == null) {
            throw new Recusa("Data de pagamento inválida");
        }
        debito.addProperty("AvisoPagto", data.toString());
        if (arquivo != null && arquivo.has("base64")) {
            debito.add("comprovante", arquivo.deepCopy());
        }
    }

    /** Linha digitável para o vencimento dado (vazio: o do débito, ou hoje se já passou). */
    private String linha(JsonObject debito, String vencimento) {
        exigir(debito, "PermiteLinhaDigitavel", "Este débito não tem linha digitável");
        if (Integer.parseInt(s(debito, "NroBanco")) == 0) {
            throw new Recusa("Este débito não tem linha digitável");
        }
        LocalDate venc = data(vencimento);
        if (!vencimento.isBlank() && venc == null) {
            throw new Recusa("Vencimento inválido");
        }
        if (venc == null) {
            venc = LocalDate.parse(s(debito, "Vencimento"));
            venc = venc.isBefore(LocalDate.now()) ? LocalDate.now() : venc;
        }
        return Documentos.linhaDigitavel(Integer.parseInt(s(debito, "NroBanco")), Long.parseLong(s(debito, "Sequencia")),
                Integer.parseInt(s(clienteDo(debito), "codigo")), valorEm(debito, venc), venc);
    }

    private byte[] boletoPdf(JsonObject debito) {
        LocalDate venc = LocalDate.parse(s(debito, "Vencimento"));
        venc = venc.isBefore(LocalDate.now()) ? LocalDate.now() : venc;
        return Documentos.pdf(List.of(s(provedor, "name") + " - CNPJ " + s(provedor, "cnpj"), "Boleto de pagamento",
                "Pagador: " + s(objeto(clienteDo(debito), "cadastro"), "Nome"), "Referente a: " + s(debito, "Origem"),
                "Sequencia: " + s(debito, "Sequencia"), "Vencimento: " + venc.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "Valor: R$ " + dinheiro(valorEm(debito, venc)), "Linha digitavel: " + linha(debito, "")));
    }

    private String enviarSmsLinha(JsonObject debito, String telefone, String linha) {
        String destino = telefone.isBlank() ? s(objeto(clienteDo(debito), "cadastro"), "TelCelular") : telefone.trim();
        enviados.add("SMS para " + destino + ": " + linha);
        return "Linha digitável enviada por SMS para " + destino;
    }

    private String enviarBoleto(JsonObject debito, String email) {
        exigir(debito, "PermiteEnvioPorEmail", "Este débito não permite envio do boleto por e-mail");
        String destino = email.isBlank() ? s(objeto(clienteDo(debito), "cadastro"), "Email") : email.trim();
        enviados.add("E-mail para " + destino + ": boleto " + s(debito, "Sequencia"));
        return "Boleto enviado para " + destino;
    }

    /** Valor na data: depois do vencimento, multa de 2% e juros de 1% ao mês pro rata. */
    private static double valorEm(JsonObject debito, LocalDate data) {
        double valor = Double.parseDouble(s(debito, "Valor"));
        long atraso = ChronoUnit.DAYS.between(LocalDate.parse(s(debito, "Vencimento")), data);
        return Math.round((atraso > 0 ? valor * (1.02 + 0.01 / 30 * atraso) : valor) * 100) / 100.0;
    }

    private static void exigir(JsonObject debito, String permissao, String mensagem) {
        if (!"S".equals(s(debito, permissao))) {
            throw new Recusa(mensagem);
        }
    }

    // ------------------------------------------------------------------ usuários e clientes

    private static JsonObject usuario(String login, String senha, String codigo) {
        return objeto("login", login, "senha", senha, "codigo", codigo);
    }

    /** Usuário ativo pelo login (sem diferenciar maiúsculas), ou null. */
    private JsonObject buscarUsuario(String login) {
        return login == null || login.isBlank() ? null : usuarios.stream()
                .filter(u -> s(u, "login").equalsIgnoreCase(login.trim())).findFirst().orElse(null);
    }

    private JsonObject usuarioAtivo(String login) {
        JsonObject u = buscarUsuario(login);
        if (u == null) {
            throw new Recusa("Usuário inválido");
        }
        return u;
    }

    /** Usuário deste cliente com esta senha. */
    private JsonObject usuarioDoCliente(JsonObject cliente, String login, String senha) {
        JsonObject u = buscarUsuario(login);
        if (u == null || !s(u, "codigo").equals(s(cliente, "codigo")) || !s(u, "senha").equals(senha)) {
            throw new Recusa("Usuário ou senha inválidos");
        }
        return u;
    }

    private JsonObject primeiroUsuario(JsonObject cliente) {
        return usuarios.stream().filter(u -> s(u, "codigo").equals(s(cliente, "codigo"))).findFirst()
                .orElseThrow(() -> new Recusa("Cliente sem usuário cadastrado"));
    }

    /** Clientes visíveis: o do usuário logado, ou todos (sem login ou só com a chave). */
    private List<JsonObject> escopo() {
        return clientes.stream().filter(c -> logado == null || s(logado, "codigo").equals(s(c, "codigo"))).toList();
    }

    /** Cliente pelo código, entre os visíveis. */
    private JsonObject cliente(String codigo) {
        return escopo().stream().filter(c -> s(c, "codigo").equals(codigo.trim())).findFirst()
                .orElseThrow(() -> new Recusa("Cliente não encontrado"));
    }

    private JsonObject clientePorDocumento(String documento, String celular) {
        return clientes.stream().filter(c -> !digitos(documento).isEmpty()
                && digitos(documento).equals(digitos(s(objeto(c, "cadastro"), "CNPJ_CNPF")))
                && digitos(celular).equals(digitos(s(objeto(c, "cadastro"), "TelCelular")))).findFirst()
                .orElseThrow(() -> new Recusa("Nenhum cliente encontrado com este documento e celular"));
    }

    /** Débito pela sequência, entre os clientes visíveis. */
    private JsonObject debito(String sequencia) {
        JsonObject deb = achar(escopo(), "debitos", "Sequencia", sequencia);
        if (deb == null) {
            throw new Recusa("Débito não encontrado");
        }
        return deb;
    }

    private static JsonObject debitoDe(JsonObject cliente, String sequencia) {
        JsonObject deb = achar(List.of(cliente), "debitos", "Sequencia", sequencia);
        if (deb == null) {
            throw new Recusa("Débito não encontrado");
        }
        return deb;
    }

    private JsonObject clienteDo(JsonObject debito) {
        return clientes.stream().filter(c -> c.getAsJsonArray("debitos").contains(debito)).findFirst().orElseThrow();
    }

    private String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ------------------------------------------------------------------ utilidades

    /** O registro da lista k dos clientes dados cujo campo vale valor, ou null. */
    private static JsonObject achar(List<JsonObject> clientes, String k, String campo, String valor) {
        return clientes.stream().flatMap(c -> lista(c, k).stream())
                .filter(o -> s(o, campo).equals(valor == null ? "" : valor.trim())).findFirst().orElse(null);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> d, String k) {
        return d.get(k) == null ? "" : d.get(k);
    }

    private static JsonObject objeto(JsonObject o, String k) {
        return o.get(k) != null && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    /** Objeto com os pares nome, valor dados. */
    private static JsonObject objeto(String... pares) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pares.length; i += 2) {
            o.addProperty(pares[i], pares[i + 1]);
        }
        return o;
    }

    private static JsonArray arrayDe(JsonObject o, String k) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    private static List<JsonObject> lista(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        arrayDe(o, k).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    /** Registro com exatamente os campos dados, na ordem dada. */
    private static Map<String, String> registro(JsonObject o, String... campos) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String campo : campos) {
            r.put(campo, s(o, campo));
        }
        return r;
    }

    private static List<Object> ok(String mensagem, Object... dados) {
        List<Object> r = new ArrayList<>(List.of("S", mensagem));
        r.addAll(Arrays.asList(dados));
        return r;
    }

    /** ["S", mensagem, registros] ou, sem registros, ["N", vazia, []]. */
    private static List<Object> lista(String mensagem, String vazia, List<JsonObject> origem, String... campos) {
        List<Map<String, String>> registros = new ArrayList<>();
        origem.forEach(o -> registros.add(registro(o, campos)));
        return registros.isEmpty() ? new ArrayList<>(List.of("N", vazia, registros)) : ok(mensagem, registros);
    }

    private static boolean igualOuVazio(String filtro, String valor) {
        return filtro == null || filtro.isBlank() || filtro.trim().equalsIgnoreCase(valor);
    }

    /** Data de yyyy-M-d ou dd/MM/yyyy (hora ignorada); null se inválida. */
    private static LocalDate data(String texto) {
        try {
            String[] p = texto.trim().split("[ T]")[0].split("[-/]");
            return texto.contains("/") ? LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]))
                    : LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String agora(String padrao) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(padrao));
    }

    private static String dinheiro(double valor) {
        return String.format(Locale.ROOT, "%.2f", valor);
    }

    private static String digitos(String texto) {
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
