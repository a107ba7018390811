/*
 * Reads and writes ContratoAceite rows in the contratos_aceite table through SQLiteHelper. Each
 * call opens the database, runs one query or one insert, then closes the helper, so no connection
 * stays open between calls.
 */
package com.qualato.central.Model.contratoAceite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Model.ContratoAceite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the contracts awaiting acceptance in the "contratos_aceite" table of SQLiteHelper.
 */
public class ContratoAceiteDao {

    private static final String TABELA = "contratos_aceite";
    private SQLiteHelper helper;

    public ContratoAceiteDao(Context context) {
        helper = new SQLiteHelper(context);
    }

    public List<ContratoAceite> getAll() {
        List<ContratoAceite> lista = new ArrayList<>();
        // Rows come back ordered by posicao, and the columns are read by index, so this column
        // order must match the ContratoAceite constructor's argument order.
        Cursor cursor = helper.getReadableDatabase().query(TABELA,
                new String[]{"posicao", "numero", "tipo", "htmlAceite"}, null, null, null, null, "posicao");
        while (cursor.moveToNext()) {
            lista.add(new ContratoAceite(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        helper.close();
        return lista;
    }

    public void inserir(ContratoAceite c) {
        ContentValues valores = new ContentValues();
        // getPostion, getNum and getType fill posicao, numero and tipo, the same columns getAll
        // reads back.
        valores.put("posicao", c.getPostion());
        valores.put("numero", c.getNum());
        valores.put("tipo", c.getType());
        valores.put("htmlAceite", c.getHtmlAceite());
        helper.getWritableDatabase().insert(TABELA, null, valores);
        helper.close();
    }
}
