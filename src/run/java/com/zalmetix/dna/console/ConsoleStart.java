package com.zalmetix.dna.console;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalmetix.dna.console.beans.Session;
import com.zalmetix.dna.server.DnaServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Start of the console for the README (not a test: surefire's default includes skip it):
 * starts the DNA server stand-in on a free port, points the console's server setting there,
 * starts ConsoleActivity under Robolectric, which plays the Android host, and prints what the
 * screen shows: the title, then each tab with its rows (* marks a selected row).
 * Run: mvn -q test -Dtest=ConsoleStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ConsoleStart {

    @Test
    public void start() throws Exception {
        DnaServerStandIn server = new DnaServerStandIn(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(Session.PREF_SERVER_ADDRESS, "http://localhost:" + server.getPort()).commit();
            ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
            RecyclerView machines = activity.findViewById(R.id.machineList);
            RecyclerView users = activity.findViewById(R.id.userList);
            // The lists come from the server on other threads: wait for both.
            for (int i = 0; i < 500 && (machines.getChildCount() == 0 || users.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("DNA server stand-in on http://localhost:" + server.getPort());
            System.out.println("== " + ((TextView) activity.findViewById(R.id.title)).getText());
            for (int tab : new int[] {R.id.machineTab, R.id.userTab, R.id.scanTab}) {
                activity.findViewById(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(ConsoleActivity activity) {
        System.out.println("[" + ((TextView) activity.findViewById(R.id.tabType)).getText() + "]");
        ViewGroup page = (ViewGroup) ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getCurrentView();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) page.getChildAt(i);
                if (list.getChildCount() == 0)
                    System.out.println("  (empty)");
                for (int row = 0; row < list.getChildCount(); row++)
                    System.out.println("  " + ((TextView) list.getChildAt(row)).getText()
                            + (list.getChildAt(row).isSelected() ? " *" : ""));
            }
        }
    }
}
