/*
 * Robolectric tests of the follow-me room, run with native graphics. Setup hosts a room named Room
 * from one GroupsService, opens three.pdf in PDFActivity, and records every message the update
 * broadcast carries. Tests add a member, either as a second GroupsService or as a separate
 * GroupsCore, then check page images, strokes, undo and redo, and the pen passing between host and
 * member. WriteBoard's private fields are read by reflection, so renaming them breaks these tests.
 */
package com.telrovo.corpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.client.ClinetPage;
import com.valdezo.ui.client.WriteBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowMeTest {
	/**
	 * Filled by the receiver from setUp in arrival order; tests clear it so they look only at
	 * later messages.
	 */
	private final List<GroupsMessage> received = new ArrayList<GroupsMessage>();
	/**
	 * Every service started here; tearDown destroys each one so none outlives its test.
	 */
	private final List<GroupsService> services = new ArrayList<GroupsService>();
	private GroupsCore member;
	private IGroupsRemote host;
	private ActivityController<PDFActivity> reader;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Host.placeBooks(new File("src/test/resources/shelf"));
		Host.discoverHere();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add((GroupsMessage) intent.getSerializableExtra("response"));
			}
		}, new IntentFilter("com.valdezo.followme.update"));
		services.add(Host.service(GroupsService.class));
		host = (IGroupsRemote) services.get(0).onBind(null);
		host.createGroup("Room", "Room", null, "pw");
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(Host.book("Novels/three.pdf").getAbsolutePath()));
		// The reader gets the book's plain absolute path as intent data, in the same form the
		// shelf screen sends.
		reader = Robolectric.buildActivity(PDFActivity.class, open.setClass(app, PDFActivity.class)).setup();
	}

	@After
	public void tearDown() {
		if (member != null)
			member.close();
		for (GroupsService service : services)
			service.onDestroy();
	}

	/** A second app's core, in the room as "ann:#:1". */
	private GroupsCore join() {
		member = new GroupsCore(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 64777, 64888);
		// The join is retried inside waitFor until it succeeds; after that the host must list two
		// members.
		assertTrue(Host.waitFor(() -> Host.joins(() -> member.joinGroup("Room", "ann", "pw"))));
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 2));
		return member;
	}

	private List<Class<?>> kinds() {
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		for (GroupsMessage m : received)
			kinds.add(m instanceof GroupsMessage.Command ? Integer.class : m.getClass());
		return kinds;
	}

	private static WriteBoard board(android.app.Activity activity) {
		// wBoard, listpathReceive and offsetDrawReceive are private fields. offsetDrawReceive
		// counts the received strokes still shown, so undo lowers it while the list keeps its
		// length.
		return ReflectionHelpers.getField(activity, "wBoard");
	}

	private static List<WriteBoard.PathInfo> received(WriteBoard board) {
		return ReflectionHelpers.getField(board, "listpathReceive");
	}

	private static int visibleReceived(WriteBoard board) {
		return ReflectionHelpers.getField(board, "offsetDrawReceive");
	}

	private static void stroke(View view) {
		// Down, move and up share one timestamp, making one short stroke from (10,10) to (40,40).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 40, 0));
	}

	@Test
	public void theMemberFollowsThePagesAndStrokesAndDrawsWithThePen() throws Exception {
		services.add(Host.service(GroupsService.class));
		IGroupsRemote mine = (IGroupsRemote) services.get(1).onBind(null);
		// Here the member is a second GroupsService in this process, joined as ann, so ClinetPage
		// has a real service to bind to.
		assertTrue(Host.waitFor(() -> Host.joins(() -> mine.joinGroup("Room", "ann", "pw"))));
		ActivityController<ClinetPage> page = Robolectric.buildActivity(ClinetPage.class,
				new Intent(RuntimeEnvironment.getApplication(), ClinetPage.class)
						.putExtra("ROOM_NAME", "Room").putExtra("JOIN_NAME", "ann")).setup();
		ImageView bgPhoto = (ImageView) page.get().findViewById(R.id.bgPhoto);
		assertTrue(Host.waitFor(() -> bgPhoto.getDrawable() != null));
		// The first page's bitmap is kept by identity; the next page must show a different bitmap
		// object.
		Object first = ((BitmapDrawable) bgPhoto.getDrawable()).getBitmap();

		reader.get().findViewById(R.id.nextPageButton).performClick();
		assertTrue(Host.waitFor(() -> bgPhoto.getDrawable() != null
				&& ((BitmapDrawable) bgPhoto.getDrawable()).getBitmap() != first));

		stroke(board(reader.get()));
		assertTrue(Host.waitFor(() -> received(board(page.get())).size() == 1));

		// The pen is given by the member's id as the host lists it, ann:#:1.
		host.sendWriteable("ann:#:1", true);
		assertTrue(Host.waitFor(mine::isWriteable));
		page.get().findViewById(R.id.clientMuColor).performClick();
		Host.clickItem("red");
		stroke(board(page.get()));
		WriteBoard hostBoard = board(reader.get());
		assertTrue(Host.waitFor(() -> visibleReceived(hostBoard) == 2));
		// Choosing red on the member's colour menu must give this RGB on the host's copy of the
		// stroke.
		assertEquals(Color.rgb(237, 28, 36), received(hostBoard).get(1).color);
		// Undo on the member lowers the host's count of shown received strokes from 2 to 1.
		page.get().findViewById(R.id.clientMuUnDo).performClick();
		assertTrue(Host.waitFor(() -> visibleReceived(hostBoard) == 1));
		page.get().findViewById(R.id.clientMuOnline).performClick();
		Host.clickItem("ann");

		// Closing the host's reader must end the member page.
		reader.get().finish();
		reader.pause().stop().destroy();
		assertTrue(Host.waitFor(() -> page.get().isFinishing()));
	}

	@Test
	public void aPageTakesThePenAndATouchBeforeItsServiceConnects() {
		Context app = RuntimeEnvironment.getApplication();
		// With GroupsService unbound the page has no service connection, yet it must still honour
		// the pen broadcast and keep the stroke locally.
		Host.unbound(GroupsService.class);
		ClinetPage page = Robolectric.buildActivity(ClinetPage.class, new Intent(app, ClinetPage.class)
				.putExtra("ROOM_NAME", "Room").putExtra("JOIN_NAME", "ann")).setup().get();
		GroupsMessage.Writeable pen = new GroupsMessage.Writeable();
		pen.isWriteable = true;
		app.sendBroadcast(new Intent("com.valdezo.followme.update").putExtra("response", pen));
		Host.idle(50);
		stroke(board(page));
		Host.idle(50);
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(board(page), "listpath")).size());
	}

	@Test
	public void eachPageShownSendsClearThenImage() {
		join();
		received.clear();
		reader.get().findViewById(R.id.nextPageButton).performClick();
		assertTrue(Host.waitFor(() -> received.size() == 2));
		assertEquals(Arrays.asList(Integer.class, GroupsMessage.ImageScreen.class), kinds());
		// Every page shown is preceded by a clear-all command, then the image.
		assertEquals(GroupsCore.CMD_CLEAR_ALL, ((GroupsMessage.Command) received.get(0)).cmd);
		byte[] jpeg = ((GroupsMessage.ImageScreen) received.get(1)).bmp;
		// The bytes must decode as a bitmap, so encoded image data is sent, not raw pixels.
		assertNotNull(android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
	}

	@Test
	public void aScreenRequestIsAnsweredWithTheCurrentPage() {
		join();
		reader.get().findViewById(R.id.nextPageButton).performClick();
		assertTrue(Host.waitFor(() -> received.size() >= 2 && received.get(received.size() - 1)
				instanceof GroupsMessage.ImageScreen));
		byte[] page2 = ((GroupsMessage.ImageScreen) received.get(received.size() - 1)).bmp;
		received.clear();
		// A member's screen request must be answered with the same bytes last sent for page 2.
		member.sendCommandReqScreen();
		assertTrue(Host.waitFor(() -> kinds().contains(GroupsMessage.ImageScreen.class)));
		assertTrue(Arrays.equals(page2, ((GroupsMessage.ImageScreen) received.get(received.size() - 1)).bmp));
	}

	@Test
	public void aMembersStrokeAndUndoActOnTheHostsBoard() {
		join();
		WriteBoard board = board(reader.get());
		member.sendDrawLine(200, 300, 5f, 5f, MotionEvent.ACTION_DOWN, Color.RED, 6);
		member.sendDrawLine(200, 300, 50f, 50f, MotionEvent.ACTION_MOVE, Color.RED, 6);
		// A down followed by a move makes one received stroke with the sent colour and size; undo
		// and redo change only the visible count.
		assertTrue(Host.waitFor(() -> visibleReceived(board) == 1));
		assertEquals(Color.RED, received(board).get(0).color);
		assertEquals(6, received(board).get(0).size);
		member.sendCommandUndo();
		assertTrue(Host.waitFor(() -> visibleReceived(board) == 0));
		member.sendCommandRedo();
		assertTrue(Host.waitFor(() -> visibleReceived(board) == 1));
	}

	@Test
	public void theMembersButtonGivesAndTakesThePen() {
		join();
		View members = reader.get().findViewById(R.id.muCheckOnline);
		assertEquals(View.VISIBLE, ((View) members.getParent()).getVisibility());
		members.performClick();
		Host.clickItem("ann");
		assertTrue(Host.waitFor(member::isWriteable));
		// Index 1 is the member, after the host at index 0, and its flag follows each toggle.
		assertTrue(host.getMembers().get(1).isWriteable);
		members.performClick();
		Host.clickItem("ann");
		assertTrue(Host.waitFor(() -> !member.isWriteable()));
		assertFalse(host.getMembers().get(1).isWriteable);
	}

	@Test
	public void undoneStrokesAreDroppedByTheNextStroke() {
		WriteBoard board = new WriteBoard(RuntimeEnvironment.getApplication(), null);
		board.initDraw();
		for (int i = 0; i < 3; i++) {
			board.touch_start(i, i);
			board.drawReceived(10, 10, i, i, 0, 1, MotionEvent.ACTION_DOWN);
		}
		// Trace: three own strokes and three received ones; two own undos leave offsetDraw at 1,
		// one received undo leaves 2 of 3 shown, and the redo brings offsetDraw to 2.
		board.setUndo();
		board.setUndo();
		board.setUndoReceive();
		board.setRedo();
		// The new stroke drops the undone third own stroke, so listpath holds the 2 kept plus the
		// new one; the new received stroke likewise replaces the undone received one, giving 3.
		board.touch_start(9, 9);
		board.drawReceived(10, 10, 9, 9, 0, 1, MotionEvent.ACTION_DOWN);
		List<WriteBoard.PathInfo> mine = ReflectionHelpers.getField(board, "listpath");
		assertEquals(3, mine.size());
		assertEquals(3, (int) ReflectionHelpers.getField(board, "offsetDraw"));
		// Nothing is left undone, so redo keeps offsetDraw at 3.
		board.setRedo();
		assertEquals(3, (int) ReflectionHelpers.getField(board, "offsetDraw"));
		assertEquals(3, received(board).size());
		assertEquals(3, visibleReceived(board));
	}
}
