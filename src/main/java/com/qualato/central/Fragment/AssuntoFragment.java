/*
 * Builds a padded TextView in code instead of inflating a layout, and fills it from the "assunto"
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
 * Assunto tab of DetalheHistoricoAtendimentoActivity: shows the "assunto" argument text.
 */
public class AssuntoFragment extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor, so data must come
     * through arguments.
     */
    public AssuntoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txtAssunto = new TextView(getContext());
        // setPadding takes pixels, not dp.
        txtAssunto.setPadding(24, 24, 24, 24);
        if (getArguments() != null)
            txtAssunto.setText(getArguments().getString("assunto"));
        return txtAssunto;
    }
}
