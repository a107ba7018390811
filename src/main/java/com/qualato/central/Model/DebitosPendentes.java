/*
 * Turns one SOAP record into typed fields in its constructor. Numbers are parsed from the
 * properties' text, and two comma lists are split into ArrayLists. PermiteEnvioPorEmail and
 * PermitePagamentoPix become booleans by comparison with "S", and the getters return the parsed
 * values unchanged. The class is Serializable, and its list fields are ArrayLists, which are
 * serializable too.
 */
package com.qualato.central.Model;

import org.ksoap2.serialization.SoapObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One pending debit, read from a BuscarDebitosPendentes record. Dates stay as the server sends
 * them (yyyy-MM-dd); "S"/"N" flags stay as text except the two read as booleans.
 */
public class DebitosPendentes implements Serializable {

    private long sequencia;
    private String vencimento;
    private double valor;
    private double valorAtualizado;
    private String origem;
    private String avisoPagto;
    private String permiteAviso;
    private String permitePagamentoComCartao;
    private ArrayList<String> parcelasDisponiveis;
    private ArrayList<String> bandeirasDisponiveis;
    private String permiteLinhaDigitavel;
    private boolean permiteEnvioPorEmail;
    private int nroBanco;
    private String situacao;
    private boolean permitePagamentoPix;

    public DebitosPendentes(SoapObject registro) {
        // Parsing has no fallback: a non-numeric Sequencia, Valor, ValorAtualizado or NroBanco
        // throws NumberFormatException out of the constructor. This includes the text "null" that
        // String.valueOf gives for a null value.
        sequencia = Long.parseLong(String.valueOf(registro.getProperty("Sequencia")));
        vencimento = String.valueOf(registro.getProperty("Vencimento"));
        // Double.parseDouble needs a dot as the decimal separator, so "125.50" parses to 125.5
        // while "125,50" throws.
        valor = Double.parseDouble(String.valueOf(registro.getProperty("Valor")));
        valorAtualizado = Double.parseDouble(String.valueOf(registro.getProperty("ValorAtualizado")));
        origem = String.valueOf(registro.getProperty("Origem"));
        avisoPagto = String.valueOf(registro.getProperty("AvisoPagto"));
        permiteAviso = String.valueOf(registro.getProperty("PermiteAviso"));
        permitePagamentoComCartao = String.valueOf(registro.getProperty("PermitePagamentoComCartao"));
        // A list such as "1,2,3" becomes [1, 2, 3]; a null value becomes the one-item list
        // ["null"], because String.valueOf runs before lista.
        parcelasDisponiveis = lista(String.valueOf(registro.getProperty("ParcelasDisponiveis")));
        bandeirasDisponiveis = lista(String.valueOf(registro.getProperty("BandeirasDisponiveis")));
        permiteLinhaDigitavel = String.valueOf(registro.getProperty("PermiteLinhaDigitavel"));
        // Any value other than exactly "S", including "s" or the text "null", gives false.
        permiteEnvioPorEmail = String.valueOf(registro.getProperty("PermiteEnvioPorEmail")).equals("S");
        nroBanco = Integer.parseInt(String.valueOf(registro.getProperty("NroBanco")));
        situacao = String.valueOf(registro.getProperty("Situacao"));
        permitePagamentoPix = String.valueOf(registro.getProperty("PermitePagamentoPix")).equals("S");
    }

    /**
     * Comma-separated values as a list; an empty text gives an empty list.
     */
    private static ArrayList<String> lista(String csv) {
        // split drops trailing empty strings, so "1,2," gives [1, 2] and "," gives an empty list,
        // while ",1" keeps a leading empty item. Items are not trimmed, so "1, 2" gives "1" and "
        // 2".
        ArrayList<String> itens = new ArrayList<>();
        if (!csv.isEmpty()) {
            itens.addAll(Arrays.asList(csv.split(",")));
        }
        return itens;
    }

    public long getSequencia() {
        return sequencia;
    }

    public String getVencimento() {
        return vencimento;
    }

    public double getValor() {
        return valor;
    }

    public double getValorAtualizado() {
        return valorAtualizado;
    }

    public String getOrigem() {
        return origem;
    }

    public String getAvisoPagto() {
        return avisoPagto;
    }

    public String getPermiteAviso() {
        return permiteAviso;
    }

    public String getPermitePagamentoComCartao() {
        return permitePagamentoComCartao;
    }

    public ArrayList<String> getParcelasDisponiveis() {
        return parcelasDisponiveis;
    }

    public ArrayList<String> getBandeirasDisponiveis() {
        return bandeirasDisponiveis;
    }

    public String getPermiteLinhaDigitavel() {
        return permiteLinhaDigitavel;
    }

    public boolean isPermiteEnvioPorEmail() {
        return permiteEnvioPorEmail;
    }

    public int getNroBanco() {
        return nroBanco;
    }

    public String getSituacao() {
        return situacao;
    }

    public boolean isPermitePagamentoPix() {
        return permitePagamentoPix;
    }
}
