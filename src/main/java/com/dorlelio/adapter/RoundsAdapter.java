/*
 * Backs a list of past rounds in which each row shows club name, date, score and score against
 * par, copied straight from the RoundDetails at that position. Rows are recycled, with their text
 * views kept in a holder stored in the row's tag. addItems and removeAllItems change the list in
 * place and then call notifyDataSetChanged so the list redraws.
 */
package com.dorlelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.model.RoundDetails;

import java.util.List;

public class RoundsAdapter extends BaseAdapter {


    public LayoutInflater inflater;
    public List<RoundDetails> rounds;

    public RoundsAdapter(Context ctx, List<RoundDetails> list) {
        inflater = LayoutInflater.from(ctx);
        // The list is kept by reference, not copied, so addItems and removeAllItems also change
        // the list the caller passed in.
        rounds = list;
    }

    public void addItems(List<RoundDetails> li) {

        rounds.addAll(li);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        rounds.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoundViewHolder holder;

        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // its tag gives the text views without new lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_round_item, null);
            holder = new RoundViewHolder();

            holder.clubNameView = convertView.findViewById(R.id.rounds_club_name);
            holder.dateView = convertView.findViewById(R.id.rounds_date);
            holder.scoreView = convertView.findViewById(R.id.rounds_score);
            holder.vsParView = convertView.findViewById(R.id.rounds_vspar);
            convertView.setTag(holder);

            // Save all data to tag
        } else {
            holder = (RoundViewHolder) convertView.getTag();
        }

        RoundDetails round = getItem(position);

        // Set item views
        holder.clubNameView.setText(round.getClubName());
        // All four fields are set on every bind, so a recycled row shows none of its previous
        // round.
        holder.dateView.setText(round.getRoundDate());
        holder.scoreView.setText(round.getRoundScore());
        holder.vsParView.setText(round.getRoundVsPar());

        return convertView;
    }

    @Override
    public RoundDetails getItem(int position) {
        return rounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are added or cleared.
        return position;
    }

    @Override
    public int getCount() {
        return rounds.size();
    }

    public static class RoundViewHolder {
        public TextView clubNameView;
        public TextView dateView;
        public TextView scoreView;
        public TextView vsParView;
    }
}
