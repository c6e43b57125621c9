/*
 * Shows each user's name in a RecyclerView row and marks the row whose name equals the selected
 * user's. A clicked row's user goes to the listener. sort reorders the held list itself, and like
 * the setters it changes only fields, so rows show it when next bound.
 */
package com.zalmetix.dna.console.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.dna.console.R;
import com.zalmetix.dna.console.beans.UserDetails.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of users by name; the selected user's row is marked.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    public interface OnItemClickedListener {
        void onClicked(User user);
    }

    private List<User> mUsers = new ArrayList<>();
    private User mSelectedUser;
    private final OnItemClickedListener mListener;

    public UserAdapter(OnItemClickedListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list, not a copy, so sort reorders that same list and the list must be
     * modifiable.
     */
    public void setUsers(List<User> users) {
        mUsers = users;
    }

    public void setSelectedUser(User user) {
        mSelectedUser = user;
    }

    public User getSelectedUser() {
        return mSelectedUser;
    }

    public User getItemAtPosition(int position) {
        return mUsers.get(position);
    }

    /**
     * Sorts the held list in place: 0 by name, 1 by last login, latest first.
     */
    public void sort(int order) {
        // Any order other than 1 sorts by name, ignoring case: "bob", "Alice", "carl" become
        // Alice, bob, carl. Order 1 passes b first to Long.compare for latest first, so 100, 300,
        // 0 become 300, 100, 0. Users who never logged in (0) therefore come last, and no
        // subtraction can overflow.
        Collections.sort(mUsers, order == 1 ? new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(b.mLastLogin, a.mLastLogin);
            }
        } : new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return String.CASE_INSENSITIVE_ORDER.compare(a.mName, b.mName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's user. Each bind sets a new listener, so
        // a recycled row reports its current user.
        final User user = mUsers.get(position);
        holder.mName.setText(user.mName);
        // A selection restored from a bundle is a copy, so rows are matched by name.
        holder.itemView.setSelected(mSelectedUser != null && mSelectedUser.mName != null
                && mSelectedUser.mName.equals(user.mName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(user);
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
