/*
 * Runs ExampleActivity under Robolectric and prints its content to standard output: the action
 * bar's title and items, each chat row's sender and text, each file's name and size, and the inbox
 * rows. The folder comes from the example.folder system property. Views are reached through the
 * activity's package-private fields, and list rows are built on demand by calling the adapters'
 * getView, or create and bind, directly instead of being read from laid-out children. Nothing is
 * asserted; the method only reports.
 */
package com.zalmetix.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetix.library.R;
import com.zalmetix.library.actionbar.ActionBarSearchView;
import com.zalmetix.library.common.adapter.InboxAdapter;
import com.zalmetix.library.view.LabeledTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the library's example under Robolectric, the Android host here, and prints what it shows:
 * mvn -q test -Dtest=LibraryExample -Dexample.folder=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() {
        // Without the property, "." lists the current working directory.
        String folder = System.getProperty("example.folder", ".");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_FOLDER, folder);
        // setup() drives the activity through create, start and resume and makes it visible. The
        // idle call then runs anything that was posted to the main looper.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Action bar: " + activity.mActionBar.getTitleView().getText());
        // The three containers are walked left, centre, right. A search view is recognised by its
        // tag and printed as a single line.
        for (int container : new int[] {R.id.iconContainerLeft, R.id.iconContainerCenter, R.id.iconContainerRight}) {
            ViewGroup items = activity.mActionBar.getView().findViewById(container);
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                if (item.getTag() instanceof ActionBarSearchView) {
                    System.out.println("  search box");
                    continue;
                }
                StringBuilder line = new StringBuilder("  icon \"" + ((TextView) item.findViewById(R.id.label)).getText() + "\", menu:");
                Spinner spinner = item.findViewById(R.id.iconSpinner);
                // Index 0 of the spinner's adapter is skipped; only the entries from 1 onward are
                // printed as the icon's menu.
                for (int j = 1; j < spinner.getAdapter().getCount(); j++)
                    line.append(" ").append(spinner.getAdapter().getItem(j));
                System.out.println(line);
            }
        }

        System.out.println("Chat:");
        for (int i = 0; i < activity.mChat.getAdapter().getCount(); i++) {
            // With a null convertView, getView inflates a fresh row for each position, so nothing
            // has to be on screen.
            LabeledTextView message = activity.mChat.getAdapter().getView(i, null, activity.mChat).findViewById(R.id.message);
            // A hidden label prints as an empty sender, and the %-8s padding keeps the texts in
            // one column.
            String sender = message.getLabel().getVisibility() == View.VISIBLE ? message.getLabel().getText().toString() : "";
            // Child 1 is the text, because LabeledTextView adds its label first and its text
            // second.
            System.out.println(String.format("  %-8s %s", sender, ((TextView) message.getChildAt(1)).getText()));
        }

        System.out.println("Files in " + folder + ":");
        for (int i = 0; i < activity.mFiles.getAdapter().getCount(); i++) {
            View row = activity.mFiles.getAdapter().getView(i, null, activity.mFiles);
            System.out.println(String.format("  %-30s %10s", ((TextView) row.findViewById(R.id.filename)).getText(),
                    ((TextView) row.findViewById(R.id.filesize)).getText()));
        }

        System.out.println("Inbox, newest first:");
        for (int i = 0; i < activity.mInboxAdapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position instead of relying on the
            // RecyclerView's layout, so each message prints even if it is off screen.
            InboxAdapter.MessageViewHolder holder = activity.mInboxAdapter.onCreateViewHolder(activity.mInbox, 0);
            activity.mInboxAdapter.onBindViewHolder(holder, i);
            System.out.println(String.format("  %-10s %s", ((TextView) holder.itemView.findViewById(R.id.sender)).getText(),
                    ((TextView) holder.itemView.findViewById(R.id.message)).getText()));
        }
    }
}
