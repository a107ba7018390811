/*
 * Builds the grid menu from the comma-separated permissoes text saved at login, giving the adapter
 * one item per code.
 */
package com.qualato.central;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.qualato.central.Adapter.MainAdapter;

/**
 * Main menu: one grid cell per permission code stored at login.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With no stored value, the empty default splits into one empty item rather than zero
        // items.
        String permissoes = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).getString("permissoes", "");
        GridView gridMenu = findViewById(R.id.gridMenu);
        gridMenu.setAdapter(new MainAdapter(permissoes.split(","), this));
    }
}
