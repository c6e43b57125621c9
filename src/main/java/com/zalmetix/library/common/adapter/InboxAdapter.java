package com.zalmetix.library.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.decatur.object.Message;
import com.zalmetix.library.R;

import java.util.ArrayList;

/**
 * Adapter for the inbox messages, with a dismiss action on each message.
 */

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MessageViewHolder> {

    /**
     * List which stores the full set of messages.
     */

    private ArrayList<Message> mMessages;

    /**
     * Callback that can be executed when a message is dismissed.
     */
    private DismissCallback mDismissCallback;

    public InboxAdapter() {
        mMessages = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_inbox, parent, false);
        return new MessageViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Messages are shown in reverse order of storage, so the newest is at the top.
        final int offsetPosition = mMessages.size() - position - 1;
        // Storage order is reversed: with 5 messages, position 0 shows index 4, the newest.
        holder.bindViewHolder(mMessages.get(offsetPosition));
    }

    /**
     * Set a dismiss callback for this adapter.
     * @param callback The call back to use. This will be notified when a message is dismissed.
     */
    public void setDismissCallback(final DismissCallback callback) {
        mDismissCallback = callback;
    }

    /**
     * Add a message to the list.
     * @param message The message to add to the list.
     */
    public void addMessage(final Message message) {
        // The message is appended at the end of storage and shows at the top. No notify is sent,
        // so the caller must refresh the view.
        mMessages.add(message);
    }

    // Remove all messages.
    public void clear() {
        // No notify is sent here either.
        mMessages.clear();
    }

    // Remove an item at a given index.
    private void removeItemAt(final int position) {
        // Takes a storage index, not an adapter position.
        mMessages.remove(position);
    }

    // Is the position valid.
    private boolean isValidPosition(final int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        return true;
    }

    /**
     * Dismiss callback for the inbox elements.
     */
    public interface DismissCallback {
        /**
         * Callback for user clicking the dismiss button.
         * @param message Message being dismissed.
         */
        void onDismiss(final Message message);
    }

    /**
     * One of the message view holders, sets up the views for the inbox elements and binds the dismiss action.
     */

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private Message mMessage;
        private TextView mSenderText;
        private TextView mMessageText;
        private ImageView mPriority;
        private ImageView mDismiss;

        MessageViewHolder(View itemView) {
            super(itemView);

            mSenderText = itemView.findViewById(R.id.sender);
            mMessageText = itemView.findViewById(R.id.message);
            mPriority = itemView.findViewById(R.id.icon);
            mDismiss = itemView.findViewById(R.id.dismiss);
        }

        void bindViewHolder(final Message message) {
            // Kept so the dismiss callback can report which message was dismissed.
            mMessage = message;

            mMessageText.setText(message.getText());
            mSenderText.setText(message.getSender());

            // None and Information share one icon. Any other priority leaves the previous image in
            // place.
            if (message.getPriority() == Message.Priority.None)
                mPriority.setImageResource(R.drawable.ic_message_info);
            else if (message.getPriority() == Message.Priority.Information)
                mPriority.setImageResource(R.drawable.ic_message_info);
            else if (message.getPriority() == Message.Priority.Question)
                mPriority.setImageResource(R.drawable.ic_message_question);
            else if (message.getPriority() == Message.Priority.Warning)
                mPriority.setImageResource(R.drawable.ic_message_warning);
            else if (message.getPriority() == Message.Priority.Stop)
                mPriority.setImageResource(R.drawable.ic_message_stop);

            // The listener is replaced on every bind, so it always refers to the current holder.
            mDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Dismisses this row's message. The callback fires even when nothing was removed.
         */
        public void dismiss() {
            // Get the inverted index that points to the message object.
            final int position = getAdapterPosition();
            final int objectIndex = getItemCount() - position - 1;

            // An unbound holder reports position -1, which maps to getItemCount(). For example,
            // with 3 messages the index is 3, which is invalid, so nothing is removed.
            if (isValidPosition(objectIndex)) {
                removeItemAt(objectIndex);
                notifyItemRemoved(position);
                // The rows from the removed position onwards are rebound so that their positions
                // stay current.
                notifyItemRangeChanged(position, getItemCount());
            }

            // Notify the delegate that we have dismissed an item.
            if (mDismissCallback != null)
                mDismissCallback.onDismiss(mMessage);
        }
    }
}
