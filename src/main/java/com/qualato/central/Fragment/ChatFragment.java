/*
 * Builds a padded TextView in code instead of inflating a layout, and fills it from the "chat"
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
 * Chat tab of DetalheHistoricoAtendimentoActivity: shows the "chat" argument text.
 */
public class ChatFragment extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor, so data must come
     * through arguments.
     */
    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txtChat = new TextView(getContext());
        // setPadding takes pixels, not dp.
        txtChat.setPadding(24, 24, 24, 24);
        if (getArguments() != null)
            txtChat.setText(getArguments().getString("chat"));
        return txtChat;
    }
}
