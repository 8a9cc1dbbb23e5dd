/*
 * Shows one row per entry of the list it was given, in list order, binding rank, name and points
 * into the row_leaderboard layout. The adapter keeps the list the caller passed in and does not
 * copy it.
 */
package com.dranetix.kbc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranetix.kbc.R;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.LeaderBoardModel;

import java.util.ArrayList;

/**
 * One row per user below the podium: rank, name and points.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txt_rank, txt_name, txt_points;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_rank = (CustomTextView) itemView.findViewById(R.id.txt_rank);
            txt_name = (CustomTextView) itemView.findViewById(R.id.txt_name);
            txt_points = (CustomTextView) itemView.findViewById(R.id.txt_points);
        }
    }

    Context c;
    ArrayList<LeaderBoardModel.Userdata> leaderBoardModels;

    public LeaderBoardAdapter(Context c, ArrayList<LeaderBoardModel.Userdata> leaderBoardModels) {
        this.c = c;
        this.leaderBoardModels = leaderBoardModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(c).inflate(R.layout.row_leaderboard, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LeaderBoardModel.Userdata userdata = leaderBoardModels.get(position);
        // Joining with "" hands setText a String; an int on its own would be read as a string
        // resource id.
        holder.txt_rank.setText("" + userdata.getRank());
        holder.txt_name.setText(userdata.getUsername());
        holder.txt_points.setText(userdata.getPoints());
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the list held.
        return leaderBoardModels.size();
    }
}
