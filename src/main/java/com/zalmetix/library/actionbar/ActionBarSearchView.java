/*
 * A search box for the action bar that starts a Search from the typed text, through either the
 * button or the keyboard's search action. The current Search lives in the static sSearch, shared
 * by all instances, so a view built while a search runs can show the running state.
 * ActionBarSearchStateListener disables the box and swaps the button to a cancel icon when a
 * search starts, then restores both and clears sSearch when it finishes. While a search runs, the
 * button cancels it instead of starting another.
 */
package com.zalmetix.library.actionbar;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.decatur.object.Search;
import com.zalmetix.library.R;

public class ActionBarSearchView extends ActionBarItem {
	private View mView;
	private EditText mSearchBox;
	private ImageView mSearchButton;
	private CoreInterfaceable mCoreInterface;
	private Search.SearchStateListenable mSearchListener;
	private SearchCancelListenable mSearchCancelListenable;
	private ClearSelectionListenable mClearSelectionListenable;
	private String mSearchJson;
	private Handler mHandler;
	/**
	 * Static: set by search, cleared when a search finishes, and read by any instance.
	 */
	public static Search sSearch;
	private ImageView mClearSearch;

	public interface SearchCancelListenable {
		public void onSearchCanceled();
	}

	public interface ClearSelectionListenable {
		public void onClearSelection();
	}

	public class ActionBarSearchStateListener implements Search.SearchStateListenable {

		@Override
		public void onSearchStart() {
			// Search callbacks are posted through mHandler so the widget changes run on the thread
			// that created this item.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mSearchBox.setEnabled(false);
					mSearchButton.setImageResource(R.drawable.ic_menu_close_clear_cancel);
				}
			});

		}

		@Override
		public void onSearchFinished() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mSearchBox.setEnabled(true);
						mSearchButton.setImageResource(R.drawable.ic_menu_search);
						sSearch = null;
					} catch (Exception e) {
						Log.e(e);
					}
				}
			});

		}

	}

	public ActionBarSearchView(CoreInterfaceable iInterface, String searchJson) {
		this.mCoreInterface = iInterface;
		// A Handler built with no arguments binds to the calling thread's Looper, so this item
		// must be created on a thread that has one, normally the UI thread.
		this.mHandler = new Handler();
		mSearchJson = searchJson;
	}

	public void setSearchStatusListener(Search.SearchStateListenable listener) {
		mSearchListener = listener;
		// When a search already exists the listener is attached to it now; otherwise it is handed
		// to the next Search that search creates.
		if (sSearch != null) {
			sSearch.addSearchStateListener(mSearchListener);
		}
	}

	@Override
	public View getView() {
		return mView;
	}

	public void setSearchCancelListener(SearchCancelListenable listenable) {
		mSearchCancelListenable = listenable;
	}

	public void setClearSelectionListener(ClearSelectionListenable listenable) {
		mClearSelectionListenable = listenable;
	}

	@Override
	public View getView(Activity activity, ViewGroup root) {
		if (mView != null)
			return mView;
		else {
			mView = activity.getLayoutInflater().inflate(R.layout.component_actionbar_searchview, root, false);
			mView.setTag(this);
			mSearchBox = (EditText) mView.findViewById(R.id.browseFilter);
			mSearchButton = (ImageView) mView.findViewById(R.id.browseFilterButton);
			mClearSearch = (ImageView) mView.findViewById(R.id.clearSearch);
			mSeperatorLeft = mView.findViewById(R.id.seperatorLeft);
			mSeperatorRight = mView.findViewById(R.id.seperatorRight);

			// a search is already in progress, so show the running state
			if (sSearch != null) {
				mSearchListener.onSearchStart();
			}

			mSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A running search is cancelled and nothing new starts; with no search or a
					// stopped one, a new search starts from the box text.
					if (sSearch != null) {
						if (sSearch.isRunning()) {
							if (mSearchCancelListenable != null)
								mSearchCancelListenable.onSearchCanceled();
							sSearch.cancel();
							return;
						}
					}
					search(mSearchBox.getText().toString());
					if (mClearSelectionListenable != null) {
						mClearSelectionListenable.onClearSelection();
					}
				}
			});

			mClearSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSearchBox.setText("");
				}
			});

			mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					// Unlike the button, this path starts a search without calling the
					// clear-selection listener.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						search(mSearchBox.getText().toString());
						return true;
					}
					return false;
				}
			});

			mSearchBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The clear button is visible only while the box holds text.
					if (s != null && s.length() > 0)
						mClearSearch.setVisibility(View.VISIBLE);
					else
						mClearSearch.setVisibility(View.GONE);
				}
			});
			mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus hides the soft keyboard.
					if (!hasFocus) {
						hideKeyboard(v);
					}
				}
			});
			return mView;
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void search(String query) {
		try {
			// Each call replaces sSearch; the caller's listener goes in through the constructor
			// and the internal one is added afterwards. CoreMissingException is logged, not
			// rethrown.
			sSearch = new Search(mCoreInterface, query, mSearchJson, mSearchListener);
			sSearch.addSearchStateListener(new ActionBarSearchStateListener());
			sSearch.start();
		} catch (CoreMissingException e) {
			Log.e(e);
		}
	}

	public String getSearchJSON() {
		// Returns null when no search exists, including after a finished search has cleared
		// sSearch.
		if (sSearch != null)
			return sSearch.getSearchJSON();
		return null;
	}
}
