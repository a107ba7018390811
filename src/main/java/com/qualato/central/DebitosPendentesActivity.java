/*
 * Loads the pending debits off the UI thread and shows them in a RecyclerView through
 * DebitosPendentesAdapter, or a "no debits" text when the list is empty. The public methods serve
 * as callbacks for the list's actions. pickImage reuses its origin as the request code, so
 * onActivityResult can tell gallery, camera and document picks apart, while PAGAR_DEBITO results
 * just reload the list. A picked file becomes a Base64 EncodedFile in the Base64Anex singleton,
 * and its name and size fill the views held in CentralViewHolder; the open notice dialog must have
 * set those views beforehand.
 */
package com.qualato.central;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualato.central.Adapter.DebitosPendentesAdapter;
import com.qualato.central.Application.Base64Anex;
import com.qualato.central.Application.CentralViewHolder;
import com.qualato.central.Model.DebitosPendentes;
import com.qualato.central.Model.EncodedFile;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.WebService.DebitosPendentesWS;
import com.qualato.central.WebService.DetalhesDebitosPendentesWS;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer's pending debits (menu row 2). The list's popup actions live in
 * DebitosPendentesAdapter; this screen gives them the debit details, the file picker of the
 * payment notice and the opening of a downloaded boleto.
 */
public class DebitosPendentesActivity extends BaseActivity {

    private static final String TAG = "DebitosPendentes";
    /**
     * GALERIA, CAMERA and DOCUMENTOS double as request codes; onActivityResult dispatches on them,
     * so they must differ from each other and from PAGAR_DEBITO.
     */
    public static final int GALERIA = 1;
    public static final int CAMERA = 2;
    public static final int DOCUMENTOS = 3;
    public static final int PAGAR_DEBITO = 200;
    /**
     * A camera shot has no file name of its own, so the attachment gets this fixed one.
     */
    private static final String NOME_FOTO = "foto.jpg";

