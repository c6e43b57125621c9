/*
 * Robolectric tests for the action bar, run inside a DualPaneActivity whose action bar container
 * holds each view under test. Items are added to an ActionBar before its view is created with
 * bar(); single items are built and attached with show(), which then drains the main looper so
 * work the item posts has run before the asserts. The tests check how items are grouped into left,
 * center and right containers with separators, the title, the overflow toggle, labels by screen
 * size, the overflow spinner and the search view. The one static switch a test changes is reset
 * before that test asserts anything.
 */
package com.zalmetix.library.actionbar;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.object.Search;
import com.zalmetix.library.R;
import com.zalmetix.library.common.activity.DualPaneActivity;
import com.zalmetix.library.common.adapter.OverflowAdapter.OverflowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity, built through
	 * setup() and resumed.
	 */
	DualPaneActivity a = Robolectric.buildActivity(DualPaneActivity.class).setup().get();
	ViewGroup top = a.findViewById(R.id.actionBarContainer);

	/**
	 * Attaching the view before idling matters: work the item posts runs against a view that
	 * already has a parent.
	 */
	View show(ActionBarItem item) {
		View v = item.getView(a, top);
		top.addView(v);
		idle();
		return v;
	}

	/**
	 * Robolectric's paused main looper runs posted work only when told to; this runs everything
	 * queued so far.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActionBarIcon icon() {
		return new ActionBarIcon(R.drawable.ic_menu_search, "x", null);
	}

	/**
	 * Expects exactly n children, no left separator on any of them, and a right separator on all
	 * but the last; for n = 3 that is VISIBLE, VISIBLE, GONE.
	 */
	static void assertSeperators(ViewGroup c, int n) {
		assertEquals(n, c.getChildCount());
		for (int i = 0; i < n; i++) {
			View v = c.getChildAt(i);
			assertEquals(GONE, v.findViewById(R.id.seperatorLeft).getVisibility());
			assertEquals(i < n - 1 ? VISIBLE : GONE, v.findViewById(R.id.seperatorRight).getVisibility());
		}
	}

	/**
	 * Calls onCreateView the way a fragment would, with no saved state, and attaches the result
	 * without idling.
	 */
	View bar(ActionBar bar) {
		View v = bar.onCreateView(a, a.getLayoutInflater(), top, null);
		top.addView(v);
		return v;
	}

	@Test
	public void itemsInGroupsWithSeperatorsBetweenAndTitle() {
		ActionBar bar = new ActionBar();
		ActionBarIcon l1 = icon(), c = icon(), r1 = icon(), snap = icon();
		bar.addActionBarItemLeft(l1);
		bar.addActionBarItemLeft(icon());
		bar.addActionBarItemCenter(c);
		bar.addActionBarItem(true, snap);
		bar.addActionBarItem(r1);
		bar.addActionBarItem(icon());
		bar.setTitle("Title");
		View v = bar(bar);
		ViewGroup left = v.findViewById(R.id.iconContainerLeft), right = v.findViewById(R.id.iconContainerRight),
				center = v.findViewById(R.id.iconContainerCenter);
		// The left group has 3 children for 2 added items because the overflow toggle comes first,
		// which puts l1 at index 1.
		assertSeperators(left, 3);
		assertSeperators(center, 1);
		// snap was added to the right before r1, but with true it ends up last at index 2, after
		// r1 and the icon added after r1.
		assertSeperators(right, 3);
		assertSame(l1.getView(), left.getChildAt(1));
		assertSame(c.getView(), center.getChildAt(0));
		assertSame(r1.getView(), right.getChildAt(0));
		assertSame(snap.getView(), right.getChildAt(2));
		assertEquals("Title", ((TextView) v.findViewById(R.id.title)).getText().toString());

		ActionBar embedded = new ActionBar();
		embedded.embedTitle();
		embedded.setTitle("Embedded");
		assertEquals("Embedded", ((TextView) bar(embedded).findViewById(R.id.embeddedTitle)).getText().toString());

		ActionBar cleared = new ActionBar();
		cleared.addActionBarItem(true, icon());
		// Items added before the view is created are dropped by clearActionBar, so the right
		// container comes out empty.
		cleared.clearActionBar();
		assertEquals(0, ((ViewGroup) bar(cleared).findViewById(R.id.iconContainerRight)).getChildCount());
	}

	@Test
	public void toggleOpensAndClosesPanel() {
		ActionBar bar = new ActionBar();
		bar.addActionBarItemLeft(icon());
		View toggle = ((ViewGroup) bar(bar).findViewById(R.id.iconContainerLeft)).getChildAt(0);
		// The toggle is the bar's own overflow icon, placed first in the left container.
		assertSame(bar.getOverflowIcon().getView(), toggle);
		View panel = a.findViewById(R.id.panel);
		toggle.performClick();
		assertEquals(GONE, panel.getVisibility());
		toggle.performClick();
		assertEquals(VISIBLE, panel.getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void toggleInLandscapeOnlyWhenSet() {
		ActionBar plain = new ActionBar();
		bar(plain);
		assertNull(plain.getOverflowIcon());
		ActionBar.setToggleVisibleInHorizontal(true);
		ActionBar set = new ActionBar();
		bar(set);
		// Reset before the assert so a failing check cannot leave the static switch on for later
		// tests.
		ActionBar.setToggleVisibleInHorizontal(false);
		assertNotNull(set.getOverflowIcon());
	}

	View labelOf(ActionBarIcon icon) {
		return show(icon).findViewById(R.id.label);
	}

	@Test
	@Config(qualifiers = "large")
	public void labelOnLargeScreen() {
		TextView label = (TextView) labelOf(new ActionBarIcon(R.drawable.ic_menu_search, R.string.app_name, null));
		assertEquals(VISIBLE, label.getVisibility());
		assertEquals(a.getString(R.string.app_name), label.getText().toString());
	}

	@Test
	public void onlyIconOnNormalScreen() {
		ActionBarIcon icon = new ActionBarIcon(R.drawable.ic_menu_search, R.string.app_name, null);
		assertEquals(GONE, labelOf(icon).getVisibility());
		assertEquals(VISIBLE, icon.getImageView().getVisibility());
	}

	@Test
	public void overflowRunsPickedItemAndSeperatorsComeBack() {
		// ran[0] counts item "a" and ran[1] counts item "b".
		int[] ran = new int[2];
		ActionBarIcon icon = new ActionBarIcon(R.drawable.ic_menu_moreoverflow, "", "Menu",
				new OverflowItem("a", () -> ran[0]++), new OverflowItem("b", () -> ran[1]++));
		View v = show(icon);
		Spinner spinner = v.findViewById(R.id.iconSpinner);
		v.performClick();
		assertTrue(spinner.isPopupShowing());
		for (int i = 1; i <= 2; i++) {
			// Position 2 runs item "b", not "a", and the spinner is put back to 0 each time; the
			// second pass picks the same item again and gives {0, 2}.
			spinner.setSelection(2);
			idle();
			assertArrayEquals(new int[] { 0, i }, ran);
			assertEquals(0, spinner.getSelectedItemPosition());
		}

		icon.showSeperatorRight();
		// Hiding the icon hides the right separator with it, and showing the icon again brings the
		// separator back.
		icon.setVisibility(GONE);
		assertEquals(GONE, v.findViewById(R.id.seperatorRight).getVisibility());
		icon.setVisibility(VISIBLE);
		assertEquals(VISIBLE, v.getVisibility());
		assertEquals(VISIBLE, v.findViewById(R.id.seperatorRight).getVisibility());
		assertEquals(GONE, v.findViewById(R.id.seperatorLeft).getVisibility());
	}

	static int image(View v) {
		// Gives the drawable resource the search button's image was made from, to tell the search
		// icon from the cancel icon.
		return shadowOf(((ImageView) v.findViewById(R.id.browseFilterButton)).getDrawable()).getCreatedFromResId();
	}

	// waits for the search thread's callbacks, which the view posts to the main looper
	static void await(BooleanSupplier done) throws Exception {
		// Polls at most 500 times at 10 ms, about five seconds, and then returns without failing;
		// the asserts that follow catch a timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void searchStartsCancelsAndClears() throws Exception {
		// A synchronized buffer, so appends are safe whichever thread the callbacks come on.
		StringBuffer heard = new StringBuffer();
		ActionBarSearchView search = new ActionBarSearchView(new CoreInterfaceable() {}, "{}");
		search.setSearchStatusListener(new Search.SearchStateListenable() {
			public void onSearchStart() {
				heard.append("start ");
			}

			public void onSearchFinished() {
				heard.append("finish");
			}
		});
		search.setSearchCancelListener(() -> heard.append("cancel "));
		View v = show(search);
		EditText box = v.findViewById(R.id.browseFilter);
		View clear = v.findViewById(R.id.clearSearch);
		assertEquals(GONE, clear.getVisibility());
		box.setText("printer");
		assertEquals(VISIBLE, clear.getVisibility());
		// Pressing the keyboard's search action starts the search; the box turns disabled while it
		// runs.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.getSearchJSON().contains("printer"));
		await(() -> !box.isEnabled());
		assertEquals(R.drawable.ic_menu_close_clear_cancel, image(v));

		Search running = ActionBarSearchView.sSearch;
		v.findViewById(R.id.browseFilterButton).performClick();
		// Cancelling does not clear the running search at once; it is cleared only after the
		// finish callback arrives.
		assertSame(running, ActionBarSearchView.sSearch);
		await(() -> ActionBarSearchView.sSearch == null);
		// The cancel listener runs between start and finish, so the order of the three words
		// checks the order of the callbacks.
		assertEquals("start cancel finish", heard.toString());
		assertEquals(R.drawable.ic_menu_search, image(v));

		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(GONE, clear.getVisibility());
	}
}
