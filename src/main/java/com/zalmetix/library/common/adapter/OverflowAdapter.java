package com.zalmetix.library.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter of an overflow icon's spinner: the title at position 0, then the items. Picking an item
 * runs its action and puts the spinner back on the title, so the same item can be picked again.
 */
public class OverflowAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    public static class OverflowItem {
        private final String mLabel;
        private final Runnable mAction;

        public OverflowItem(String label, Runnable action) {
            mLabel = label;
            mAction = action;
        }
    }

    private final String mTitle;
    private final OverflowItem[] mItems;

    public OverflowAdapter(String title, OverflowItem... items) {
        mTitle = title;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? mTitle : mItems[position - 1].mLabel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return makeView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View makeView(int layout, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText((String) getItem(position));
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner also reports its first selection, the title: only later positions run.
        if (position == 0)
            return;
        parent.setSelection(0);
        mItems[position - 1].mAction.run();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
