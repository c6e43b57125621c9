/*
 * Tests the data classes' server searches and session loading directly against a DnaServerStandIn,
 * without the console activity. Each search helper fills a new view model's LiveData, and value()
 * polls until that data is non-null. Session is a singleton shared by all tests, so setUp points
 * it at each test's new server. Server responses go through an OnServerResponseListener built on a
 * plain Activity that Robolectric sets up.
 */
package com.zalmetix.dna.console.beans;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.zalmetix.dna.console.beans.MachineList.*;
import com.zalmetix.dna.console.beans.UserDetails.*;
import com.zalmetix.dna.console.utils.AccessRights;
import com.zalmetix.dna.console.utils.ServerInteraction.InvalidRequestException;
import com.zalmetix.dna.server.DnaServerStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest
{
	DnaServerStandIn server;
	OnServerResponseListener listener;

	@Before
	public void setUp() throws Exception
	{
		server = new DnaServerStandIn(0);
		// Session keeps its address between tests, so it has to be pointed at this test's fresh
		// port every time.
		Session.getInstance().setServerAddress("http://localhost:" + server.getPort());
		listener = new OnServerResponseListener(Robolectric.setupActivity(Activity.class));
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	static void await(Callable<Boolean> done) throws Exception
	{
		// Unlike the await in ConsoleTest, this one does not fail on a timeout. It gives up after
		// about five seconds, and the callers' assertions catch a result that never arrived.
		for (int i = 0; i < 500 && !done.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T> T value(LiveData<T> data) throws Exception
	{
		// A null value means no answer yet, so a search that left the value null would make
		// value() wait out the timeout and return null.
		await(() -> data.getValue() != null);
		return data.getValue();
	}

	List<Machine> machines(String text) throws Exception
	{
		MachineViewModel vm = new MachineViewModel();
		MachineList.search(vm, listener, text);
		return value(vm.mMachineLiveData);
	}

	List<User> users(String text) throws Exception
	{
		UserDetailsViewModel vm = new UserDetailsViewModel();
		UserDetails.search(vm, listener, text);
		return value(vm.mUserLiveData);
	}

	List<Machine> byAltId(String code) throws Exception
	{
		MachineListByAltId.MachineAltIdViewModel vm = new MachineListByAltId.MachineAltIdViewModel();
		MachineListByAltId.search(vm, listener, code);
		return value(vm.mMachineLiveData);
	}

	@Test
	public void searchesFillTheViewModels() throws Exception
	{
		List<Machine> pcs = machines("pc");
		assertEquals(2, pcs.size());
		assertEquals("Reception PC", pcs.get(0).name);
		assertEquals("M-1003", pcs.get(1).id);
		// An empty text returns all five machines, and Lobby Kiosk has an empty id.
		assertEquals(5, machines("").size());
		assertEquals("", machines("kiosk").get(0).id);

		List<User> users = users("ar");
		assertEquals(1, users.size());
		assertEquals("M-1004", users.get(0).mLastLoggedInPcID);
		// Carla Diaz is the only match for "ar"; her last login is a positive timestamp and her
		// last machine is M-1004.
		assertTrue(users.get(0).mLastLogin > 0);
		users = users("");
		assertEquals(4, users.size());
		// Index 3 of the unfiltered users has a last login of 0 and has never logged in.
		assertEquals(0, users.get(3).mLastLogin);
	}

	@Test
	public void codeFindsMachineByAltId() throws Exception
	{
		assertEquals("Server Room Console", byAltId("AST-0004").get(0).name);
		// An unknown code gives an empty list, not null.
		assertTrue(byAltId("nope").isEmpty());
	}

	@Test
	public void sessionLoadsRights() throws Exception
	{
		Session s = Session.getInstance();
		int bit = AccessRights.ACCESS_USER_DATA.getValue();
		s.load(listener);
		// Only the user-data bit is tested, so other bits in the loaded rights do not affect the
		// check.
		await(() -> (s.getAccessRights() & bit) != 0);
		assertEquals(bit, s.getAccessRights() & bit);
		// After the rights are dropped on the server, a second load on the same session must
		// replace them with 0.
		server.setAccessRights(0);
		s.load(listener);
		await(() -> s.getAccessRights() == 0);
		assertEquals(0, s.getAccessRights());
	}

	@Test
	public void stoppedServerToastsAndKeepsLists() throws Exception
	{
		MachineViewModel vm = new MachineViewModel();
		List<Machine> old = new ArrayList<>();
		// A list already in the LiveData must survive a failed search: assertSame checks that it
		// is still the same instance.
		vm.mMachineLiveData.setValue(old);
		// The server is stopped before the search, so the request cannot connect.
		server.stop();
		MachineList.search(vm, listener, "");
		await(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not reach the DNA server"));
		assertSame(old, vm.mMachineLiveData.getValue());
	}

	@Test
	public void noAddressThrows()
	{
		// Both a null address and an address without a scheme must make the search throw
		// InvalidRequestException.
		for (String address : new String[] {null, "localhost:8080"})
		{
			Session.getInstance().setServerAddress(address);
			assertThrows(InvalidRequestException.class, () -> machines(""));
		}
	}
}
