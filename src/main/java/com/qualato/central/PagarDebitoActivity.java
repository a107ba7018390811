package com.qualato.central;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualato.central.Model.DebitosPendentes;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Card payment of a debit: shows the debit and the installments it can be split into. The code
 * has no card-payment call, so nothing is sent from here.
 */
public class PagarDebitoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_debito);

        DebitosPendentes debito = (DebitosPendentes) getIntent().getSerializableExtra("DebitoPendenteExtra");
        @SuppressWarnings("unchecked")
        List<String> parcelas = (List<String>) getIntent().getSerializableExtra("ParcelasDisponiveisExtra");

        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        double valor = debito.getValorAtualizado();

        ((TextView) findViewById(R.id.txtVencimentoPagar)).setText(formatarData(debito.getVencimento()));
        ((TextView) findViewById(R.id.txtValorPagar)).setText(nf.format(valor));
        ((TextView) findViewById(R.id.txtOrigemPagar)).setText(debito.getOrigem());

        // Each entry is a number of installments, shown with the value of one installment.
        List<String> linhas = new ArrayList<>();
        for (String parcela : parcelas) {
            int n = Integer.parseInt(parcela.trim());
            linhas.add(getString(R.string.debitos_parcela, n, nf.format(valor / n)));
        }
        ListView lstParcelas = findViewById(R.id.lstParcelas);
        lstParcelas.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }

    /**
     * yyyy-MM-dd as dd/MM/yyyy; any other text is shown as it is.
     */
    private String formatarData(String data) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(data));
        } catch (ParseException e) {
            return data;
        }
    }
}
