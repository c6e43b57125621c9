/*
 * Drives a three-tab side panel that lists machines, users and barcode-scanned machines, each in a
 * RecyclerView inside a ViewFlipper whose displayed child is chosen by the tab index. Searches go
 * out through static search calls that are handed a fragment-scoped ViewModel, and the LiveData
 * observers registered in onCreateView push the results into the adapters. Clicking a row opens
 * ContainerFragment for that machine in the dual-pane activity, and machine and user clicks also
 * highlight the matching row in the other list. Scanning runs through a camera-permission check, a
 * ZXing scan, onActivityResult and an alt-id lookup, whose observer merges the machines it finds
 * into the scanned list. The tab, the selections, the search texts, the sort order and the scanned
 * list are saved and then restored on recreation.
 */
package com.zalmetix.dna.console.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalmetix.decatur.log.Log;
import com.zalmetix.dna.console.R;
import com.zalmetix.dna.console.adapter.MachineAdapter;
import com.zalmetix.dna.console.adapter.UserAdapter;
import com.zalmetix.dna.console.beans.MachineList;
import com.zalmetix.dna.console.beans.MachineList.Machine;
import com.zalmetix.dna.console.beans.MachineListByAltId;
import com.zalmetix.dna.console.beans.OnServerResponseListener;
import com.zalmetix.dna.console.beans.Session;
import com.zalmetix.dna.console.beans.UserDetails;
import com.zalmetix.dna.console.beans.UserDetails.User;
import com.zalmetix.dna.console.utils.AccessRights;
import com.zalmetix.dna.console.utils.BundleUtils;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.LoggingDualPaneActivity;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.common.fragment.PermissionsDialogFragment;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.common.util.PermissionUtils;
import com.zalmetix.library.common.util.ToastUtils;
import com.zalmetix.library.view.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ContentFragment
{
	/**
	 * Each value is both the stored mSelectedTabIndex and the ViewFlipper child index passed to
	 * setDisplayedChild, so the values must follow the order of the flipper's children.
	 */
	private enum SelectedTabIndex
	{
		TAB_MACHINES(0),
		TAB_USERS(1),
		TAB_BARCODESCAN(2);
		
		private int value;
		
		private SelectedTabIndex(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return this.value;
		}
	}
		
	private FrameLayout mMachinesTab;
	private FrameLayout mUsersTab;
	private FrameLayout mScannedTab;
	
	private TextView mTabType;
	
	/**
	 * Grows across scans: the alt-id observer swaps in a merged copy rather than a fresh list, and
	 * the list is saved under "ScannedList".
	 */
	private ArrayList<Machine> mScannedMachines = new ArrayList<Machine>();
	
	private MachineAdapter mMachineAdapter;
	private MachineAdapter mScanAdapter;

	private UserAdapter mUserAdapter;

	
	private ViewFlipper mFlipper;

	/**
	 * Written only by setSelected from the clicked tab's TabContainer tag, and read by the search
	 * action, refresh and the filter button styling.
	 */
	private int mSelectedTabIndex = SelectedTabIndex.TAB_MACHINES.getValue();
	
	/**
	 * The rights check only shows a toast, and setSelected still runs afterwards, so the users tab
	 * is selected either way.
	 */
	private View.OnClickListener mTabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			checkUserAccessRights(view);
			setSelected(view);
		}
	};	
		
	private View mFilterContainer;	
	private EditText mSearchText;
	
	/**
	 * One search text per tab, so switching tabs reloads the shared EditText with that tab's own
	 * filter; each stays null until a search or a restore sets it.
	 */
	private String mSearchMachineText;
	private String mSearchUserText;
	private View mFilterButton;
	
	private RecyclerView mMachineList;
	private RecyclerView mUserList;

	private MachineList.MachineViewModel mMachineViewModel;
	private UserDetails.UserDetailsViewModel mUserDetailsViewModel;	
	private MachineListByAltId.MachineAltIdViewModel mMachineAltIdViewModel;
	
	private static final int REQUEST_CODE_SETTINGS = 1;
    private static final int REQUEST_CODE_PERMS_CAMERA = 129;

	private View mScanProgressBar;
	/**
	 * 0 means sort users by name and 1 by login, matching the two sort buttons; the value is saved
	 * so the sort can be re-applied.
	 */
	private int mUserSortOrder = 0;
	   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view  = inflater.inflate(R.layout.fragment_menu,container,false);
		
		mFilterContainer = view.findViewById(R.id.filterContainer);
		mSearchText = view.findViewById(R.id.searchText);
		mFilterButton = view.findViewById(R.id.filter);
		mTabType = view.findViewById(R.id.tabType);
		mMachinesTab = view.findViewById(R.id.machineTab);
		mUsersTab = view.findViewById(R.id.userTab);
		mScannedTab = view.findViewById(R.id.scanTab);
		View sortNameButton = view.findViewById(R.id.sortName);
		View sortLoginButton = view.findViewById(R.id.sortLogin);
		mScanProgressBar = view.findViewById(R.id.progressBar);
		
		mFlipper = view.findViewById(R.id.viewFlipper);
		mMachineList = view.findViewById(R.id.machineList);
		mUserList = view.findViewById(R.id.userList);
		RecyclerView scanList = view.findViewById(R.id.scanList);
		View scanBarcodeButton = view.findViewById(R.id.scanBarcode);
		
		
		mMachinesTab.findViewById(R.id.darkColour).setBackgroundResource(R.color.darkBlue);
		mMachinesTab.findViewById(R.id.lightColour).setBackgroundResource(R.color.blue);
		((ImageView)mMachinesTab.findViewById(R.id.icon)).setImageResource(R.drawable.ic_machine);
		
		mUsersTab.findViewById(R.id.darkColour).setBackgroundResource(R.color.darkGreen);
		mUsersTab.findViewById(R.id.lightColour).setBackgroundResource(R.color.green);
		((ImageView)mUsersTab.findViewById(R.id.icon)).setImageResource(R.drawable.ic_users);
	
		mScannedTab.findViewById(R.id.darkColour).setBackgroundResource(R.color.darkRed);
		mScannedTab.findViewById(R.id.lightColour).setBackgroundResource(R.color.red);
		((ImageView)mScannedTab.findViewById(R.id.icon)).setImageResource(R.drawable.ic_barcode);
		
		// Each tag holds the tab index, the selector indicator and the header label; setSelected,
		// setViewSelected and setViewUnSelected cast the tag, so it must be set before any tab is
		// selected.
		mMachinesTab.setTag(new TabContainer(SelectedTabIndex.TAB_MACHINES.getValue(),view.findViewById(R.id.selectorMachines),getResources().getString(R.string.computers)));
		mUsersTab.setTag(new TabContainer(SelectedTabIndex.TAB_USERS.getValue(),view.findViewById(R.id.selectorUsers),getResources().getString(R.string.users)));
		mScannedTab.setTag(new TabContainer(SelectedTabIndex.TAB_BARCODESCAN.getValue(),view.findViewById(R.id.selectorBarcodes),getResources().getString(R.string.scanned)));
			
		// Create the Adapter
		mMachineAdapter = new MachineAdapter(new MachineAdapter.OnItemClickedListener()
		{
			@Override
			public void onClicked(Machine machine)
			{
				// A machine without an id cannot be opened in ContainerFragment, so a long toast
				// is shown instead.
				if (machine.id!=null && !machine.id.equals(""))
				{
					// The user whose last logged-in PC has this id becomes selected, or the
					// selection is cleared if none matches.
					matchMachineToUser(machine.id);
					mMachineAdapter.setSelectedMachine(machine);
					mMachineAdapter.notifyDataSetChanged();
					
					// Opens the detail pane for this machine and then hides the side panel.
					Bundle bundle = ContainerFragment.getInputBundle(machine.id,machine.name);
					((LoggingDualPaneActivity)getActivity()).setFragment(ContainerFragment.class.getCanonicalName(), bundle);
					((LoggingDualPaneActivity)getActivity()).hidePanel();
				}
				else
				{
					ToastUtils.showToast(getActivity(),R.string.machineHasNoId, 8000);
				}	
			}
		});
		
		mUserAdapter = new UserAdapter(new UserAdapter.OnItemClickedListener()
		{
			@Override
			public void onClicked(User user)
			{
				// A user row opens the PC the user last logged into, and matchUserToMachine
				// highlights that PC in the machine list.
				if (user.mLastLoggedInPcID!=null && !user.mLastLoggedInPcID.equals(""))
				{
					matchUserToMachine(user.mLastLoggedInPcID);			
					mUserAdapter.setSelectedUser(user);
					mUserAdapter.notifyDataSetChanged();
					
					Bundle bundle = ContainerFragment.getInputBundle(user.mLastLoggedInPcID,user.mLastLoggedInPc);
					((LoggingDualPaneActivity)getActivity()).setFragment(ContainerFragment.class.getCanonicalName(), bundle);
					((LoggingDualPaneActivity)getActivity()).hidePanel();
				}
				else
				{
					ToastUtils.showToast(getActivity(),R.string.userHasYetToLogIntoAMachine, 8000);
				}							
			}
		});
		
		// Scanned rows only update their own selection; unlike the machine list, they don't
		// cross-select a user.
		mScanAdapter = new MachineAdapter(new MachineAdapter.OnItemClickedListener()
		{
			@Override
			public void onClicked(Machine machine)
			{
				if (machine.id!=null && !machine.id.equals(""))
				{
					mScanAdapter.setSelectedMachine(machine);
					mScanAdapter.notifyDataSetChanged();
					
					Bundle bundle = ContainerFragment.getInputBundle(machine.id,machine.name);
					((LoggingDualPaneActivity)getActivity()).setFragment(ContainerFragment.class.getCanonicalName(), bundle);
					((LoggingDualPaneActivity)getActivity()).hidePanel();
				}
				else
				{
					ToastUtils.showToast(getActivity(),R.string.machineHasNoId, 8000);
				}							
			}
		});
				
		mMachineList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mMachineList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));   
		mMachineList.setAdapter(mMachineAdapter);  

		// Set a LayoutManager on the RecyclerView
		mUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mUserList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));   
		// Adapter and adapter items 
		mUserList.setAdapter(mUserAdapter);  
		
		// Recycler View
		scanList.setLayoutManager(new LinearLayoutManager(getActivity()));
		scanList.addItemDecoration(new SimpleDividerItemDecoration(getActivity())); 
		
		scanList.setAdapter(mScanAdapter);  

		scanBarcodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBarCodeScan();		
			}
		});
		
		sortNameButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Stored so onSaveInstanceState can keep it, then applied to the rows the adapter
				// holds now.
				mUserSortOrder = 0;
				mUserAdapter.sort(0);
				mUserAdapter.notifyDataSetChanged();
			}
		});
		
		sortLoginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mUserSortOrder = 1;
				mUserAdapter.sort(1);
				mUserAdapter.notifyDataSetChanged();
			}
		});
		
		mMachinesTab.setOnClickListener(mTabClickListener);
		
		mUsersTab.setOnClickListener(mTabClickListener);
		
		mScannedTab.setOnClickListener(mTabClickListener);
		
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Runs for any editor action; the text is stored for the current tab before the
				// search so refresh and tab switches reuse it. On the scan tab nothing is
				// searched, only the button background is reset. An invalid request finishes the
				// host activity.
				ActivityUtils.hideKeyboard(getActivity());
				try
				{
					if (mSelectedTabIndex == SelectedTabIndex.TAB_MACHINES.getValue())
					{
						mSearchMachineText = mSearchText.getText().toString();
						searchMachines(mSearchMachineText);
					}
					else if (mSelectedTabIndex == SelectedTabIndex.TAB_USERS.getValue())
					{
						mSearchUserText = mSearchText.getText().toString();
						searchUsers(mSearchUserText);
					}
					
					setFilterButtonBackground();
				} 
				catch (InvalidRequestException e)
				{
					Log.e(e);
					getActivity().finish();
				}
				return true;
			}
		});
		
		mFilterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only shows or hides the search field; the active filter text and the search are
				// left unchanged.
				mSearchText.setVisibility(mSearchText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		
		final SwipeRefreshLayout machineSwipeLayout = view.findViewById(R.id.swipe_container_machine_list);
		final SwipeRefreshLayout usersSwipeLayout = view.findViewById(R.id.swipe_container_user_list);
		final SwipeRefreshLayout scanSwipeLayout = view.findViewById(R.id.swipe_container_scan_list);

		machineSwipeLayout.setColorSchemeResources(R.color.darkBlue, R.color.blue,R.color.darkBlue, R.color.blue);

		usersSwipeLayout.setColorSchemeResources(R.color.darkGreen, R.color.green,R.color.darkGreen, R.color.green);

		scanSwipeLayout.setColorSchemeResources(R.color.darkRed, R.color.red,R.color.darkRed, R.color.red);

		// The spinner is stopped after a fixed 500 ms, not when the server response arrives.
		machineSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refresh();

				Handler handler = new Handler();

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						machineSwipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});

		usersSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refresh();

				Handler handler = new Handler();

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						usersSwipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});

		scanSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// On the scan tab refresh() matches neither search branch, so a swipe there only
				// resets the filter button background.
				refresh();

				Handler handler = new Handler();

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						scanSwipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});

		// Scoped to this fragment with the fragment as lifecycle owner, so each observer is tied
		// to the fragment's lifecycle and writes straight into its adapter.
		mUserDetailsViewModel = ViewModelProviders.of(this).get(UserDetails.UserDetailsViewModel.class);
		mUserDetailsViewModel.mUserLiveData.observe(this, new Observer<List<User>>()
		{
			@Override
			public void onChanged(@Nullable List<User> users)
			{
				mUserAdapter.setUsers(users);
				mUserAdapter.notifyDataSetChanged();
			}
		});

		mMachineViewModel = ViewModelProviders.of(this).get(MachineList.MachineViewModel.class);
		mMachineViewModel.mMachineLiveData.observe(this, new Observer<List<Machine>>()
		{
			@Override
			public void onChanged(@Nullable List<MachineList.Machine> machines)
			{
				mMachineAdapter.setMachines(machines);
				mMachineAdapter.notifyDataSetChanged();
			}
		});

		mMachineAltIdViewModel = ViewModelProviders.of(this).get(MachineListByAltId.MachineAltIdViewModel.class);
		mMachineAltIdViewModel.mMachineLiveData.observe(this,new Observer<List<Machine>>()
		{
			@Override
			public void onChanged(@Nullable List<MachineList.Machine> machines)
			{
				// The progress bar started by barCodeScan is hidden once any lookup result
				// arrives, empty or not.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mScanProgressBar.setVisibility(View.GONE);
					}
				});

				// No match on the server: a toast is shown and the scanned list is left as it was.
				if (machines.size() == 0)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							ToastUtils.showToast(getActivity(),getResources().getString(R.string.scannedMachineCouldntBeFoundAtServer), Toast.LENGTH_LONG);
						}
					});
				}
				else
				{
					// temp starts as a copy of the scanned list, and each returned machine is
					// appended only if its id is not already in mScannedMachines. m ends up as the
					// last returned machine. Example: scanned [A,B] and response [B,C] give
					// [A,B,C], and C is selected and opened.
					Machine m = null;
					ArrayList<Machine> temp = new ArrayList<Machine>(mScannedMachines);

					for (Machine machine : machines)
					{
						m = machine;
						boolean found = false;

						for (Machine scannedMachine : mScannedMachines)
						{
							if (TextUtils.equals(machine.id, scannedMachine.id))
								found = true;
						}

						if (!found)
							temp.add(machine);
					}

					mScanAdapter.setMachines(temp);
					mScannedMachines = temp;

					if (m != null)
					{
						mScanAdapter.setSelectedMachine(m);
						mScanAdapter.notifyDataSetChanged();

						// Opens the detail pane for the scanned machine but, unlike the click
						// handlers, leaves the side panel shown.
						Bundle bundle = ContainerFragment.getInputBundle(m.id, m.name);
						((LoggingDualPaneActivity) getActivity()).setFragment(ContainerFragment.class.getCanonicalName(), bundle);
					}
				}
			}
		});

		// First creation: both lists are loaded with empty search text, and failure finishes the
		// activity.
		if (savedInstanceState == null)
		{
			try
			{
				searchUsers("");			
				searchMachines("");
			} 
			catch (InvalidRequestException e)
			{
				Log.e(e);
				getActivity().finish();
			}
		}
		else
		{
			// These keys must match those written in onSaveInstanceState. The machine and user
			// lists are not searched again on this path.
			mScannedMachines = savedInstanceState.getParcelableArrayList("ScannedList");
			mScanAdapter.setMachines(mScannedMachines);

			mSelectedTabIndex = BundleUtils.getSelectedTabIndex(savedInstanceState);
			
			mMachineAdapter.setSelectedMachine((Machine)savedInstanceState.getParcelable("SelectedMachine"));
			mMachineAdapter.notifyDataSetChanged();

			mUserAdapter.setSelectedUser((User)savedInstanceState.getParcelable("SelectedUser"));
			mUserAdapter.notifyDataSetChanged();
						
			mScanAdapter.setSelectedMachine((Machine)savedInstanceState.getParcelable("SelectedScanned"));
			mScanAdapter.notifyDataSetChanged();
						
			mSearchMachineText = savedInstanceState.getString("SearchMachineText");
			mSearchUserText = savedInstanceState.getString("SearchUserText");
							
			mUserSortOrder = BundleUtils.getUserSortOrder(savedInstanceState);
			// Only the login sort (1) is re-applied here; order 0 triggers no sort call.
			if (mUserSortOrder == 1)
			{
				mUserAdapter.sort(mUserSortOrder);
				mUserAdapter.notifyDataSetChanged();
			}
		}

		// Applies the tab styling, flips to the stored child and loads that tab's search text into
		// the EditText.
		if (mSelectedTabIndex == SelectedTabIndex.TAB_MACHINES.getValue())
			setSelected(mMachinesTab);
		else if (mSelectedTabIndex == SelectedTabIndex.TAB_USERS.getValue())
			setSelected(mUsersTab);
		else if (mSelectedTabIndex == SelectedTabIndex.TAB_BARCODESCAN.getValue())
			setSelected(mScannedTab);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Any non-OK result, such as a cancelled scan or a dismissed settings dialog, hides the
		// scan progress bar and stops, so the settings branch below runs only on RESULT_OK.
		if (resultCode != Activity.RESULT_OK)
		{
			mHandler.post(new Runnable()
			{			
				@Override
				public void run()
				{
					mScanProgressBar.setVisibility(View.GONE);
				}
			});
			
			return;
		}	
		
		if (requestCode == IntentIntegrator.REQUEST_CODE)
		{
			try 
			{
				// The scanned text is sent to the alt-id search; the observer registered in
				// onCreateView handles the result and hides the progress bar.
				IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				
				if (res != null)
				{
					final String contents = res.getContents();
	
					Log.e(getLoggingName(), contents);
	
					MachineListByAltId.search(mMachineAltIdViewModel,new OnServerResponseListener(getActivity()),contents);		
				}
				else
				{
					mHandler.post(new Runnable()
					{			
						@Override
						public void run()
						{
							mScanProgressBar.setVisibility(View.GONE);
						}
					});
				}									
			} 
			catch (Exception e) 
			{
				// Exceptions are only logged, and the progress bar is not hidden on this path.
				Log.e(e);
			}
		}
		else  if (requestCode == REQUEST_CODE_SETTINGS)
		{
			// The settings dialog came back with OK, so the app's system settings screen is
			// opened.
			PermissionUtils.goToAppSettings(getActivity());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{	
		// Writes the state that onCreateView reads back when savedInstanceState is not null.
		super.onSaveInstanceState(outState);

		BundleUtils.addSelectedTabIndexToBundle(outState, mSelectedTabIndex);		
		BundleUtils.addUserSortOrderToBundle(outState,mUserSortOrder);

		outState.putParcelable("SelectedMachine", mMachineAdapter.getSelectedMachine());
		outState.putParcelable("SelectedUser", mUserAdapter.getSelectedUser());
		outState.putParcelable("SelectedScanned", mScanAdapter.getSelectedMachine());		

		outState.putParcelableArrayList("ScannedList", mScannedMachines);
		outState.putString("SearchMachineText",mSearchMachineText);
		outState.putString("SearchUserText",mSearchUserText);

		BundleUtils.addStringToBundle(outState, mSearchText.getText().toString());		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the camera request is handled: after a grant the scan starts at once, and a denial
		// does nothing.
		switch (requestCode)
		{
			case REQUEST_CODE_PERMS_CAMERA:
			{
				if (PermissionUtils.hasPermissionForCamera(getActivity()))
					barCodeScan();
				break;
			}
		}
	}

	/**
	 * Attached as the tag of each tab view to link the tab to its flipper index, selector
	 * indicator and header label.
	 */
	private class TabContainer
	{
		int mNumber;
		String mLabel;
		View mSelected;
		
		TabContainer(int number,View view,String label)
		{
			mNumber = number;
			mSelected = view;
			mLabel = label;
		}
	}
	
	/**
	 * The result is not returned here; it arrives through mMachineViewModel's LiveData and its
	 * observer.
	 */
	private void searchMachines(String searchText) throws InvalidRequestException
	{
		MachineList.search(mMachineViewModel,new OnServerResponseListener(getActivity()),searchText);
	}	
	
	/**
	 * The result arrives through mUserDetailsViewModel's LiveData observer, which replaces the
	 * adapter's users.
	 */
	private void searchUsers(String searchText) throws InvalidRequestException
	{
		UserDetails.search(mUserDetailsViewModel,new OnServerResponseListener(getActivity()),searchText);
	}		

	/**
	 * Tests the ACCESS_USER_DATA bit against the session's access-rights mask, only for the users
	 * tab, and only warns.
	 */
	private void checkUserAccessRights(View view)
	{
		if (mUsersTab == view)
			if ((Session.getInstance().getAccessRights() & AccessRights.ACCESS_USER_DATA.getValue()) == 0)
				ToastUtils.showToast(getActivity(),R.string.youDoNotHaveSufficientRightsToAccessUsers,Toast.LENGTH_SHORT);		
	}

	/**
	 * Any view other than the machine or user tab is treated as the scan tab, which hides the
	 * keyboard and the filter row because that tab has no search.
	 */
	private void setSelected(View view)
	{
		mSelectedTabIndex = ((TabContainer)view.getTag()).mNumber;
		
		if (mMachinesTab == view)
		{
			mFilterContainer.setVisibility(View.VISIBLE);	
		
			setViewSelected(mMachinesTab);
			setViewUnSelected(mUsersTab);
			setViewUnSelected(mScannedTab);
			
			mSearchText.setText(mSearchMachineText);
			setFilterButtonBackground();
		}
		else if (mUsersTab == view)
		{
			mFilterContainer.setVisibility(View.VISIBLE);

			setViewSelected(mUsersTab);
			setViewUnSelected(mMachinesTab);
			setViewUnSelected(mScannedTab);

			mSearchText.setText(mSearchUserText);
			setFilterButtonBackground();
		}
		else
		{
			ActivityUtils.hideKeyboard(getActivity());
			mFilterContainer.setVisibility(View.GONE);
			
			setViewUnSelected(mUsersTab);
			setViewUnSelected(mMachinesTab);
			setViewSelected(mScannedTab);
		}
		
		mFlipper.setDisplayedChild(mSelectedTabIndex);
	}
	
	/**
	 * Also sets the shared header label, so whichever tab is selected last decides the header
	 * text.
	 */
	private void setViewSelected(FrameLayout selected)
	{
		TabContainer container = (TabContainer)selected.getTag(); 
		mTabType.setText(container.mLabel);	
		container.mSelected.setVisibility(View.VISIBLE);
	}
	
	private void setViewUnSelected(FrameLayout unSelected)
	{
		TabContainer container = (TabContainer)unSelected.getTag(); 		
		container.mSelected.setVisibility(View.INVISIBLE);
	}

	/**
	 * The filter button is tinted with the tab's colour while that tab has a non-empty filter.
	 */
	private void setFilterButtonBackground()
	{
		//If this is the machines tab and there is a filter
		if (mSelectedTabIndex == SelectedTabIndex.TAB_MACHINES.getValue() && mSearchMachineText!=null && !mSearchMachineText.isEmpty())
			mFilterButton.setBackgroundResource(R.drawable.shape_circle_lightblue);
		//If this is the users tab and there is a filter
		else if (mSelectedTabIndex == SelectedTabIndex.TAB_USERS.getValue() && mSearchUserText!=null && !mSearchUserText.isEmpty())
			mFilterButton.setBackgroundResource(R.drawable.shape_circle_lightgreen);
		//If not apply standard background
		else
			mFilterButton.setBackgroundResource(R.drawable.shape_circle_white);
	}
	
	/**
	 * The stored text is searched, or "" when it is null or empty. Example: a null
	 * mSearchMachineText leads to searchMachines("").
	 */
	private void refresh()
	{
		try
		{
			if (mSelectedTabIndex == SelectedTabIndex.TAB_MACHINES.getValue())
			{				
				if (mSearchMachineText!=null && !mSearchMachineText.isEmpty())
					searchMachines(mSearchMachineText);
				else
					searchMachines("");
			}
			else if (mSelectedTabIndex == SelectedTabIndex.TAB_USERS.getValue())
			{
				if (mSearchUserText!=null && !mSearchUserText.isEmpty())
					searchUsers(mSearchUserText);
				else
					searchUsers("");
			}
			
			setFilterButtonBackground();
		}
		catch (InvalidRequestException e)
		{
			Log.e(e);
			getActivity().finish();
		}
	}
	
	/**
	 * Scans every loaded user; if several share the PC id, the last one wins, and no match selects
	 * null, which clears the user highlight.
	 */
	private void matchMachineToUser(String machineId)
	{
		UserDetails.User user = null;
		
		for (int i = 0; i < mUserAdapter.getItemCount(); i++)
		{
			UserDetails.User temp =  mUserAdapter.getItemAtPosition(i);
			if (temp.mLastLoggedInPcID!=null && temp.mLastLoggedInPcID.equals(machineId))
				user = temp;
		}			
		
		mUserAdapter.setSelectedUser(user);
		mUserAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only machines now in the adapter can match, so a machine filtered out of the list leaves the
	 * selection null.
	 */
	private void matchUserToMachine(String machineId)
	{
		MachineList.Machine machine = null;
		
		for (int i = 0; i < mMachineAdapter.getItemCount(); i++)
		{
			MachineList.Machine temp =  mMachineAdapter.getItemAtPosition(i);
			if (temp.id!=null && temp.id.equals(machineId))
				machine = temp;
		}			
		
		mMachineAdapter.setSelectedMachine(machine);
		mMachineAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Granted starts the scan. If the app may still ask, it marks the permission as asked and
	 * requests it, and onRequestPermissionsResult continues. Otherwise it shows the go-to-settings
	 * dialog.
	 */
	private void onBarCodeScan()
	{
		if (PermissionUtils.hasPermissionForCamera(getActivity()))
			barCodeScan();
		else if (PermissionUtils.shouldAskForCameraPermission(getActivity()))
		{
			PermissionUtils.markedPermissionAsAskedForCamera(getActivity());

			PermissionUtils.requestPermissionsForCamera(this, REQUEST_CODE_PERMS_CAMERA);
		}
		else
			displayGoToSettingsDialog();
	}

	private void barCodeScan()
	{
		// Shown before the scan; it is hidden by onActivityResult on a non-OK or unparsed result,
		// or by the alt-id observer.
		mScanProgressBar.setVisibility(View.VISIBLE);

		IntentIntegrator.forSupportFragment(this).initiateScan();
	}

	private void displayGoToSettingsDialog()
	{
		// The dialog is hosted by DialogActivity, with the action naming PermissionsDialogFragment
		// and the message passed in the extras.
		Intent intent = new Intent(getActivity(), DialogActivity.class);

		intent.setAction(PermissionsDialogFragment.class.getCanonicalName());

		intent.putExtras(BundleUtils.getBundleFromString(getString(R.string.onePermissionWereRejectedGoToApplicationSettings)));

		// An OK result comes back to onActivityResult with REQUEST_CODE_SETTINGS and opens the app
		// settings.
		startActivityForResult(intent, REQUEST_CODE_SETTINGS);
	}
}
