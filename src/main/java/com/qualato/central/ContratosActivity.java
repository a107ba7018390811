/*
 * Shows the contracts through BaseActivity.listarRegistros, which also stores them in registros in
 * row order, so a tap at posicao maps to the same SoapObject. A tap on a contract whose
 * AceitePendente is "S" starts AceitarContratoActivity for a result. The list is read again only
 * when REQUEST_ACEITE comes back with RESULT_OK.
 */
package com.qualato.central;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.qualato.central.Model.contrato.Contrato;
import com.qualato.central.WebService.ListarContratosAtivosWS;

import org.ksoap2.serialization.SoapObject;

/**
 * The customer's active contracts. A contract awaiting acceptance opens AceitarContratoActivity;
 * after an acceptance the list is read again.
 */
public class ContratosActivity extends BaseActivity {

    private static final int REQUEST_ACEITE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_registros);

        ListView listRegistros = findViewById(R.id.listRegistros);
        listRegistros.setOnItemClickListener((parent, view, posicao, id) -> {
            SoapObject contrato = (SoapObject) registros[posicao];
            // Taps on contracts without a pending acceptance do nothing; toString() turns the SOAP
            // property into its text before the comparison with "S".
            if (contrato.getProperty("AceitePendente").toString().equals("S")) {
                Intent intent = new Intent(this, AceitarContratoActivity.class);
                intent.putExtra(AceitarContratoActivity.EXTRA, new Contrato(contrato.getProperty("Numero").toString(),
                        contrato.getProperty("Descricao").toString(), contrato.getProperty("HtmlAceite").toString()));
                startActivityForResult(intent, REQUEST_ACEITE);
            }
        });

        carregarContratos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed acceptance leaves the list as it is, with no new request.
        if (requestCode == REQUEST_ACEITE && resultCode == RESULT_OK)
            carregarContratos();
    }

    private void carregarContratos() {
        // A new WS instance on each load takes the provider host as it is stored at that moment.
        ListarContratosAtivosWS ws = new ListarContratosAtivosWS(urlWebService(this), this);
        listarRegistros(ws::listarContratosAtivosWS, ws::verificaSimOuNao);
    }
}
