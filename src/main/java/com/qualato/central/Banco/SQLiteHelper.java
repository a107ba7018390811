/*
 * Keeps three tables in one SQLite file: the client's registration row, ticket details keyed by
 * number, and contracts awaiting acceptance. Every public method opens the database through
 * getWritableDatabase or getReadableDatabase and calls close() before returning. Callers can
 * therefore create a helper, call one method and drop it, as the screens do. salvar_dados only
 * inserts, so replacing the stored row needs deletar_registros_dados first, while salvar_detalhe
 * uses replace on the numero primary key.
 */
package com.qualato.central.Banco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualato.central.Model.DetalheHistoricoAtendimento;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database (each method closes it when done): the client's registration data, ticket details and contracts awaiting acceptance.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String BANCO = "CentralISuper.db";
    /**
     * With VERSAO 1, onCreate runs only when the file does not exist yet; schema changes on
     * existing installs go through onUpgrade with a higher number.
     */
    private static final int VERSAO = 1;
    private static final String TABELA_DADOS = "dados_cadastrais";
    private static final String TABELA_DETALHE = "detalhe_atendimento";
    private static final String TABELA_CONTRATOS = "contratos_aceite";

    public SQLiteHelper(Context context) {
        super(context, BANCO, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABELA_DADOS + " (codigo TEXT, nome TEXT, cnpjCnpf TEXT, rg TEXT, cep TEXT,"
                + " uf TEXT, cidade TEXT, bairro TEXT, endereco TEXT, numero TEXT, complemento TEXT,"
                + " telComercial TEXT, telResidencial TEXT, telCelular TEXT, email TEXT)");
        db.execSQL("CREATE TABLE " + TABELA_DETALHE + " (numero TEXT PRIMARY KEY, protocolo TEXT, dataAB TEXT,"
                + " horaAB TEXT, topico TEXT, tipo TEXT, contato TEXT, situacao TEXT, atendenteDesignado TEXT,"
                + " modoDesignado TEXT, assunto TEXT, solucao TEXT, chat TEXT)");
        db.execSQL("CREATE TABLE " + TABELA_CONTRATOS + " (posicao INTEGER, numero TEXT, tipo TEXT, htmlAceite TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {
    }

    public void salvar_dados(String codigo, String nome, String cnpjCnpf, String rg, String cep, String uf,
                             String cidade, String bairro, String endereco, String numero, String complemento,
                             String telComercial, String telResidencial, String telCelular, String email) {
        ContentValues valores = new ContentValues();
        valores.put("codigo", codigo);
        valores.put("nome", nome);
        valores.put("cnpjCnpf", cnpjCnpf);
        valores.put("rg", rg);
        valores.put("cep", cep);
        valores.put("uf", uf);
        valores.put("cidade", cidade);
        valores.put("bairro", bairro);
        valores.put("endereco", endereco);
        valores.put("numero", numero);
        valores.put("complemento", complemento);
        valores.put("telComercial", telComercial);
        valores.put("telResidencial", telResidencial);
        valores.put("telCelular", telCelular);
        valores.put("email", email);
        // insert adds a row even when one with this codigo already exists, since the table has no
        // key; pesquisarDados would then read just one of them.
        getWritableDatabase().insert(TABELA_DADOS, null, valores);
        // close() shuts the helper's cached connection, so the next call opens it again.
        close();
    }

    public void deletar_registros_dados() {
        getWritableDatabase().delete(TABELA_DADOS, null, null);
        close();
    }

    /**
     * Returns the stored row of the client codigo, keyed by column name, or null when there is none.
     */
    public ContentValues pesquisarDados(String codigo) {
        ContentValues valores = null;
        // A null column list selects every column, so the ContentValues keys are exactly the
        // table's column names.
        Cursor cursor = getReadableDatabase().query(TABELA_DADOS, null, "codigo = ?", new String[]{codigo},
                null, null, null);
        // moveToFirst is false on an empty result, which leaves valores null; with duplicate rows
        // only the first is read.
        if (cursor.moveToFirst()) {
            valores = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, valores);
        }
        cursor.close();
        close();
        return valores;
    }

    public void salvar_detalhe(DetalheHistoricoAtendimento d) {
        ContentValues valores = new ContentValues();
        valores.put("numero", d.getNumero());
        valores.put("protocolo", d.getProtocolo());
        valores.put("dataAB", d.getDataAB());
        valores.put("horaAB", d.getHoraAB());
        valores.put("topico", d.getTopico());
        valores.put("tipo", d.getTipo());
        valores.put("contato", d.getContato());
        valores.put("situacao", d.getSituacao());
        valores.put("atendenteDesignado", d.getAtendenteDesignado());
        valores.put("modoDesignado", d.getModoDesignado());
        valores.put("assunto", d.getAssunto());
        valores.put("solucao", d.getSolucao());
        valores.put("chat", d.getChat());
        // replace deletes any row with the same numero before inserting, so saving a ticket again
        // overwrites its earlier details.
        getWritableDatabase().replace(TABELA_DETALHE, null, valores);
        close();
    }

    public List<Object> pesquisarPorNumeroDetalhe(String numero) {
        List<Object> lista = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABELA_DETALHE, null, "numero = ?", new String[]{numero},
                null, null, null);
        // numero is the primary key, so the loop yields at most one item; an unknown number gives
        // an empty list.
        while (cursor.moveToNext()) {
            // Columns are read by index, which follows the CREATE TABLE order from numero to chat,
            // so the constructor arguments come in that order; adding a column in the middle would
            // shift them.
            lista.add(new DetalheHistoricoAtendimento(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12)));
        }
        cursor.close();
        close();
        return lista;
    }

    public void deletar_contratos_aceite() {
        // A null where clause deletes every row of the table.
        getWritableDatabase().delete(TABELA_CONTRATOS, null, null);
        close();
    }
}
