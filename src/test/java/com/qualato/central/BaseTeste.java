package com.qualato.central;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts a fresh server stand-in around each test, on the port the app's settings name, and
 * walks the app's own screens from the provider lookup to the login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste {

    private static StandInServer servidor;
    private static HttpServer substituto;

    @Before
    public void iniciarServidor() throws Exception {
        // Retrofit picks its platform by this property: as on a device, its callbacks then come
        // on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        religarServidor();
    }

    /** Takes the server down, so that calls fail to connect. */
    @After
    public void derrubarServidor() {
        if (servidor != null)
            servidor.stop();
        if (substituto != null)
            substituto.stop(0);
        servidor = null;
        substituto = null;
    }

    /** Starts the stand-in, with the data it starts from (again, after derrubarServidor). */
    static void religarServidor() throws IOException {
        servidor = StandInServer.start(8931, "stubs/server/dados.json");
    }

    /** In the stand-in's place, a server that answers every request with this status and body. */
    void servidorQueResponde(int codigo, String corpo) throws IOException {
        derrubarServidor();
        substituto = HttpServer.create(new InetSocketAddress("127.0.0.1", 8931), 0);
        substituto.createContext("/", troca -> {
            byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(codigo, bytes.length);
            troca.getResponseBody().write(bytes);
            troca.close();
        });
        substituto.start();
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until the condition holds, while worker
     * threads and HTTP answer. (A plain idle() never ends once an endless animation runs.)
     */
    static void esperar(BooleanSupplier condicao) {
        for (int i = 0; i < 1000 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condicao.getAsBoolean());
    }

    /** Looks the provider up on the launcher and logs in; returns the intent the login starts. */
    static Intent entrar(String usuario, String senha) {
        SelecionarProvedorActivity selecao = Robolectric.buildActivity(SelecionarProvedorActivity.class).setup().get();
        ((EditText) selecao.findViewById(R.id.edtCodigoProvedor)).setText("qualato");
        selecao.findViewById(R.id.btnBuscarProvedor).performClick();
        esperar(() -> shadowOf(selecao).peekNextStartedActivity() != null);
        shadowOf(selecao).getNextStartedActivity();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnEntrar).performClick();
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
