/*
 * Builds a padded TextView in code instead of inflating a layout, and fills it from the "solucao"
 * argument; without an arguments bundle the text stays empty.
 */
package com.qualato.central.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Solucao tab of DetalheHistoricoAtendimentoActivity: shows the "solucao" argument text.
 */
public class SolucaoFragment extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor, so data must come
     * through arguments.
     */
    public SolucaoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txtSolucao = new TextView(getContext());
        // setPadding takes pixels, not dp.
        txtSolucao.setPadding(24, 24, 24, 24);
        if (getArguments() != null)
            txtSolucao.setText(getArguments().getString("solucao"));
        return txtSolucao;
    }
}
