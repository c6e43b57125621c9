/*
 * Robolectric tests for the list adapters: the inbox adapter in a RecyclerView, the chat adapter,
 * and three file adapters over a small cache folder. Each test builds its adapter, attaches the
 * list as the activity's content view, and drains the main looper before reading rows. Thumbnail
 * decoding goes through AsyncTask, whose executor is replaced with a paused one, so background
 * work runs only at tasks.runAll() and its results arrive only when the looper is idled after
 * that. The file test also sends timed clicks, moving the looper clock forward so that rounds of
 * clicks are kept apart.
 */
package com.zalmetix.library.common.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.*;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.*;

import com.zalmetix.decatur.object.*;
import com.zalmetix.decatur.object.ChatElement.Type;
import com.zalmetix.decatur.object.Message.Priority;
import com.zalmetix.library.R;
import com.zalmetix.library.view.LabeledTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    /**
     * A new activity for each test, because JUnit makes a new instance for each test.
     */
    private final FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);

    @Test
    public void inboxShowsNewestFirstAndDismisses() {
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        InboxAdapter adapter = new InboxAdapter();
        List<Message> dismissed = new ArrayList<>();
        adapter.setDismissCallback(dismissed::add);
        Message stop = new Message("Cy", "Stop", Priority.Stop);
        adapter.addMessage(new Message("Al", "Hi", Priority.Information));
        adapter.addMessage(new Message("Bo", "Why?", Priority.Question));
        adapter.addMessage(stop);
        list.setAdapter(adapter);
        show(list);
        // Row 0 shows the message added last, so the inbox lists newest first.
        View row = list.getChildAt(0);
        assertEquals("Cy Stop", text(row, R.id.sender) + " " + text(row, R.id.message));
        assertEquals(R.drawable.ic_message_stop, shadowOf(icon(row, R.id.icon)).getCreatedFromResId());

        row.findViewById(R.id.dismiss).performClick();
        // Runs work posted by the dismiss click, so the rows below are read after the dismissed
        // one is removed.
        idle(0);
        assertEquals(List.of(stop), dismissed);
        assertEquals("Bo", text(list.getChildAt(0), R.id.sender));
        assertEquals("Al", text(list.getChildAt(1), R.id.sender));
    }

    @Test
    public void chatColoursSendersSmileysNoticesAndSystemMessages() {
        // getHasJoined supplies the format for join notices; no leave element is added, so
        // getHasLeft never takes part here.
        ChatListAdapter adapter = new ChatListAdapter(a, new ArrayList<>()) {
            public String getHasJoined() {
                return "%s has joined";
            }

            public String getHasLeft() {
                return null;
            }
        };
        adapter.addChatElement(a, new ChatElement("Ann", "hi :)", Type.Message));
        adapter.addChatElement(a, new ChatElement("Ann", "ok", Type.Message));
        adapter.addChatElement(a, new ChatElement("Bob", "", Type.Join));
        adapter.addChatElement(a, new ChatElement("Bob", "yo", Type.Message));
        adapter.addChatElement(a, new ChatElement("Srv", "Restart", Type.System));
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        show(list);
        // Rows are Ann, Ann, Bob's join, Bob and the system message, which makes row 3 Bob's first
        // chat line.
        TextView ann = message(list, 0).getLabel(), ann2 = message(list, 1).getLabel(), bob = message(list, 3).getLabel();
        assertEquals("Ann", ann.getText().toString());
        // A second message in a row from the same sender keeps its label's space but hides it
        // (INVISIBLE), while a change of sender shows the label again.
        assertArrayEquals(new int[] {View.VISIBLE, View.INVISIBLE, View.VISIBLE},
                new int[] {ann.getVisibility(), ann2.getVisibility(), bob.getVisibility()});
        assertEquals(ann.getCurrentTextColor(), ann2.getCurrentTextColor());
        assertNotEquals(ann.getCurrentTextColor(), bob.getCurrentTextColor());

        // The ":)" fills indexes 3 to 5 of "hi :)", so one image span is found in 0..5.
        ImageSpan[] smileys = text(list, 0).getSpans(0, 5, ImageSpan.class);
        assertEquals(1, smileys.length);
        assertEquals(R.drawable.ic_smiley_happy, shadowOf(smileys[0].getDrawable()).getCreatedFromResId());
        Spanned join = text(list, 2);
        assertEquals("Bob has joined", join.toString());
        // Only "Bob", indexes 0 to 3, is coloured, in the same colour as Bob's label.
        ForegroundColorSpan name = join.getSpans(0, 3, ForegroundColorSpan.class)[0];
        assertEquals(bob.getCurrentTextColor(), name.getForegroundColor());
        assertEquals(3, join.getSpanEnd(name));
        // The text view is the LabeledTextView's second child; system messages are shown in bold.
        assertEquals(Typeface.BOLD, ((TextView) message(list, 4).getChildAt(1)).getTypeface().getStyle());
    }

    @Test
    public void fileAdaptersShowFilesThumbnailsAndSelection() throws Exception {
        File dir = a.getCacheDir(), txt = new File(dir, "a.txt"), png = new File(dir, "b.png");
        // Five bytes of text give the "5 B" size below; the folder lists a.txt before b.png, so
        // they are rows 0 and 1.
        Files.writeString(txt.toPath(), "hello");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PausedExecutorService tasks = new PausedExecutorService();
        // Queued AsyncTask work waits until tasks.runAll(), so the test chooses when thumbnails
        // are decoded.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Handler h = new Handler(Looper.getMainLooper());
        FileExplorer ex = new FileExplorer(dir);
        int[] doubles = {0};
        // The same checks run on all three adapters; only the detail one overrides the
        // double-click hook, to count calls.
        for (FileAdapter adapter : new FileAdapter[] {new FileAdapterDetail(h, a, ex) {
                    public void onItemDoubleClick(AdapterView<?> p, View v, int i, long id) {
                        doubles[0]++;
                    }
                }, new FileAdapterIcon(h, a, ex), new FileAdapterThumbnail(h, a, ex)}) {
            ListView list = new ListView(a);
            list.setOnItemClickListener(adapter);
            list.setAdapter(adapter);
            show(list);
            View row = list.getChildAt(0);
            assertEquals("a.txt 5 B " + DateFormat.getDateFormat(a).format(new Date(txt.lastModified())),
                    text(row, R.id.filename) + " " + text(row, R.id.filesize) + " " + text(row, R.id.filemodified));
            // Until the queued work has run, every row shows the generic file icon.
            assertEquals(R.drawable.ic_filetransfer_file_large, shadowOf(icon(row, R.id.fileIcon)).getCreatedFromResId());
            tasks.runAll();
            idle(0);
            // Only the thumbnail adapter swaps in the decoded picture; a width of 7 matches the 7
            // by 5 PNG.
            if (adapter instanceof FileAdapterThumbnail) {
                assertEquals(7, ((BitmapDrawable) icon(list.getChildAt(1), R.id.fileIcon)).getBitmap().getWidth());
                // a row recycled for another file before its decode ends keeps that file's icon
                FileAdapter fresh = new FileAdapterThumbnail(h, a, ex);
                View recycled = fresh.getView(1, null, list);
                // The view is reused for a.txt before the png decode runs, so that decode finishes
                // too late for the view it was started for.
                fresh.getView(0, recycled, list);
                tasks.runAll();
                idle(0);
                assertEquals(R.drawable.ic_filetransfer_file_large, shadowOf(icon(recycled, R.id.fileIcon)).getCreatedFromResId());
            }

            // Rounds of two quick clicks, then one, then one, all on row 1; the second of idle
            // time between rounds keeps each round apart, and the rounds together must leave the
            // row unselected.
            for (int clicks : new int[] {2, 1, 1}) {
                for (int i = 0; i < clicks; i++) {
                    list.performItemClick(list.getChildAt(1), 1, 1);
                }
                idle(1000);
            }
            assertFalse(list.getChildAt(1).isActivated());
            assertTrue(adapter.getSelectedItems().isEmpty());
            // A single click now selects row 1 alone, and its selected item is the png file.
            list.performItemClick(list.getChildAt(1), 1, 1);
            idle(1000);
            assertTrue(list.getChildAt(1).isActivated());
            assertFalse(list.getChildAt(0).isActivated());
            assertEquals(png.getPath(), ((FileExplorerFile) adapter.getSelectedItems().get(0)).getPath());
            // All queued decoding has run by the end of each adapter's turn.
            assertFalse(tasks.hasQueuedTasks());
        }
        // Over the three adapters, only the detail adapter's override counts, once, for the round
        // of two quick clicks.
        assertEquals(1, doubles[0]);
    }

    private void show(View list) {
        a.setContentView(list);
        // With zero time, only work already due runs; the clock does not move.
        idle(0);
    }

    private static void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs everything due by then, such as
        // work delayed by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Drawable icon(View row, int id) {
        return ((ImageView) row.findViewById(id)).getDrawable();
    }

    private static LabeledTextView message(ListView list, int row) {
        // The chat row's message view; its label holds the sender and its second child the text.
        return list.getChildAt(row).findViewById(R.id.message);
    }

    private static Spanned text(ListView list, int row) {
        return (Spanned) ((TextView) message(list, row).getChildAt(1)).getText();
    }
}
