package com.qualato.central;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void lancadorMostraBuscaDoProvedor() {
        SelecionarProvedorActivity activity = Robolectric.buildActivity(SelecionarProvedorActivity.class).setup().get();
        Button buscar = activity.findViewById(R.id.btnBuscarProvedor);
        assertNotNull(buscar);
        assertTrue(buscar.isShown());
    }
}
