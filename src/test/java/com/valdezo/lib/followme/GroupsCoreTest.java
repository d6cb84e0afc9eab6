/*
 * Robolectric tests of GroupsCore room hosting and joining, run over this machine's network with
 * discovery pointed at 127.0.0.1. Every core and service a test makes is kept in a list so that
 * tearDown closes it. A receiver registered in setUp records every update and clidisconnected
 * broadcast for count and the tests to inspect. room builds a host and joins members one at a
 * time, waiting for each join to succeed and for both sides to agree on the member count before
 * the next one.
 */
package com.valdezo.lib.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.telrovo.corpdf.Host;
import com.telrovo.corpdf.R;
import com.telrovo.corpdf.pdfShelf;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.client.ClinetPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsCoreTest {
	/**
	 * Every core made by core() is recorded here, so tearDown closes it even when the test fails.
	 */
	private final List<GroupsCore> cores = new ArrayList<GroupsCore>();
	private final List<GroupsService> services = new ArrayList<GroupsService>();
	/**
	 * Filled by the receiver on the main thread, so it only grows while the looper turns, as it
	 * does inside Host.waitFor or Host.idle.
	 */
	private final List<Intent> received = new ArrayList<Intent>();
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Host.discoverHere();
		IntentFilter filter = new IntentFilter("com.valdezo.followme.update");
		filter.addAction("com.valdezo.followme.clidisconnected");
		// Registered on the application, so it sees broadcasts from every core and service in the
		// test.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() {
		// Cores are closed before services are destroyed, after every test.
		for (GroupsCore core : cores)
			core.close();
		for (GroupsService service : services)
			service.onDestroy();
	}

	private GroupsCore core() {
		// Every core uses the ports 64777 and 64888 and a handler on the main looper, so its
		// posted callbacks run only while that looper turns.
		GroupsCore core = new GroupsCore(app, new Handler(Looper.getMainLooper()), 64777, 64888);
		cores.add(core);
		return core;
	}

	private GroupsService service() {
		GroupsService service = Host.service(GroupsService.class);
		services.add(service);
		return service;
	}

	private static IGroupsRemote remote(GroupsService service) {
		return (IGroupsRemote) service.onBind(null);
	}

	/** Hosts room "r" and has member cores join it as the given names. */
	private GroupsCore room(GroupsCore... members) throws IOException {
		GroupsCore host = core();
		host.createGroup("r", "r", null, "pw");
		for (int i = 0; i < members.length; i++) {
			final GroupsCore m = members[i];
			final String name = "m" + i;
			// A join throws IOException until the member has found the room, so each attempt is
			// retried through Host.joins until it succeeds or 10 s pass. Member i joins as m plus
			// i, so members[1] joins as m1.
			assertTrue(Host.waitFor(() -> Host.joins(() -> m.joinGroup("r", name, "pw"))));
			final int n = i + 2;
			// A member counts as in only once host and member both list n entries, the host plus i
			// + 1 members; after the first join n is 2.
			assertTrue(Host.waitFor(() -> host.getMember().size() == n && m.getMember().size() == n));
		}
		return host;
	}

	private int count(Class<?> type) {
		int n = 0;
		for (Intent i : received) {
			// Counts recorded broadcasts whose response extra is of the given type; an intent
			// without that extra gives null, which isInstance rejects.
			if (type.isInstance(i.getSerializableExtra("response")))
				n++;
		}
		return n;
	}

	@Test
	public void shelvesCreateFindJoinAndLeaveARoom() throws Exception {
		GroupsService hostService = service();
		pdfShelf hostShelf = Robolectric.buildActivity(pdfShelf.class).setup().get();
		// The first shelf creates the room through its UI: the room icon, then the create item in
		// its popup, then the name and password dialog.
		hostShelf.findViewById(R.id.icCreateRoom).performClick();
		Host.clickItem("+ Create Room");
		Host.fillDialog("Room", "secret");
		IGroupsRemote host = remote(hostService);
		assertTrue(Host.waitFor(host::isHost));

		// the second app: its own service and shelf
		GroupsService memberService = service();
		pdfShelf memberShelf = Robolectric.buildActivity(pdfShelf.class).setup().get();
		// The pause gives the second shelf time to discover the room before its popup opens, so a
		// Room item is listed.
		Host.idle(2500);
		memberShelf.findViewById(R.id.icCreateRoom).performClick();
		Host.clickItem("Room");
		Host.fillDialog("ann", "wrong");
		// A wrong password is turned down with a toast on the member's side, and the host still
		// lists only itself.
		assertEquals("Wrong Password!Room", ShadowToast.getTextOfLatestToast());
		assertEquals(1, host.getMembers().size());

		memberShelf.findViewById(R.id.icCreateRoom).performClick();
		Host.clickItem("Room");
		Host.fillDialog("ann", "secret");
		assertEquals(ClinetPage.class.getName(),
				shadowOf(memberShelf).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 2));
		// ann joining from the shelf is listed as ann:#:1, and the second core joining as ann
		// below is ann:#:2, so the suffix tells apart members with the same name.
		assertEquals("Room:#:1", host.getMembers().get(0).name);
		assertTrue(host.getMembers().get(0).isHost);
		assertEquals("ann:#:1", host.getMembers().get(1).name);

		GroupsCore second = core();
		assertTrue(Host.waitFor(() -> Host.joins(() -> second.joinGroup("Room", "ann", "secret"))));
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 3));
		assertEquals("ann:#:2", host.getMembers().get(2).name);
		second.exitGroups();
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 2));

		// a member that skips the shelf's password check is turned away by the host
		GroupsCore eve = core();
		// eve's join call itself succeeds because it skips the shelf's check; the host's refusal
		// shows up afterwards as a clidisconnected broadcast, and eve is never counted among the
		// members.
		assertTrue(Host.waitFor(() -> Host.joins(() -> eve.joinGroup("Room", "eve", "wrong"))));
		assertTrue(Host.waitFor(() -> received.stream()
				.anyMatch(i -> i.getAction().equals("com.valdezo.followme.clidisconnected"))));
		assertEquals(2, host.getMembers().size());

		// A member's ClinetPage for the room is open when the host quits, so the test can see that
		// the quit finishes it.
		ActivityController<ClinetPage> page = Robolectric.buildActivity(ClinetPage.class,
				new Intent(app, ClinetPage.class).putExtra("ROOM_NAME", "Room").putExtra("JOIN_NAME", "ann"))
				.setup();
		host.sendHostQuit();
		assertTrue(Host.waitFor(() -> page.get().isFinishing()));
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 1));
	}

	@Test
	public void relayReachesTheOtherMembersButNotTheSender() throws Exception {
		GroupsCore a = core(), b = core();
		room(a, b);
		a.sendDrawLine(100, 200, 1f, 2f, 0, 7, 4);
		// Two DrawLine broadcasts arrive, one for each core other than the sender a; the idle then
		// shows that no third one, for the sender itself, follows late.
		assertTrue(Host.waitFor(() -> count(GroupsMessage.DrawLine.class) == 2));
		Host.idle(300);
		assertEquals(2, count(GroupsMessage.DrawLine.class));
		GroupsMessage.DrawLine d = null;
		for (Intent i : received) {
			if (i.getSerializableExtra("response") instanceof GroupsMessage.DrawLine)
				d = (GroupsMessage.DrawLine) i.getSerializableExtra("response");
		}
		// The last DrawLine received is checked: width, height, touch state, colour and size
		// arrive unchanged, and the float arguments are not checked.
		assertEquals(100, d.w);
		assertEquals(200, d.h);
		assertEquals(0, d.touchState);
		assertEquals(7, d.color);
		assertEquals(4, d.size);
	}

	@Test
	public void sendWriteableReachesOnlyItsMember() throws Exception {
		GroupsCore a = core(), b = core();
		GroupsCore host = room(a, b);
		// m1:#:1 is b, the second member, who joined as m1.
		host.sendWriteable("m1:#:1", true);
		assertTrue(Host.waitFor(b::isWriteable));
		Host.idle(300);
		// a did not get the pen, and only one Writeable message went out; a still learns of b's
		// new state through its own member list, where b is entry 2.
		assertFalse(a.isWriteable());
		assertEquals(1, count(GroupsMessage.Writeable.class));
		assertTrue(Host.waitFor(() -> a.getMember().get(2).isWriteable));

		// setAllMemberReadable clears the flag of the other members, while the host's own entry
		// stays writeable.
		host.setAllMemberReadable();
		assertTrue(Host.waitFor(() -> !a.getMember().get(2).isWriteable));
		assertTrue(host.getMember().get(0).isWriteable);
	}

	@Test
	public void aDroppedHostIsReportedButOwnLeavingIsNot() throws Exception {
		GroupsCore a = core(), b = core();
		GroupsCore host = room(a, b);
		// a leaves first on its own; that leaving must not raise clidisconnected.
		a.exitGroups();
		assertTrue(Host.waitFor(() -> host.getMember().size() == 2));
		host.exitGroups();
		assertTrue(Host.waitFor(() -> b.getMember().isEmpty()));
		Host.idle(300);
		int disconnected = 0;
		for (Intent i : received) {
			if (i.getAction().equals("com.valdezo.followme.clidisconnected"))
				disconnected++;
		}
		// Only b's loss of the host is reported: one clidisconnected in all, with neither a's exit
		// nor the host's own exit counted.
		assertEquals(1, disconnected);
	}

	@Test
	public void downloadStatusIsNamedAfterItsSender() throws Exception {
		GroupsCore a = core();
		room(a);
		// The single DownloadStatus received carries the sender's full member name, m0:#:1,
		// because member 0 joined as m0.
		a.sendDownloadComplete(true);
		assertTrue(Host.waitFor(() -> count(GroupsMessage.DownloadStatus.class) == 1));
		for (Intent i : received) {
			if (i.getSerializableExtra("response") instanceof GroupsMessage.DownloadStatus)
				assertEquals("m0:#:1", ((GroupsMessage.DownloadStatus) i.getSerializableExtra("response")).name);
		}
	}

	@Test
	public void theLibraryServiceHostsOnLibDemoActivitysPorts() throws Exception {
		// The library's service is reached on LibDemoActivity's tcpPort and udpPort, not on the
		// ports core() uses, so the joining core is made with those ports.
		com.valdezo.lib.followme.GroupsService library = Host.service(com.valdezo.lib.followme.GroupsService.class);
		try {
			((IGroupsRemote) library.onBind(null)).createGroup("Lib", "Lib", null, "pw");
			GroupsCore m = new GroupsCore(app, new Handler(Looper.getMainLooper()),
					LibDemoActivity.tcpPort, LibDemoActivity.udpPort);
			cores.add(m);
			assertTrue(Host.waitFor(() -> Host.joins(() -> m.joinGroup("Lib", "ann", "pw"))));
			assertTrue(Host.waitFor(() -> m.getMember().size() == 2));
		} finally {
			// The finally block stops the library service even when an assertion fails, because it
			// is not in the services list that tearDown destroys.
			library.onDestroy();
		}
	}

	@Test(expected = IOException.class)
	public void joiningAnUnknownRoomFails() throws Exception {
		// With no host of that name, joinGroup throws IOException instead of returning.
		core().joinGroup("nowhere", "ann", "pw");
	}
}
