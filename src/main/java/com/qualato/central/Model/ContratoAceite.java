/*
 * One contract awaiting acceptance; the four constructor values are fixed, and only the acceptance
 * flag can change.
 */
package com.qualato.central.Model;

/**
 * A contract awaiting electronic acceptance; postion is its index in the stored list.
 */
public class ContratoAceite {

    private int postion;
    private String num;
    private String type;
    private String htmlAceite;
    /**
     * Starts false because the constructor never sets it; setAcepted is the only way to change it.
     */
    private boolean acepted;

    public ContratoAceite(int postion, String num, String type, String htmlAceite) {
        this.postion = postion;
        this.num = num;
        this.type = type;
        this.htmlAceite = htmlAceite;
    }

    public int getPostion() {
        return postion;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public String getHtmlAceite() {
        return htmlAceite;
    }

    public boolean isAcepted() {
        return acepted;
    }

    public void setAcepted(boolean acepted) {
        this.acepted = acepted;
    }
}
