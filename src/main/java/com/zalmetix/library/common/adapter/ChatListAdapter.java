package com.zalmetix.library.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.library.R;
import com.zalmetix.library.common.util.SmileyFactory;
import com.zalmetix.library.view.LabeledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter for the chat message list. Each chat member is given a colour of their own.
 */

public abstract class ChatListAdapter extends BaseAdapter {

    /**
     * Maps each member name to its ARGB colour. Entries are never removed, so a member keeps the
     * same colour for the life of the adapter.
     */
    private ConcurrentHashMap<String, Integer> mMembers = new ConcurrentHashMap<String, Integer>();
    /**
     * Colours are handed out in array order. With 17 entries, the 18th distinct member wraps round
     * to the first colour, so members can share a colour.
     */
    private static final int[] COLORS = new int[] {
        0xFF2C6DAC,
        0xFF2EB62E,
        0xFFC43131,
        0xFFFF0000,
        0xFFFF6A00,
        0xFFFFD800,
        0xFFB6FF00,
        0xFF4CFF00,
        0xFF00FF21,
        0xFF00FF90,
        0xFF00FFFF,
        0xFF0094FF,
        0xFF0026FF,
        0xFF4800FF,
        0xFFB200FF,
        0xFFFF00DC,
        0xFFFF006E
    };

    /**
     * Index of the next colour to hand out. It only grows until it wraps at COLORS.length, and it
     * is not synchronized.
     */
    int colourCounter = 0;
    private List<ChatElement> mHistory;
    /**
     * Runs in step with mHistory: index i of both lists is the same message. This holds only while
     * history is changed through addChatElement.
     */
    private List<Spannable> mSpannables;

    /**
     * Construct a BaseAdapater, with a synchronized list for the spannable representation of the
     * history messages. Both lists are the same size and the entries at the same index represent
     * the same message.
     * @param context
     * @param history List with all the data which the chat has. The constructor goes through
     *                this list and generates the text representation.
     */

    public ChatListAdapter(final Context context, final List<ChatElement> history) {
        mHistory = history;
        mSpannables = Collections.synchronizedList(new ArrayList<Spannable>());

        // Go through the list provided and add all the spannable versions to the adapter.
        for (ChatElement ce : mHistory) {
            populateColorAndSpan(context, ce);
        }
    }

    /**
     * Add a chat element object to the bottom of the chat history.
     */
    public void addChatElement(final Context context, final ChatElement ce) {
        // The history and the spannable must be appended together to keep the indexes aligned,
        // because getView reads mSpannables by row position.
        mHistory.add(ce);
        populateColorAndSpan(context, ce);
    }

    // Generates the colour for the list item and the spannable.
    private void populateColorAndSpan(final Context context, final ChatElement ce) {

        // Map the colour to the person.
        if (!mMembers.containsKey(ce.getMember())) {
            // The counter is reset before it is used, so the index is always in range: after
            // COLORS[16] comes COLORS[0].
            if (COLORS.length == colourCounter) {
                colourCounter = 0;
            }
            // A colour is assigned the first time a member appears, for system messages too. Every
            // element needs a non-null member, since ConcurrentHashMap rejects null keys.
            mMembers.put(ce.getMember(), COLORS[colourCounter]);
            colourCounter++;
        }

        // Generate the smiley text ahead of rendering.
        mSpannables.add(SmileyFactory.getSmiledText(context, ce.getText()));
    }

    @Override
    public int getCount() {
        return mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing. getView relies on this when it
        // asks for position - 1 at row 0.
        return position < mHistory.size() && position >= 0 ? mHistory.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // A new row is inflated on every call; convertView is never reused.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_message, null);
        final LabeledTextView message = layout.findViewById(R.id.message);
        final TextView sender = message.getLabel();
        final View divider = layout.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);

        // Hide the row if there is no item at this position.
        final ChatElement ourMessageObject = (ChatElement) getItem(position);
        if (ourMessageObject == null) {
            layout.setVisibility(View.GONE);
            return layout;
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        // Only show the sender and divider when the sender changes from the previous message.
        final ChatElement previousMessageObject = (ChatElement) getItem(position - 1);
        // The label is suppressed for runs of system messages and for consecutive user messages
        // from the same member. For example, "Ann, Ann, Bob" shows the label on the first and
        // third rows only.
        final boolean sameSender = previousMessageObject != null
                && ((previousMessageObject.isSystemMessage() && ourMessageObject.isSystemMessage())
                || (!previousMessageObject.isSystemMessage() && !ourMessageObject.isSystemMessage()
                            && previousMessageObject.getMember().equals(ourMessageObject.getMember())));
        if (sameSender) {
            // INVISIBLE keeps the label's space, so the message text stays aligned with labelled
            // rows.
            sender.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            sender.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        // Chat message details.
        if (ourMessageObject.isJoinMessage() || ourMessageObject.isLeaveMessage()) {
            // Join and leave are checked before isSystemMessage, so they keep the coloured-name
            // rendering.
            sender.setText("");
            message.setText(getJoinOrLeaveSpannable(ourMessageObject, parent.getContext()));
            message.setTypeface(null, Typeface.NORMAL);
        } else if (ourMessageObject.isSystemMessage()) {
            // For system messages just render the text and nothing else.
            sender.setText("");
            message.setText(ourMessageObject.getText());
            message.setTypeface(null, Typeface.BOLD);
        } else {
            sender.setText(ourMessageObject.getMember());
            // The colour is always present, because every member is added in populateColorAndSpan
            // before it can be shown.
            sender.setTextColor(mMembers.get(ourMessageObject.getMember()));
            message.setText(mSpannables.get(position));
            message.setTypeface(null, Typeface.NORMAL);
        }

        message.setSingleLine(false);
        return layout;
    }

    // Get the spannable for a joining or leaving element, with the member name in the member's colour.
    // The member name is expected at the start of the string, or at the end for right to left languages.
    private Spannable getJoinOrLeaveSpannable(final ChatElement element, final Context context) {
        // The subclass strings must contain one %s, which receives the member name.
        final String concat = element.isJoinMessage() ? getHasJoined() : getHasLeft();
        final String newVal = String.format(concat, element.getMember());
        final Spannable value = Spannable.Factory.getInstance().newSpannable(newVal);

        // Only Arabic is treated as right to left. The span then covers the last name-length
        // characters, otherwise the first ones; with "Bob has joined" that is 0 to 3.
        if (((Locale.getDefault().getISO3Language()).equalsIgnoreCase("ara"))) {
            // Right to left language, name should be at the end.
            value.setSpan(new ForegroundColorSpan(mMembers.get(element.getMember())), value.length() - element.getMember().length(), value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            value.setSpan(new ForegroundColorSpan(mMembers.get(element.getMember())), 0, element.getMember().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return value;
    }

    /**
     * Format string for a join notice, with a single %s for the member name.
     */
    public abstract String getHasJoined();
    public abstract String getHasLeft();
}
