package com.zalmetix.library.common.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list adapter whose rows are selected several at a time, kept by token so that the selection
 * outlives changes of the rows. Set it as the list's OnItemClickListener: a click on a row selects
 * or unselects it once the double-click window has passed without a second click on that row; two
 * clicks on one row within the window are a double click instead.
 */

public abstract class MultiSelectAdvancedAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Handler mHandler;
    private final Set<Integer> mSelectedTokens = new LinkedHashSet<>();
    // The click waiting for the double-click window to pass, and the token of its row.
    private Runnable mPendingClick;
    private Integer mPendingToken;

    /**
     * @param handler Handler of the UI thread, which runs the delayed single clicks.
     * @param activity The activity showing the list.
     */
    public MultiSelectAdvancedAdapter(final Handler handler, final FragmentActivity activity) {
        mHandler = handler;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Integer token = getItemAsToken(getItem(position));
        if (mPendingClick != null && token.equals(mPendingToken)) {
            mHandler.removeCallbacks(mPendingClick);
            mPendingClick = null;
            onItemDoubleClick(parent, view, position, id);
            return;
        }

        mPendingToken = token;
        mPendingClick = new Runnable() {
            @Override
            public void run() {
                if (mPendingClick == this) {
                    mPendingClick = null;
                }
                if (!mSelectedTokens.remove(token)) {
                    mSelectedTokens.add(token);
                }
                notifyDataSetChanged();
            }
        };
        mHandler.postDelayed(mPendingClick, ViewConfiguration.getDoubleTapTimeout());
    }

    /**
     * The selected items, in the order they were selected.
     */
    public List<Object> getSelectedItems() {
        final List<Object> items = new ArrayList<>();
        for (int token : mSelectedTokens) {
            items.add(getItemFromToken(token));
        }
        return items;
    }

    /**
     * Shows whether the row of the given token is selected, as the view's activated state.
     */
    protected void performMultiSelectEffect(final int token, final View view) {
        view.setActivated(mSelectedTokens.contains(token));
    }

    /**
     * Called when one row is clicked twice within the double-click window.
     */
    public abstract void onItemDoubleClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * The token that identifies the item.
     */
    public abstract Integer getItemAsToken(Object item);

    /**
     * The item that the token identifies.
     */
    public abstract Object getItemFromToken(int token);
}
