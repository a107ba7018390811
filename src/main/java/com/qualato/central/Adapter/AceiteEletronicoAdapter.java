/*
 * Feeds a ViewPager with one TermoFragment per ContratoAceite. getItem copies the contract's
 * htmlAceite into the fragment's arguments under the key "html", and TermoFragment reads that key
 * back in onCreateView to load it into a new WebView. The list is held by reference, so positions
 * must stay within the list given to the constructor.
 */
package com.qualato.central.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualato.central.Model.ContratoAceite;

import java.util.List;

/**
 * One page per contract awaiting acceptance, each showing the contract's term.
 */
public class AceiteEletronicoAdapter extends FragmentStatePagerAdapter {

    private List<ContratoAceite> contratos;

    public AceiteEletronicoAdapter(FragmentManager fm, List<ContratoAceite> contratos) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.contratos = contratos;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The HTML travels in the arguments rather than a field, so the state-saving pager can
        // recreate the page with its term after destroying it.
        args.putString("html", contratos.get(position).getHtmlAceite());
        TermoFragment fragment = new TermoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return contratos.size();
    }

    /**
     * Page of one contract: its term (argument "html") in a WebView.
     */
    public static class TermoFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getContext());
            // With a null base URL the page loads as about:blank, so relative links in the term
            // have no server to resolve against.
            webView.loadDataWithBaseURL(null, getArguments().getString("html"), "text/html", "UTF-8", null);
            return webView;
        }
    }
}
