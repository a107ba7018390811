/*
 * Shows the detail of one service record whose number arrives in the launching Intent. onCreate
 * applies a theme, binds the views, reads the number, queries the SQLite helper, and fills the
 * header text views and one of three status icons. It then builds tabs only for the subject,
 * solution and chat texts that are non-empty. Those texts are kept in fields that the pager
 * adapter later hands to each page fragment as arguments, so the record must be loaded before the
 * pager is set up.
 */
package com.qualato.central;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualato.central.Banco.SQLiteHelper;
import com.qualato.central.Fragment.AssuntoFragment;
import com.qualato.central.Fragment.ChatFragment;
import com.qualato.central.Fragment.SolucaoFragment;
import com.qualato.central.Model.DetalheHistoricoAtendimento;
import com.qualato.central.Util.TemaAplicativo;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetalheHistoricoAtendimentoActivity extends AppCompatActivity {

    private TextView txtProtocoloDetalheHistAtendimento,
            txtDataABDetalheHistAtendimento,
            txtTopicoDetalheHistAtendimento,
            txtTipoDetalheHistAtendimento,
            txtContatoDetalheHistAtendimento,
            txtSituacaoDetalheHistAtendimento,
            txtNumeroDetalheHistAtendimento,
            txtAtendenteDesigDetalheHistAtendimento,
            txtModoDesigDetalheHistAtendimento,
            txtSolucaoDetalheHistAtendimento,
            txtHoraABDetalheHistAtendimento,
            txtAssuntoDetalheHistAtendimento,
            txtChatDetalheHistAtendimento;
    private ViewPager viewPager;
    /**
     * Raw result of the database lookup; exibirResultado casts it to a list of
     * DetalheHistoricoAtendimento through the raw List type.
     */
    private List<Object> lista;
    /**
     * Filled by exibirResultado and read later by setupViewPager and ViewPagerAdapter.getItem; if
     * the lookup returns nothing, assunto, solucao and chat stay null.
     */
    private String numero, tema, assunto, solucao, chat, data, situacao;
    private Format formatter;
    /**
     * Three stacked status icons, of which exibirResultado leaves exactly one visible once a
     * record is shown.
     */
    private ImageView imgAvatar_closed, imgAvatar_onwait, imgAvatar_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen from a string resource and applied before setContentView, so the
        // inflated layout picks it up.
        tema = getResources().getString(R.string.temaISuper);

        TemaAplicativo temaAplicativo = new TemaAplicativo();
        temaAplicativo.escolhaTemaDois(this,tema);

        setContentView(R.layout.activity_detalhe_historico_atendimento);

        // Order matters: views must be bound before exibirResultado writes to them, the number
        // must be read before the query, and the texts must be loaded before setupViewPager
        // decides which tabs exist.
        init();
        initIntent();
        initDados();

        viewPager = findViewById(R.id.tab_viewpager);
        if (viewPager != null)
            setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps the pager page in step with a tapped tab; the other two callbacks do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each time this screen is created, the integer "error" in the private USER_INFORMATION
        // preferences is set to 1; apply writes it asynchronously.
        SharedPreferences getSharedKey = getSharedPreferences("USER_INFORMATION", MODE_PRIVATE);

        SharedPreferences.Editor editor = getSharedKey.edit();
        editor.putInt("error", 1);
        editor.apply();
    }

    private void init(){
        txtProtocoloDetalheHistAtendimento = findViewById(R.id.txtProtocoloDetalheHistAtendimento);
        txtDataABDetalheHistAtendimento = findViewById(R.id.txtDataABDetalheHistAtendimento);
        txtTopicoDetalheHistAtendimento = findViewById(R.id.txtTopicoDetalheHistAtendimento);
        txtTipoDetalheHistAtendimento = findViewById(R.id.txtTipoDetalheHistAtendimento);
        txtContatoDetalheHistAtendimento = findViewById(R.id.txtContatoDetalheHistAtendimento);
        txtSituacaoDetalheHistAtendimento = findViewById(R.id.txtSituacaoDetalheHistAtendimento);
        txtNumeroDetalheHistAtendimento = findViewById(R.id.txtNumeroDetalheHistAtendimento);
        txtAtendenteDesigDetalheHistAtendimento = findViewById(R.id.txtAtendenteDesigDetalheHistAtendimento);
        txtModoDesigDetalheHistAtendimento = findViewById(R.id.txtModoDesigDetalheHistAtendimento);

        imgAvatar_closed = findViewById(R.id.avatar_closed);
        imgAvatar_onwait = findViewById(R.id.avatar_onwait);
        imgAvatar_progress = findViewById(R.id.avatar_progress);
    }

    /**
     * Reads the record number under the extra key "numero"; it is null when the caller did not put
     * that extra.
     */
    private void initIntent(){
        Intent listagem = getIntent();
        numero = listagem.getStringExtra("numero");
    }

    /**
     * Runs the lookup by number and shows the result at once.
     */
    private void initDados(){
        SQLiteHelper repository = new SQLiteHelper(getBaseContext());

        lista = repository.pesquisarPorNumeroDetalhe(numero);

        exibirResultado();
    }

    private void exibirResultado(){
        // With a null or empty result, every view keeps its layout text and no tab is added later.
        if (lista != null && lista.size() > 0) {
            // Each row overwrites the same views and fields, so with several rows the last one
            // decides what is shown.
            for (DetalheHistoricoAtendimento lista : (List<DetalheHistoricoAtendimento>)(List) lista) {
                txtProtocoloDetalheHistAtendimento.setText(String.valueOf(lista.getProtocolo()));

                // The date has its dashes turned into slashes so Date.parse can read it. For
                // example "2021-03-05" becomes "2021/03/05" and is formatted as "05/03/2021", then
                // the hour is appended after a space.
                data = lista.getDataAB();
                data = data.replaceAll("-","/");

                formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                data = formatter.format(Date.parse(data)) + " " + lista.getHoraAB();
                txtDataABDetalheHistAtendimento.setText(data);

                txtTopicoDetalheHistAtendimento.setText(String.valueOf(lista.getTopico()));
                txtTipoDetalheHistAtendimento.setText(String.valueOf(lista.getTipo()));
                txtContatoDetalheHistAtendimento.setText(String.valueOf(lista.getContato()));
                txtSituacaoDetalheHistAtendimento.setText(String.valueOf(lista.getSituacao()));
                txtNumeroDetalheHistAtendimento.setText(String.valueOf(lista.getNumero()));
                txtAtendenteDesigDetalheHistAtendimento.setText(String.valueOf(lista.getAtendenteDesignado()));
                txtModoDesigDetalheHistAtendimento.setText(String.valueOf(lista.getModoDesignado()));

                assunto = String.valueOf(lista.getAssunto());
                solucao = String.valueOf(lista.getSolucao());
                chat = String.valueOf(lista.getChat());

                // Compared with localized string resources, so the stored status must match the
                // text of the app's current language for a known icon to be chosen.
                situacao = lista.getSituacao();

                if (situacao.equals(getString(R.string.encerrado))){
                    imgAvatar_closed.setVisibility(View.VISIBLE);
                    imgAvatar_progress.setVisibility(View.INVISIBLE);
                    imgAvatar_onwait.setVisibility(View.INVISIBLE);
                }
                else if (situacao.equals(getString(R.string.em_andamento))){
                    imgAvatar_closed.setVisibility(View.INVISIBLE);
                    imgAvatar_progress.setVisibility(View.VISIBLE);
                    imgAvatar_onwait.setVisibility(View.INVISIBLE);
                }
                else if (situacao.equals(getString(R.string.em_espera))){
                    imgAvatar_closed.setVisibility(View.INVISIBLE);
                    imgAvatar_progress.setVisibility(View.INVISIBLE);
                    imgAvatar_onwait.setVisibility(View.VISIBLE);
                }
                else{
                    // Unknown status is shown as in progress
                    imgAvatar_closed.setVisibility(View.INVISIBLE);
                    imgAvatar_progress.setVisibility(View.VISIBLE);
                    imgAvatar_onwait.setVisibility(View.INVISIBLE);

                    // The status label is also replaced, so it agrees with the in-progress icon.
                    txtSituacaoDetalheHistAtendimento.setText(R.string.em_andamento);
                }
            }
        }
    }

    /**
     * A tab is added only for a text that is non-null and non-empty; the fragment instances passed
     * here only count pages, and getItem builds the ones actually shown.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (assunto != null && !assunto.isEmpty()){
            adapter.addFrag(new AssuntoFragment(), "Assunto");
        }
        if (solucao != null && !solucao.isEmpty()){
            adapter.addFrag(new SolucaoFragment(), "Solução");
        }
        if (chat != null && !chat.isEmpty()){
            adapter.addFrag(new ChatFragment(), "Chat");
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled together by addFrag, so a position
     * indexes both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment for the page from its title and passes the matching text under the
         * key that fragment reads. The titles given to addFrag must equal these case labels
         * exactly.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle myBundle = new Bundle();
            // Pages follow the tabs that setupViewPager added, by title.
            switch (mFragmentTitleList.get(position)) {
                case "Assunto":
                    myBundle.putString("assunto",assunto);
                    fragment = new AssuntoFragment();
                    fragment.setArguments(myBundle);
                break;

                case "Solução":
                    myBundle.putString("solucao",solucao);
                    fragment = new SolucaoFragment();
                    fragment.setArguments(myBundle);
                break;

                case "Chat":
                    myBundle.putString("chat",chat);
                    fragment = new ChatFragment();
                    fragment.setArguments(myBundle);
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with result code 2 and an empty Intent, so the calling activity can tell this
        // return apart in its result handling.
        Intent returnIntent = new Intent();
        setResult(2, returnIntent);
        finish();
    }
}
