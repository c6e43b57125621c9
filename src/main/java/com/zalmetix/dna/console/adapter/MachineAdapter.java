/*
 * Shows each machine's name in a RecyclerView row and marks the row whose id matches the selected
 * machine. A clicked row's machine goes to the listener given at construction. Setting the list or
 * the selection changes only these fields, and rows show the change when they are next bound.
 */
package com.zalmetix.dna.console.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.dna.console.R;
import com.zalmetix.dna.console.beans.MachineList.Machine;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of machines by name; the selected machine's row is marked.
 */
public class MachineAdapter extends RecyclerView.Adapter<MachineAdapter.ViewHolder> {

    public interface OnItemClickedListener {
        void onClicked(Machine machine);
    }

    private List<Machine> mMachines = new ArrayList<>();
    private Machine mSelectedMachine;
    private final OnItemClickedListener mListener;

    public MachineAdapter(OnItemClickedListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list, not a copy, so the caller's later changes reach the rows at their
     * next bind.
     */
    public void setMachines(List<Machine> machines) {
        mMachines = machines;
    }

    public void setSelectedMachine(Machine machine) {
        mSelectedMachine = machine;
    }

    public Machine getSelectedMachine() {
        return mSelectedMachine;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public Machine getItemAtPosition(int position) {
        return mMachines.get(position);
    }

    @Override
    public int getItemCount() {
        return mMachines.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_machine, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's machine. Each bind sets a new listener,
        // so a recycled holder never reports the machine it showed before.
        final Machine machine = mMachines.get(position);
        holder.mName.setText(machine.name);
        // A selection restored from a bundle is a copy, so rows are matched by id.
        holder.itemView.setSelected(mSelectedMachine != null && mSelectedMachine.id != null
                && mSelectedMachine.id.equals(machine.id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(machine);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.name);
        }
    }
}
