/*
 * Walks the user through each pending contract from the local table in a pager, one at a time, and
 * sends an acceptance request for each one they tick before opening the main screen. onCreate
 * loads the contracts and session values. loadTela then redraws the checkbox, button icon and
 * position dots for cenaAtual and rebinds the button, which either queues a request through
 * confereQueue or refuses to leave an unticked type "B" contract. nextCena advances cenaAtual. On
 * the last contract it waits, through finalizaQueque and checkLoop, until every queued request is
 * marked "S", and then startMain clears the contracts and leaves. The shared "ongoingContract"
 * value is set to "Y" here and back to "N" by startMain or logOut.
 */
package com.qualato.central;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualato.central.Adapter.AceiteEletronicoAdapter;
import com.qualato.central.Adapter.SlideBallsAdapter;
import com.qualato.central.Application.MyUser;
import com.qualato.central.Application.SharedPrefsCentral;
import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Model.AceiteEletronicoAceitarContrato.EnvAceiteEletronico;
import com.qualato.central.Model.ContratoAceite;
import com.qualato.central.Model.contratoAceite.ContratoAceiteDao;
import com.qualato.central.Retrofit.Requests.RetroRequest;
import com.qualato.central.Util.ChaveIntegracao;
import com.qualato.central.Util.ValidaVersaoWS;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AceiteEletronicoActivity extends AppCompatActivity{

    /**
     * Holds the views; its fields stay null until init runs after setContentView in onCreate.
     */
    ViewHolder v = new ViewHolder();
    private MyUser user = MyUser.getInstance();
    /**
     * Contracts in the order shown. Each contract's getPostion is used both as its index in this
     * list and as its pager page, so the two must agree.
     */
    private List<ContratoAceite> contratosAceite;
    private ContratoAceite cenaAtual;
    private String host;
    /**
     * Session values read once in onCreate and put into every acceptance body built in loadTela.
     */
    private int userCode;
    private String username;
    private String chave;
    /**
     * Acceptance requests already sent, at most one per contract position because confereQueue
     * guards each add; the callbacks mark them "S" or "F", and finalizaQueque reads them to decide
     * when to leave.
     */
    List<RetroRequest> postQueque = new ArrayList<>();
    // The running poll of checkLoop, null until the last contract is passed.
    private CountDownTimer verificacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aceite_eletronico);

        SharedPrefsCentral shared = SharedPrefsCentral.getInstance();
        shared.insertValueUI("ongoingContract", "Y");
        host = shared.getValueUI("host_base", "");
        userCode = shared.getValueUI("codigo_cliente", 0);
        username = shared.getValueUI("usuario", "");
        chave = new ChaveIntegracao().criarChaveIntegracao(shared.getValueUI("cnpj", ""));

        // The list must hold at least one contract, since get(0) below throws on an empty list.
        contratosAceite = new ContratoAceiteDao(this).getAll();

        cenaAtual = contratosAceite.get(0);

        v.init();

        v.vPager.setAdapter(new AceiteEletronicoAdapter(getSupportFragmentManager(), contratosAceite));
        v.vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forward swipes past the current contract snap back, so a later contract is
                // reached only through the button; backward swipes move cenaAtual and redraw. For
                // example, on position 1, swiping to 2 returns to 1, while swiping to 0 shows
                // contract 0.
                if(cenaAtual.getPostion() < position){
                    v.vPager.setCurrentItem(cenaAtual.getPostion());
                }else {
                    if(cenaAtual.getPostion() != position){
                        cenaAtual = contratosAceite.get(position);
                        loadTela();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        v.listContrato.setAdapter(new SlideBallsAdapter(this, contratosAceite, cenaAtual.getPostion()));
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        v.listContrato.setLayoutManager(manager);

        // Draws the first contract and binds its button and checkbox listeners.
        loadTela();
    }

    /**
     * Redraws the screen for cenaAtual and rebinds both listeners, replacing the ones set for the
     * previous contract; it runs on start, on backward swipes and from nextCena.
     */
    private void loadTela(){
        // The dots adapter is rebuilt so the highlighted dot follows cenaAtual's position.
        v.listContrato.setAdapter(new SlideBallsAdapter(this, contratosAceite, cenaAtual.getPostion()));

        // An already accepted contract shows a locked, ticked box, so pressing the button again
        // re-accepts it and cannot withdraw it.
        if(cenaAtual.isAcepted()){
            v.chckAceito.setEnabled(false);
            v.chckAceito.setChecked(true);
        }else {
            v.chckAceito.setEnabled(true);
            v.chckAceito.setChecked(false);
        }

        // An unaccepted type "B" contract shows the close icon because the button will refuse to
        // advance; otherwise the last contract shows done and the rest show the forward arrow.
        if(cenaAtual.getType().equals("B") && !cenaAtual.isAcepted()){
            v.fabAceite.setImageResource(R.drawable.ic_close);
        }else {
            if(cenaAtual.getPostion() == (contratosAceite.size() -1))
                v.fabAceite.setImageResource(R.drawable.ic_done);
            else
                v.fabAceite.setImageResource(R.drawable.ic_arrow_forth);
        }

        // With a single contract the dots are hidden.
        if(contratosAceite.size() == 1)
            v.listContrato.setVisibility(View.GONE);

        v.fabAceite.setOnClickListener(view -> {
            // The box state is copied onto the contract, and loadTela reads it to lock the box
            // when the user comes back to this contract.
            cenaAtual.setAcepted(v.chckAceito.isChecked());
            if(cenaAtual.isAcepted()){
                // The channel is the contract position as text, which confereQueue uses to find an
                // earlier request for the same contract; getNum must be numeric text for parseInt.
                RetroRequest pRequest = new RetroRequest().build(
                        host,
                        String.valueOf(cenaAtual.getPostion()),
                        new EnvAceiteEletronico().build(userCode,Integer.parseInt(cenaAtual.getNum()),chave,username),
                        "W"
                );
                // A request is sent only when no earlier one exists for this contract or the
                // earlier one failed; a request in any other state blocks the resend, but the
                // screen still advances.
                if(confereQueue(pRequest)) {
                    Log.d("REQUEST", new Gson().toJson(pRequest.getJson()));

                    pRequest.send(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            JsonObject gsonJson = response.body();
                            Log.d("json", "RESPONSE: " + String.valueOf(gsonJson));
                            // Only status 1 marks the matching queued request "S". Any other
                            // status, or an empty body, marks it "F", so it can be sent again.
                            if(gsonJson != null && gsonJson.get("status").getAsByte() == 1){

                                for(RetroRequest request: postQueque)
                                    if(request.equals(pRequest))
                                        request.setState("S");

                            }else {
                                for(RetroRequest request: postQueque)
                                    if(request.equals(pRequest))
                                        request.setState("F");

                            }

                            // Hides the progress circle that nextCena shows while the last
                            // contract waits on the queue.
                            v.fabOutline.hide();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A network failure is handled like a rejected status, leaving the
                            // request free to be resent from its contract.
                            for(RetroRequest request: postQueque)
                                if(request.equals(pRequest))
                                    request.setState("F");
                            v.fabOutline.hide();
                        }
                    });

                    // Queued after the send call; the callbacks change the state only of entries
                    // they find in postQueque.
                    postQueque.add(pRequest);
                }
                // Clearing the box fires the checked listener before nextCena moves on, and
                // loadTela then sets the box for the next contract.
                v.chckAceito.setChecked(false);
                nextCena();
            }else {
                // Type "B" contracts must be accepted to move on; other types can be passed
                // unaccepted, and then no request is sent.
                if(cenaAtual.getType().equals("B")){
                    Toast.makeText(this, R.string.aceitar_termos, Toast.LENGTH_SHORT).show();
                }else {
                    nextCena();
                }
            }
        });

        v.chckAceito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the icon in step with the box, using the same rules as loadTela.
                if(isChecked) {
                    if(cenaAtual.getPostion() == (contratosAceite.size() -1 ))
                        v.fabAceite.setImageResource(R.drawable.ic_done);
                    else
                        v.fabAceite.setImageResource(R.drawable.ic_arrow_forth);
                }else {
                    if(cenaAtual.getType().equals("B"))
                        v.fabAceite.setImageResource(R.drawable.ic_close);
                    else {
                        if(cenaAtual.getPostion() == (contratosAceite.size() -1))
                            v.fabAceite.setImageResource(R.drawable.ic_done);
                        else
                            v.fabAceite.setImageResource(R.drawable.ic_arrow_forth);
                    }
                }
            }
        });
    }

    private void nextCena(){
        // On the last contract, the main screen opens only if every queued request is "S".
        // Otherwise the progress circle shows and the queue is polled, by one poll at a time.
        if(cenaAtual.getPostion() == (contratosAceite.size() -1)){
            if(finalizaQueque()) {
                startMain();
            }else {
                v.fabOutline.show();
                if(verificacao == null)
                    checkLoop();
            }
        }else {
            // cenaAtual moves before setCurrentItem, so onPageSelected sees a page equal to
            // cenaAtual's position and neither snaps back nor redraws a second time.
            cenaAtual = contratosAceite.get(cenaAtual.getPostion() + 1);
            v.vPager.setCurrentItem(cenaAtual.getPostion());
            loadTela();
        }
    }

    // Polls the request queue until every pending request has succeeded
    private void checkLoop(){
        // A one second timer ticking every 20 ms. Each tick checks the queue, and onFinish starts
        // a fresh timer, so checking continues until a tick succeeds or onDestroy cancels
        // verificacao. A request left at "F" keeps it running until the user goes back and resends
        // it.
        verificacao = new CountDownTimer(1000, 20){

            @Override
            public void onTick(long l) {
                if(finalizaQueque()){
                    startMain();
                    // Stops further ticks so startMain is not called again before finish takes
                    // effect.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                checkLoop();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The poll must not outlive the screen, for example after a logout.
        if(verificacao != null)
            verificacao.cancel();
        super.onDestroy();
    }

    private void startMain(){
        // The stored web service version picks the next screen: when
        // validarVersaoWSMostrarNovosMenus accepts it against "35000000", NovaMainActivity opens,
        // otherwise MainActivity.
        SharedPreferences preferences = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        ValidaVersaoWS validaVersaoWS = new ValidaVersaoWS(preferences.getString("ws_version",null));
        if(!validaVersaoWS.validarVersaoWSMostrarNovosMenus("35000000")){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, NovaMainActivity.class);
            startActivity(intent);
        }

        // Deletes the contract rows through SQLiteHelper before resetting the ongoing flag and
        // finishing.
        clearLists();
        SharedPrefsCentral shared = SharedPrefsCentral.getInstance();
        shared.insertValueUI("ongoingContract", "N");
        finish();
    }

    /**
     * Returns true when every queued request is "S", including the empty queue, as when all
     * contracts were optional and left unticked. When any request is pending or failed it rebuilds
     * the pager adapter, and because each poll tick calls it, that happens every 20 ms while
     * waiting.
     */
    private boolean finalizaQueque(){
        boolean ok = true;
        for(RetroRequest request: postQueque)
            if(!request.getState().equals("S")){
                ok = false;
                break;
            }

        if(!ok){
            v.vPager.setAdapter(new AceiteEletronicoAdapter(getSupportFragmentManager(), contratosAceite));
        }

        return ok;
    }

    private void clearLists(){
        new SQLiteHelper(this).deletar_contratos_aceite();
    }

    /**
     * Looks for an earlier request with the same channel, that is the same contract position. If
     * none is found it returns true. A failed one is removed and true is returned, so the new
     * request replaces it; any other state returns false. The return right after remove ends the
     * loop, so the list is not iterated after it changes.
     */
    private boolean confereQueue(RetroRequest request){
        for(RetroRequest post : postQueque){
            if(post.getbChannel().equals(request.getbChannel())){
                if(post.getState().equals("F")){
                    postQueque.remove(post);
                    return true;
                }else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back never moves to the previous contract; it only offers to log out, and the negative
        // button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atencao);
        builder.setMessage(R.string.deseja_sair);

        builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logOut();
            }
        });

        builder.create().show();
    }

    private void logOut() {

        SharedPreferences sharedPref = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
        SharedPreferences sharedPrefLast = getSharedPreferences("LASTLOG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAux;
        SharedPreferences.Editor editor;
        editor = getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE).edit();
        editorAux = getSharedPreferences("USER_INFORMATION_AUX", Context.MODE_PRIVATE).edit();

        // Unless "manterUsuario" is set in LASTLOG, the auxiliary copy is wiped; otherwise the
        // "usuario", "senha", "municipio" and "posicaoSpn" values are copied into it. These reads
        // must run before editor.clear empties USER_INFORMATION.
        if(!sharedPrefLast.getBoolean("manterUsuario", false)){
            Log.d("Boolean", "manter Usuario Selecionado nao selecionado");
            editorAux.clear();
            editorAux.apply();
        }else {
            Log.d("Boolean", "manter Usuario Selecionado selecionado");
            String username = sharedPref.getString("usuario", null);
            String password = sharedPref.getString("senha", null);
            String municipio = sharedPref.getString("municipio", null);
            int spn = sharedPref.getInt("posicaoSpn", 0);
            editorAux.putString("usuario", username);
            editorAux.putString("senha", password);
            editorAux.putString("municipio", municipio);
            editorAux.putInt("posicaoSpn", spn);
            editorAux.apply();
        }
        editor.clear();

        editor.apply();
        // Deletes the local database, opens the login screen with CLEAR_TOP and resets the ongoing
        // flag before finishing.
        deleteDatabase("CentralISuper.db");
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        SharedPrefsCentral.getInstance().insertValueUI("ongoingContract", "N");
        finish();
    }

    /**
     * An inner class, so init can call the activity's findViewById; init must follow
     * setContentView, or every field stays null.
     */
    class ViewHolder{
        public FABProgressCircle fabOutline;
        public FloatingActionButton fabAceite;
        public ViewPager vPager;
        public RecyclerView listContrato;
        public CheckBox chckAceito;

        private ViewHolder(){}

        public void init(){
            fabOutline = findViewById(R.id.fabOutline);
            fabAceite = findViewById(R.id.fabAceite);
            vPager = findViewById(R.id.vPager);
            listContrato = findViewById(R.id.listContrato);
            chckAceito = findViewById(R.id.chckAceito);
        }
    }
}
