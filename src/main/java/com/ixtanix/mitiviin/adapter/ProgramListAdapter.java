/*
 * Inflates program rows from content_program_list_iteam for a RecyclerView. getItemCount fixes the
 * row count at ten, and the binding step sets no values, so every row shows its layout's own
 * content. Each holder looks up its start/end time and name views when it is created.
 */
package com.ixtanix.mitiviin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.ItemClickListener;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.Channel;

import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Channel> channels;

    public ProgramListAdapter(Activity activity, ItemClickListener listener) {
        this.channels = channels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.content_program_list_iteam, parent, false);

        return new ProgramHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProgram((ProgramHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count does not depend on the channels field: the list always has exactly ten rows.
        return 10;
    }

    private void bindProgram(ProgramHolder holder, final int position) {

    }

    public class ProgramHolder extends RecyclerView.ViewHolder {
        /**
         * The time and name views are looked up into locals in this constructor, so binding code
         * cannot reach them through the holder.
         */
        public ProgramHolder(View view){
            super(view);

            TextView startEndTime = view.findViewById(R.id.program_start_end_time);
            TextView programName = view.findViewById(R.id.program_name);
        }
    }
}
