/*
 * Builds the library's demo screen entirely in code: a vertical LinearLayout holding the
 * ActionBar's view and, below it, a chat list, a file list and an inbox that share the remaining
 * height equally. The fields stay package-private so that LibraryExample, in the same package, can
 * read the bar, the lists and the inbox adapter after setup. The folder that is listed must come
 * from the launching intent.
 */
package com.zalmetix.library.example;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.decatur.object.FileExplorer;
import com.zalmetix.decatur.object.Message;
import com.zalmetix.library.R;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.actionbar.ActionBarSearchView;
import com.zalmetix.library.common.adapter.ChatListAdapter;
import com.zalmetix.library.common.adapter.FileAdapterDetail;
import com.zalmetix.library.common.adapter.InboxAdapter;
import com.zalmetix.library.common.adapter.OverflowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The library's example: one screen with an ActionBar (a labelled icon with overflow items and a
 * search view through the core stand-in), a chat, the files of the folder named by the intent's
 * extra EXTRA_FOLDER, and an inbox.
 */
public class ExampleActivity extends FragmentActivity {
    /**
     * onCreate reads this extra without a check, so an intent that lacks it leads to new
     * File(null), which throws NullPointerException.
     */
    public static final String EXTRA_FOLDER = "folder";

    ActionBar mActionBar = new ActionBar();
    ListView mChat;
    ListView mFiles;
    RecyclerView mInbox;
    InboxAdapter mInboxAdapter = new InboxAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // Both overflow items share one runnable, so picking either of them writes only the same
        // log line.
        Runnable log = new Runnable() {
            @Override
            public void run() {
                android.util.Log.i("Example", "Overflow item picked");
            }
        };
        mActionBar.setTitle("Library example");
        mActionBar.addActionBarItemLeft(new ActionBarIcon(R.drawable.ic_menu_moreoverflow, "Actions", "Actions",
                new OverflowAdapter.OverflowItem("Refresh", log), new OverflowAdapter.OverflowItem("Settings", log)));
        // The empty anonymous class compiles only because CoreInterfaceable declares no abstract
        // methods. The JSON string is handed to the search view unchanged.
        mActionBar.addActionBarItem(new ActionBarSearchView(new CoreInterfaceable() {
        }, "{\"scope\":\"files\"}"));
        // The bar's view is created by hand with this activity's inflater and added first, so it
        // sits above the three lists.
        root.addView(mActionBar.onCreateView(this, getLayoutInflater(), root, savedInstanceState));

        mChat = new ListView(this);
        // The entries are copied into a new ArrayList, so the adapter does not get the fixed-size
        // list that Arrays.asList returns.
        mChat.setAdapter(new ChatListAdapter(this, new ArrayList<ChatElement>(Arrays.asList(
                new ChatElement("Ann", "Good morning :)", ChatElement.Type.Message),
                new ChatElement("Ann", "Is the backup done?", ChatElement.Type.Message),
                new ChatElement("Bob", "", ChatElement.Type.Join),
                new ChatElement("Bob", "Yes, an hour ago ;)", ChatElement.Type.Message),
                new ChatElement("Server", "Maintenance at 18:00", ChatElement.Type.System)))) {
            // Both overrides return format patterns with one %s slot; formatted with "Bob", the
            // first reads "Bob has joined".
            @Override
            public String getHasJoined() {
                return "%s has joined";
            }

            @Override
            public String getHasLeft() {
                return "%s has left";
            }
        });
        // A height of 0 with weight 1 gives the chat, the files and the inbox equal shares of the
        // height left under the bar.
        root.addView(mChat, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        mFiles = new ListView(this);
        // The no-argument Handler binds to the looper of the current thread, which is the main
        // thread here in onCreate.
        mFiles.setAdapter(new FileAdapterDetail(new Handler(), this,
                new FileExplorer(new File(getIntent().getStringExtra(EXTRA_FOLDER)))));
        root.addView(mFiles, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The inbox gets one message for each of three priorities before its RecyclerView exists.
        mInboxAdapter.addMessage(new Message("Backup", "Backup finished", Message.Priority.Information));
        mInboxAdapter.addMessage(new Message("Helpdesk", "May I restart your PC?", Message.Priority.Question));
        mInboxAdapter.addMessage(new Message("Monitor", "Disk almost full", Message.Priority.Warning));
        mInbox = new RecyclerView(this);
        // A RecyclerView lays out nothing without a layout manager, so one is set here along with
        // the adapter.
        mInbox.setLayoutManager(new LinearLayoutManager(this));
        mInbox.setAdapter(mInboxAdapter);
        root.addView(mInbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The whole tree is installed at once, and no layout resource is inflated for the activity
        // itself.
        setContentView(root);
    }
}
