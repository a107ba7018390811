/*
 * Immutable holder for one ticket's thirteen text fields; they are filled only through the
 * constructor, and each has a single getter.
 */
package com.qualato.central.Model;

/**
 * Details of one service ticket, as stored by SQLiteHelper.
 */
public class DetalheHistoricoAtendimento {

    /**
     * Values are kept exactly as given, with no trimming or null checks;
     * HistoricoAtendimentosActivity passes the text "null" where a SOAP property value was null.
     */
    private String numero, protocolo, dataAB, horaAB, topico, tipo, contato, situacao,
            atendenteDesignado, modoDesignado, assunto, solucao, chat;

    /**
     * All thirteen parameters are Strings, so the call site must keep this exact order; swapping
     * two, such as dataAB and horaAB, still compiles but stores each value in the other's field.
     */
    public DetalheHistoricoAtendimento(String numero, String protocolo, String dataAB, String horaAB,
                                       String topico, String tipo, String contato, String situacao,
                                       String atendenteDesignado, String modoDesignado, String assunto,
                                       String solucao, String chat) {
        this.numero = numero;
        this.protocolo = protocolo;
        this.dataAB = dataAB;
        this.horaAB = horaAB;
        this.topico = topico;
        this.tipo = tipo;
        this.contato = contato;
        this.situacao = situacao;
        this.atendenteDesignado = atendenteDesignado;
        this.modoDesignado = modoDesignado;
        this.assunto = assunto;
        this.solucao = solucao;
        this.chat = chat;
    }

    public String getNumero() {
        return numero;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getDataAB() {
        return dataAB;
    }

    public String getHoraAB() {
        return horaAB;
    }

    public String getTopico() {
        return topico;
    }

    public String getTipo() {
        return tipo;
    }

    public String getContato() {
        return contato;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getAtendenteDesignado() {
        return atendenteDesignado;
    }

    public String getModoDesignado() {
        return modoDesignado;
    }

    public String getAssunto() {
        return assunto;
    }

    public String getSolucao() {
        return solucao;
    }

    public String getChat() {
        return chat;
    }
}
