package com.qualato.central.Model.gerarpix;

import java.io.Serializable;

/**
 * A generated Pix charge: the copy-and-paste code, the QR image in base64 and the expiry.
 */
public class Pix implements Serializable {

    private String qrcode;
    private String qrcodeImagem;
    private String expiracao;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrcodeImagem() {
        return qrcodeImagem;
    }

    public void setQrcodeImagem(String qrcodeImagem) {
        this.qrcodeImagem = qrcodeImagem;
    }

    public String getExpiracao() {
        return expiracao;
    }

    public void setExpiracao(String expiracao) {
        this.expiracao = expiracao;
    }
}
