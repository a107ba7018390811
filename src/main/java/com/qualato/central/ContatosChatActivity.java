package com.qualato.central;

import android.os.Bundle;

/**
 * Chat row of the menu. No chat service exists, so the screen only shows a notice.
 */
public class ContatosChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatos_chat);
    }
}
