/*
 * Robolectric tests of ConsoleActivity against a DnaServerStandIn started with port 0, whose
 * actual port is read back through getPort. Before each test the default preferences are pointed
 * at that port, the activity is built with setup(), and the test waits until four users and five
 * machine rows have arrived. The helpers wrap view lookups, clicks and row picks, and each click
 * or pick is followed by draining the main looper. await polls with short sleeps because the
 * server's replies come from other threads. The tests cover the tabs, picking machines and users,
 * filtering, refresh by swipe, barcode scanning with and without the camera permission, and state
 * kept across recreation.
 */
package com.zalmetix.dna.console;

import static android.Manifest.permission.CAMERA;
import static android.app.Activity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zalmetix.dna.console.adapter.*;
import com.zalmetix.dna.console.beans.*;
import com.zalmetix.dna.console.fragment.MenuFragment;
import com.zalmetix.dna.server.DnaServerStandIn;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.fragment.PermissionsDialogFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Jobs 1 to 8: the console started as the host would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ConsoleTest {
    /**
     * JUnit makes a new instance for each test, so this starts null. A second open() in the same
     * test reuses the running server.
     */
    DnaServerStandIn server;
    /**
     * The controller is kept so that recreationKeepsState can recreate the activity; a has to be
     * re-read from it afterwards.
     */
    ActivityController<ConsoleActivity> c;
    ConsoleActivity a;

    @Before
    public void open() throws Exception {
        if (server == null)
            server = new DnaServerStandIn(0);
        // commit() writes synchronously, so the address is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Session.PREF_SERVER_ADDRESS, "http://localhost:" + server.getPort()).commit();
        c = Robolectric.buildActivity(ConsoleActivity.class).setup();
        a = c.get();
        // Every test therefore starts with the adapter holding all four users and five machine
        // rows laid out.
        await(() -> users().getItemCount() == 4 && rows(R.id.machineList).size() == 5);
    }

    @After
    public void stop() {
        server.stop();
    }

    void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, each draining the main looper so that
        // posted server results reach the views. The assertTrue after the loop fails the test on a
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void idle() {
        // Runs the tasks queued on the main looper, so that the effects of clicks and posted
        // results show in the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T v(int id) {
        // The generic return type lets callers assign the result to any View subtype without a
        // cast; a wrong type fails with ClassCastException at the call site.
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    List<String> rows(int id) {
        RecyclerView r = v(id);
        List<String> s = new ArrayList<>();
        // Only laid-out children are read, so the list covers the rows that fit on the 740dp-high
        // screen, not the whole adapter, and each row is assumed to be a TextView.
        for (int i = 0; i < r.getChildCount(); i++)
            s.add(((TextView) r.getChildAt(i)).getText().toString());
        return s;
    }

    View row(int id, int i) {
        return ((RecyclerView) v(id)).getChildAt(i);
    }

    void pick(int id, int i) {
        row(id, i).performClick();
        idle();
    }

    MachineAdapter machines(int id) {
        return (MachineAdapter) ((RecyclerView) v(id)).getAdapter();
    }

    UserAdapter users() {
        return (UserAdapter) ((RecyclerView) v(R.id.userList)).getAdapter();
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    void search(String s) {
        ((EditText) v(R.id.searchText)).setText(s);
        ((EditText) v(R.id.searchText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    int filterBackground() {
        // Gives the drawable resource the filter button's background was created from, which tells
        // the filter's colour states apart.
        return shadowOf(v(R.id.filter).getBackground()).getCreatedFromResId();
    }

    /** Taps scan with the camera granted and answers the scanner's request. */
    void scan(int result, String code) {
        click(R.id.scanBarcode);
        // The scan button with the camera granted is expected to start the scanner for a result.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, r.intent.getAction());
        // The support FragmentActivity packs the starting fragment's index into the upper 16 bits
        // of a request code, so only the low 16 bits are compared.
        assertEquals(IntentIntegrator.REQUEST_CODE, r.requestCode & 0xffff);
        // The reply is sent as the scanner would send it, with the code in the Intents.Scan.RESULT
        // extra; for a cancel the code is null.
        shadowOf(a).receiveResult(r.intent, result, new Intent().putExtra(Intents.Scan.RESULT, code));
        idle();
    }

    @Test
    public void opensWithBarPanelAndLists() {
        assertEquals(a.getString(R.string.app_name), text(R.id.title));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.panel) instanceof MenuFragment);
        assertEquals(a.getString(R.string.computers), text(R.id.tabType));
        assertEquals(asList("Reception PC", "Accounts Laptop", "Warehouse PC", "Server Room Console", "Lobby Kiosk"),
                rows(R.id.machineList));
        // The adapter is read at index 3 instead of the laid-out rows, so the check does not
        // depend on how many user rows fit on screen.
        assertEquals("Dev Patel", users().getItemAtPosition(3).mName);
    }

    @Test
    public void pickMachine() {
        // Row 4 is Lobby Kiosk, whose id on the server is empty, so picking it only shows a toast
        // and creates no details view.
        pick(R.id.machineList, 4);
        assertEquals(a.getString(R.string.machineHasNoId), ShadowToast.getTextOfLatestToast());
        assertNull(v(R.id.machineName));
        // Row 1, Accounts Laptop, selects M-1002 and its user Bruno Keller, and the panel is
        // hidden.
        pick(R.id.machineList, 1);
        assertEquals("Accounts Laptop", text(R.id.machineName));
        assertEquals("M-1002", machines(R.id.machineList).getSelectedMachine().id);
        assertEquals("Bruno Keller", users().getSelectedUser().mName);
        assertEquals(View.GONE, v(R.id.panel).getVisibility());
    }

    @Test
    public void pickAndSortUsers() throws Exception {
        // The users tab is tried only after the asynchronously loaded rights have become 1, so no
        // toast is expected.
        await(() -> Session.getInstance().getAccessRights() == 1);
        click(R.id.userTab);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.sortLogin);
        assertEquals(asList("Bruno Keller", "Alice Moreau", "Carla Diaz", "Dev Patel"), rows(R.id.userList));
        click(R.id.sortName);
        assertEquals(asList("Alice Moreau", "Bruno Keller", "Carla Diaz", "Dev Patel"), rows(R.id.userList));
        // After the name sort, row 3 is Dev Patel, who has never logged in, so picking him only
        // shows a toast.
        pick(R.id.userList, 3);
        assertEquals(a.getString(R.string.userHasYetToLogIntoAMachine), ShadowToast.getTextOfLatestToast());
        // Carla Diaz last used M-1004, so picking her opens Server Room Console.
        pick(R.id.userList, 2);
        assertEquals("Server Room Console", text(R.id.machineName));
        assertEquals("M-1004", machines(R.id.machineList).getSelectedMachine().id);

        // The rights are dropped on the same server and the activity is rebuilt through open(),
        // which reuses the server because it is not null.
        server.setAccessRights(0);
        open();
        await(() -> Session.getInstance().getAccessRights() == 0);
        click(R.id.userTab);
        assertEquals(a.getString(R.string.youDoNotHaveSufficientRightsToAccessUsers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterPerTab() throws Exception {
        click(R.id.filter);
        assertEquals(View.VISIBLE, v(R.id.searchText).getVisibility());
        search("pc");
        await(() -> rows(R.id.machineList).equals(asList("Reception PC", "Warehouse PC")));
        // Each tab keeps its own filter text: lightblue marks an active machine filter, white an
        // empty filter, and lightgreen an active user filter.
        assertEquals(R.drawable.shape_circle_lightblue, filterBackground());
        click(R.id.userTab);
        assertEquals("", text(R.id.searchText));
        assertEquals(R.drawable.shape_circle_white, filterBackground());
        search("ar");
        await(() -> rows(R.id.userList).equals(asList("Carla Diaz")));
        assertEquals(R.drawable.shape_circle_lightgreen, filterBackground());
        click(R.id.machineTab);
        assertEquals("pc", text(R.id.searchText));
        click(R.id.filter);
        assertEquals(View.GONE, v(R.id.searchText).getVisibility());
    }

    @Test
    public void swipeReloads() throws Exception {
        pick(R.id.machineList, 2);
        // Picking a machine hid the panel, so it is toggled back before the fragment is looked up.
        a.togglePanel();
        MenuFragment m = (MenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.panel);
        // The machine LiveData is emptied by hand, so the rows can come back only through the
        // refresh.
        ViewModelProviders.of(m).get(MachineList.MachineViewModel.class).mMachineLiveData.setValue(new ArrayList<>());
        idle();
        assertEquals(0, rows(R.id.machineList).size());
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field to fire onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v(R.id.swipe_container_machine_list))).onRefresh();
        // After the reload all five machines return, and row 2 is still marked as selected.
        await(() -> rows(R.id.machineList).size() == 5 && row(R.id.machineList, 2).isSelected());
    }

    @Test
    public void scanBarcode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        click(R.id.scanTab);
        // AST-0003 is the code of Warehouse PC: the scan list gets that machine, selects M-1003,
        // opens its details and hides the progress bar.
        scan(RESULT_OK, "AST-0003");
        await(() -> rows(R.id.scanList).equals(asList("Warehouse PC")));
        assertEquals("M-1003", machines(R.id.scanList).getSelectedMachine().id);
        assertEquals("Warehouse PC", text(R.id.machineName));
        assertEquals(View.GONE, v(R.id.progressBar).getVisibility());
        // An unknown code only shows a toast, and the scan list keeps its single entry.
        scan(RESULT_OK, "AST-9999");
        await(() -> a.getString(R.string.scannedMachineCouldntBeFoundAtServer).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, machines(R.id.scanList).getItemCount());
        scan(RESULT_CANCELED, null);
        assertEquals(View.GONE, v(R.id.progressBar).getVisibility());

        // With the camera denied, the first tap requests the permission, and the denial is
        // delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        click(R.id.scanBarcode);
        PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        assertEquals(CAMERA, p.requestedPermissions[0]);
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(View.GONE, v(R.id.progressBar).getVisibility());
        // After that denial, the next tap opens PermissionsDialogFragment through DialogActivity.
        click(R.id.scanBarcode);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PermissionsDialogFragment.class.getCanonicalName(), r.intent.getAction());
        // The dialog activity is built from the intent the console started, and its result code is
        // fed back to the console by hand. An OK result must lead to the app's details screen in
        // the settings.
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, r.intent).setup().get();
        d.findViewById(R.id.permissionOk).performClick();
        shadowOf(a).receiveResult(r.intent, shadowOf(d).getResultCode(), null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void recreationKeepsState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The scan button is found and clicked before the scan tab is shown, because every
        // ViewFlipper page stays in the view tree.
        scan(RESULT_OK, "AST-0002");
        await(() -> machines(R.id.scanList).getItemCount() == 1);
        scan(RESULT_OK, "AST-0004");
        await(() -> machines(R.id.scanList).getItemCount() == 2);
        // Before recreation, state is set on each tab: a selected scan row, a machine filter with
        // a selected row, and a user filter sorted by login.
        click(R.id.scanTab);
        pick(R.id.scanList, 0);
        a.togglePanel();
        click(R.id.machineTab);
        search("pc");
        await(() -> rows(R.id.machineList).size() == 2);
        pick(R.id.machineList, 1);
        click(R.id.userTab);
        search("e");
        await(() -> users().getItemCount() == 3);
        click(R.id.sortLogin);

        // recreate() destroys the activity and builds a new one as a configuration change would,
        // so a must be read again from the controller.
        c.recreate();
        a = c.get();
        // The filter "e" keeps three users, and the login sort puts them in the order Bruno
        // Keller, Alice Moreau, Dev Patel.
        await(() -> rows(R.id.userList).equals(asList("Bruno Keller", "Alice Moreau", "Dev Patel")));
        assertEquals("Warehouse PC", text(R.id.machineName));
        assertEquals(a.getString(R.string.users), text(R.id.tabType));
        // Child 1 of the flipper is the users page.
        assertEquals(1, ((ViewFlipper) v(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("e", text(R.id.searchText));
        click(R.id.machineTab);
        assertEquals("pc", text(R.id.searchText));
        assertTrue(row(R.id.machineList, 1).isSelected());
        click(R.id.scanTab);
        assertEquals(asList("Accounts Laptop", "Server Room Console"), rows(R.id.scanList));
        assertTrue(row(R.id.scanList, 0).isSelected());
    }

    @Test
    public void toggleOpensAndClosesPanel() {
        // The toggle is the first item in the bar's left container.
        View toggle = ((ViewGroup) v(R.id.iconContainerLeft)).getChildAt(0);
        toggle.performClick();
        // The panel is visible after setup, so the first click hides it and the second shows it
        // again.
        assertEquals(View.GONE, v(R.id.panel).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, v(R.id.panel).getVisibility());
    }
}
