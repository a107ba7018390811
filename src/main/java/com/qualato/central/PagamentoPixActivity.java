/*
 * Reads a Pix and a DebitosPendentes from the starting Intent's extras. It fills three text views
 * with the code, the expiry and the value in Brazilian real format. It then decodes the base64 QR
 * image into a bitmap for the image view.
 */
package com.qualato.central;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualato.central.Model.DebitosPendentes;
import com.qualato.central.Model.gerarpix.Pix;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Pix payment of a debit: the copy-and-paste code, its QR image, the expiry and the debit's
 * updated value.
 */
public class PagamentoPixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento_pix);

        // The caller must put both "Extra" and "DebitoPendenteExtra"; the lines below dereference
        // both objects directly.
        Pix pix = (Pix) getIntent().getSerializableExtra("Extra");
        DebitosPendentes debito = (DebitosPendentes) getIntent().getSerializableExtra("DebitoPendenteExtra");

        ((TextView) findViewById(R.id.txtCodigoPix)).setText(pix.getQrcode());
        ((TextView) findViewById(R.id.txtExpiracaoPix)).setText(pix.getExpiracao());
        ((TextView) findViewById(R.id.txtValorPix)).setText(
                NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(debito.getValorAtualizado()));

        // decodeByteArray returns null when the bytes are not an image, and setImageBitmap(null)
        // then leaves the view with no picture.
        byte[] imagem = Base64.decode(pix.getQrcodeImagem(), Base64.DEFAULT);
        Bitmap qrCode = BitmapFactory.decodeByteArray(imagem, 0, imagem.length);
        ((ImageView) findViewById(R.id.imgQrCodePix)).setImageBitmap(qrCode);
    }
}