    private RecyclerView recyclerDebitos;
    private TextView txtSemDebitos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitos_pendentes);

        recyclerDebitos = findViewById(R.id.recyclerDebitosPendentes);
        txtSemDebitos = findViewById(R.id.txtSemDebitos);
        recyclerDebitos.setLayoutManager(new LinearLayoutManager(this));

        carregarDebitos();
    }

    /**
     * Reads the debits on a worker thread and shows them; no answer or no records shows the
     * "no debits" text.
     */
    public void carregarDebitos() {
        new Thread(() -> {
            SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
            String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
            // registros stays null when the call throws, which gives an empty list and the
            // no-debits text rather than an error message.
            Object[] registros = null;
            try {
                registros = new DebitosPendentesWS(BaseActivity.urlWebService(this), this)
                        .buscarDebitosPendentes(chave, prefs.getInt("codigo_cliente", 0));
            } catch (IOException | XmlPullParserException e) {
                Log.e(TAG, "Erro ao buscar os débitos", e);
            }

            List<DebitosPendentes> lista = new ArrayList<>();
            if (registros != null) {
                for (Object registro : registros) {
                    lista.add(new DebitosPendentes((SoapObject) registro));
                }
            }
            runOnUiThread(() -> exibirDebitos(lista));
        }).start();
    }

    private void exibirDebitos(List<DebitosPendentes> lista) {
        if (lista.isEmpty()) {
            txtSemDebitos.setText(R.string.sem_debitos);
            txtSemDebitos.setVisibility(View.VISIBLE);
            recyclerDebitos.setVisibility(View.GONE);
        } else {
            txtSemDebitos.setVisibility(View.GONE);
            recyclerDebitos.setVisibility(View.VISIBLE);
            recyclerDebitos.setAdapter(new DebitosPendentesAdapter(this, lista));
        }
    }

    /**
     * Shows the parts of a debit, one record per paragraph, read on a worker thread.
     */
    public void onDebitoSelected(DebitosPendentes d) {
        new Thread(() -> {
            SharedPreferences prefs = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);
            String chave = new ChaveIntegracao().criarChaveIntegracao(prefs.getString("cnpj", null));
            Object[] registros = null;
            try {
                registros = new DetalhesDebitosPendentesWS(BaseActivity.urlWebService(this), this)
                        .buscarDetalheDebitosPendentes(chave, (int) d.getSequencia());
            } catch (IOException | XmlPullParserException e) {
                Log.e(TAG, "Erro ao buscar os detalhes", e);
            }

            StringBuilder texto = new StringBuilder();
            if (registros != null) {
                for (Object registro : registros) {
                    // The separator goes before every record except the first; e.g. three records
                    // get a blank line between each pair and none at the end.
                    if (texto.length() > 0) {
                        texto.append("\n\n");
                    }
                    texto.append(String.valueOf(registro));
                }
            }
            // A failed call and an answer with no records both show debitos_sem_detalhes.
            String mensagem = texto.length() > 0 ? texto.toString() : getString(R.string.debitos_sem_detalhes);
            runOnUiThread(() -> new AlertDialog.Builder(this)
                    .setTitle(R.string.debitos_detalhes)
                    .setMessage(mensagem)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        }).start();
    }

    /**
     * Opens the picker of the payment notice's attachment: 1 gallery, 2 camera, 3 documents (PDF).
     * The choice is also the request code, answered in onActivityResult.
     */
    public void pickImage(int origem) {
        Intent intent;
        if (origem == CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any origin other than CAMERA or GALERIA falls to the PDF picker, so an unknown code
            // behaves like DOCUMENTOS.
            intent.setType(origem == GALERIA ? "image/*" : "application/pdf");
        }
        startActivityForResult(intent, origem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PAGAR_DEBITO reloads whatever the result code is, so a cancelled payment screen also
        // refreshes the list.
        if (requestCode == PAGAR_DEBITO) {
            carregarDebitos();
        } else if ((requestCode == GALERIA || requestCode == CAMERA || requestCode == DOCUMENTOS)
                && resultCode == RESULT_OK && data != null) {
            // A cancelled pick (not RESULT_OK) or a missing data Intent is ignored and leaves any
            // earlier attachment in place.
            try {
                byte[] bytes;
                String nome;
                if (requestCode == CAMERA) {
                    // Without an output Uri the camera returns only a small thumbnail.
                    Bitmap foto = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream saida = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 90, and those bytes are what
                    // gets attached.
                    foto.compress(Bitmap.CompressFormat.JPEG, 90, saida);
                    bytes = saida.toByteArray();
                    nome = NOME_FOTO;
                } else {
                    Uri uri = data.getData();
                    // Documents and gallery images are read whole into memory before encoding, so
                    // a large file costs its full size plus the larger Base64 copy.
                    bytes = lerArquivo(uri);
                    nome = nomeArquivo(uri);
                }
                anexarArquivo(bytes, nome);
            } catch (IOException e) {
                Log.e(TAG, "Erro ao ler o anexo", e);
                Toast.makeText(this, R.string.debitos_erro_anexo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private byte[] lerArquivo(Uri uri) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (InputStream entrada = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int lidos;
            // Bytes are copied 8 KB at a time until read returns -1 at the end of the stream; e.g.
            // a 20,000-byte file takes reads of 8192, 8192 and 3616.
            while ((lidos = entrada.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
        }
        return saida.toByteArray();
    }

    private String nomeArquivo(Uri uri) {
        // The last path segment is the fallback when the provider gives no display name.
        String nome = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // query may return null, for a provider that offers no cursor, so the check keeps the
            // fallback name.
            if (cursor != null && cursor.moveToFirst()) {
                nome = cursor.getString(0);
            }
        }
        return nome;
    }

    /**
     * Keeps the file as the notice's attachment and shows its name and size in the open notice
     * dialog. A new pick replaces the earlier one, because only the first file is sent.
     */
    private void anexarArquivo(byte[] bytes, String nome) {
        Base64Anex base64Anex = Base64Anex.getInstance();
        base64Anex.clearFiles();
        base64Anex.addFile(new EncodedFile(Base64.encodeToString(bytes, Base64.NO_WRAP), nome));

        CentralViewHolder holder = CentralViewHolder.getInstance();
        holder.txtFileName.setText(nome);
        holder.txtFileName.setVisibility(View.VISIBLE);
        // The size is rounded up to whole KB: e.g. 1 byte shows 1, 1025 bytes show 2, and 0 bytes
        // show 0.
        holder.txtSize.setText(getString(R.string.debitos_tamanho_kb, (bytes.length + 1023) / 1024));
        holder.txtSize.setVisibility(View.VISIBLE);
        holder.imgClip.setVisibility(View.VISIBLE);
        holder.imgAnex.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the boleto PDF as files/boletos/boleto.pdf (replacing the previous one) and opens it
     * in a PDF reader. url, the boleto's address on the server, is not used.
     */
    public void baixarBoleto(String base64Arquivo, String url) {
        File pasta = new File(getFilesDir(), "boletos");
        // When the folder already exists, mkdirs returns false, which is fine here; a folder that
        // cannot be made shows up as the IOException when the file is opened.
        pasta.mkdirs();
        File arquivo = new File(pasta, "boleto.pdf");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            // DEFAULT decoding skips line breaks, so both wrapped and unwrapped Base64 decode to
            // the same bytes.
            saida.write(Base64.decode(base64Arquivo, Base64.DEFAULT));
        } catch (IOException e) {
            Log.e(TAG, "Erro ao salvar o boleto", e);
            Toast.makeText(this, R.string.debitos_erro_salvar_boleto, Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority must match the FileProvider declared in the manifest, with a path that
        // covers files/boletos; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.qualato.central.fileprovider", arquivo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The read grant lets the viewer app open the private file through the content URI without
        // any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view PDFs, the file stays saved but nothing opens.
            Toast.makeText(this, R.string.sem_leitor_pdf, Toast.LENGTH_LONG).show();
        }
    }
}
