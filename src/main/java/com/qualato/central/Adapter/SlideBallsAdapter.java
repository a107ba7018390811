/*
 * Draws page-indicator dots for the contract pager. getItemCount gives one dot per contract, and
 * onBindViewHolder gives the status_em_dia drawable to the position equal to atual and
 * status_espera to the rest. atual is only set in the constructor, so the marked dot changes only
 * when a new adapter is built.
 */
package com.qualato.central.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualato.central.Model.ContratoAceite;
import com.qualato.central.R;

import java.util.List;

/**
 * Row of dots, one per contract awaiting acceptance; the current contract's dot is marked.
 */
public class SlideBallsAdapter extends RecyclerView.Adapter<SlideBallsAdapter.BolinhaViewHolder> {

    private Context context;
    private List<ContratoAceite> contratos;
    private int atual;

    public SlideBallsAdapter(Context context, List<ContratoAceite> contratos, int atual) {
        this.context = context;
        this.contratos = contratos;
        this.atual = atual;
    }

    @Override
    public BolinhaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each dot is 10 dp converted to pixels and rounded; e.g. at density 2.0 it is 20 px, with
        // 10 px margins on every side.
        int tamanho = Math.round(10 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(tamanho, tamanho);
        params.setMargins(tamanho / 2, tamanho / 2, tamanho / 2, tamanho / 2);
        View bolinha = new View(context);
        bolinha.setLayoutParams(params);
        return new BolinhaViewHolder(bolinha);
    }

    @Override
    public void onBindViewHolder(BolinhaViewHolder holder, int position) {
        // Views are recycled, so both branches set a background; with only one branch, a reused
        // dot could keep the marked look.
        holder.itemView.setBackgroundResource(position == atual ? R.drawable.status_em_dia : R.drawable.status_espera);
    }

    @Override
    public int getItemCount() {
        return contratos.size();
    }

    static class BolinhaViewHolder extends RecyclerView.ViewHolder {
        BolinhaViewHolder(View itemView) {
            super(itemView);
        }
    }
}
