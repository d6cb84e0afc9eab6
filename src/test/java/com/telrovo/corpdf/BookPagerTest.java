/*
 * Robolectric tests of the pdfBookPager shelf screen. They cover one tab per book folder, a tap
 * opening the reader, the long-press menu's three choices, share mode taking over the next tap,
 * joining another core's room with a password check, and reloading the tabs after a download. Each
 * test starts with the shelf from the test resources, a GroupsService whose binder serves as
 * follow, and a fresh pager. Helpers find a tab's grid, tap or long-press its first book, and read
 * the next started activity.
 */
package com.telrovo.corpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.ServerShareActivity;
import com.valdezo.ui.client.ClainShareActivity;
import com.valdezo.ui.client.ClinetPage;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookPagerTest {
	private GroupsService service;
	private IGroupsRemote follow;
	private pdfBookPager pager;
	private GroupsCore other;

	@Before
	public void setUp() throws Exception {
		Host.placeBooks(new File("src/test/resources/shelf"));
		Host.discoverHere();
		service = Host.service(GroupsService.class);
		follow = (IGroupsRemote) service.onBind(null);
		pager = Robolectric.buildActivity(pdfBookPager.class).setup().get();
		Host.idle(100);
	}

	@After
	public void tearDown() {
		if (other != null)
			other.close();
		service.onDestroy();
		// isHostShare is static, so it is reset here or share mode would carry over into the next
		// test.
		pdfBookPager.isHostShare = false;
	}

	private ViewPager viewPager() {
		return (ViewPager) pager.findViewById(R.id.bookPager);
	}

	private GridView grid(int tab) {
		viewPager().setCurrentItem(tab);
		Host.idle(50);
		// A ViewPager's children are not kept in tab order, so the page is found by matching the
		// tab title with the folder name of the grid's first file.
		for (int i = 0; i < viewPager().getChildCount(); i++) {
			View child = viewPager().getChildAt(i);
			if (viewPager().getAdapter().getPageTitle(tab).equals(title(child)))
				return (GridView) child;
		}
		return null;
	}

	private String title(View grid) {
		// Assumes the grid's adapter is a TabBookAdapter.bookAdapter holding at least one file;
		// the title is that file's parent folder name.
		return ((TabBookAdapter.bookAdapter) ((GridView) grid).getAdapter()).files.get(0).getParentFile().getName();
	}

	private void tap(int tab) {
		GridView g = grid(tab);
		g.performItemClick(g.getChildAt(0), 0, 0);
		Host.idle(50);
	}

	private Intent started() {
		// Idles first so activities started from posted work are counted; null means nothing was
		// started.
		Host.idle(200);
		return shadowOf(pager).getNextStartedActivity();
	}

	private void longPress(int item) {
		GridView g = grid(0);
		// Calls the long-click listener on the first book directly, then clicks the given row of
		// the dialog it shows: 0 opens, 1 opens to follow, 2 opens to share.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(item);
		Host.idle(50);
	}

	@Test
	public void aLongPressShowsTheMenuAndOpensNothing() {
		GridView g = grid(0);
		View cell = g.getChildAt(0);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// 800 ms pass with no up event, longer than the default long-press timeout, so the menu
		// appears while the finger is still down.
		Host.idle(800);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		g.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// The up after a long press must not count as a tap, so no activity starts.
		assertEquals(null, started());
	}

	@Test
	public void oneTabPerFolderAndATapOpensTheBook() {
		// The test shelf has two folders, Novels holding one book and Papers, so there are two
		// tabs.
		assertEquals(2, viewPager().getAdapter().getCount());
		assertEquals("Novels", viewPager().getAdapter().getPageTitle(0));
		assertEquals("Papers", viewPager().getAdapter().getPageTitle(1));
		assertEquals("Novels", title(grid(0)));
		assertEquals(1, grid(0).getAdapter().getCount());
		tap(0);
		Intent open = started();
		assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Host.book("Novels/three.pdf").getAbsolutePath(), open.getData().toString());
	}

	@Test
	public void longPressOpensOpensToFollowAndOpensToShare() {
		longPress(0);
		assertEquals(PDFActivity.class.getName(), started().getComponent().getClassName());

		longPress(1);
		Host.fillDialog("Room", "pw");
		Intent reader = started();
		assertEquals(PDFActivity.class.getName(), reader.getComponent().getClassName());
		// Opening to follow also makes this app's service a room host.
		assertTrue(follow.isHost());

		longPress(2);
		Host.fillDialog("Share", "pw2");
		Intent share = started();
		assertEquals(ServerShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Share", share.getStringExtra("USER_NAME"));
		assertEquals("pw2", share.getStringExtra("PASS_WORD"));
		// ROOT_DIR is the book's folder and FILE_NAME its bare name, so the share screen gets the
		// path in two parts.
		assertEquals(Host.book("Novels").getAbsolutePath(), share.getStringExtra("ROOT_DIR"));
		assertEquals("three.pdf", share.getStringExtra("FILE_NAME"));
	}

	@Test
	public void shareModeHandsOnTheNextTapOnly() {
		pager.findViewById(R.id.pagerIcCreateRoom).performClick();
		Host.clickItem(pager.getString(R.string.create_share_room_plus));
		Host.fillDialog("Share", "pw");
		// Choosing to create a share room turns on action mode and shows its header instead of
		// starting anything.
		assertTrue(pager.isActionMode());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.headActionMode).getVisibility());

		// The room dialog is kept so the next check can show that a long press opens nothing new.
		android.app.Dialog roomDialog = ShadowAlertDialog.getLatestDialog();
		GridView g = grid(0);
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
		assertEquals(roomDialog, ShadowAlertDialog.getLatestDialog()); // no long-press menu

		tap(0);
		Intent share = started();
		assertEquals(ServerShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("three.pdf", share.getStringExtra("FILE_NAME"));
		assertFalse(pager.isActionMode());
		assertTrue(follow.isHost());
		// The share used up action mode, so a second tap opens the reader as usual.
		tap(0);
		assertEquals(PDFActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void joiningChecksThePasswordAndOpensTheRoomsScreen() throws Exception {
		// A second core on ports 64777 and 64888 acts as another device hosting a share room with
		// password pw.
		other = new GroupsCore(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 64777, 64888);
		other.createGroup("Share", "one.pdf", null, "pw");
		Host.idle(4500); // two rounds of this app's room query
		pager.findViewById(R.id.pagerIcCreateRoom).performClick();
		Host.clickItem("Share");
		Host.fillDialog("ann", "bad");
		assertEquals("Wrong Password!", ShadowToast.getTextOfLatestToast());
		// After the wrong password the host still counts only itself, so the join was refused.
		assertEquals(1, other.getMember().size());

		pager.findViewById(R.id.pagerIcCreateRoom).performClick();
		Host.clickItem("Share");
		Host.fillDialog("ann", "pw");
		assertTrue(Host.waitFor(() -> other.getMember().size() == 2));
		Intent join = started();
		assertEquals(ClainShareActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("127.0.0.1", join.getStringExtra("HOST_IP"));
		assertEquals("Share", join.getStringExtra("HOST_NAME"));
		assertEquals("one.pdf", join.getStringExtra("FILE_NAME"));
		assertEquals("ann", join.getStringExtra("JOIN_NAME"));

		// The same core leaves and hosts a follow room, which opens ClinetPage instead of the
		// share client.
		other.exitGroups();
		other.createGroup("Follow", "Follow", null, "pw");
		Host.idle(4500); // two rounds of this app's room query
		pager.findViewById(R.id.pagerIcCreateRoom).performClick();
		Host.clickItem("Follow");
		Host.fillDialog("bob", "pw");
		assertTrue(Host.waitFor(() -> other.getMember().size() == 2));
		assertEquals(ClinetPage.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void anEmptyShelfStartsAndAFinishedDownloadReloadsTheTabs() throws Exception {
		Files.delete(Host.book("Novels/three.pdf").toPath());
		Files.delete(Host.book("Papers/one.pdf").toPath());
		pager = Robolectric.buildActivity(pdfBookPager.class).setup().get();
		assertEquals(0, viewPager().getAdapter().getCount());
		File shared = Host.book("Share Books/got.pdf");
		shared.getParentFile().mkdirs();
		Files.copy(new File("src/test/resources/shelf/Papers/one.pdf").toPath(), shared.toPath());
		Intent join = new Intent(pager, ClainShareActivity.class);
		pager.startActivityForResult(join, 2);
		// With LOAD_FINISHED false the tabs stay as they were, even though a new book is already
		// on disk.
		shadowOf(pager).receiveResult(join, Activity.RESULT_OK, new Intent().putExtra("LOAD_FINISHED", false));
		assertEquals(0, viewPager().getAdapter().getCount());
		pager.startActivityForResult(join, 2);
		// Only a finished download reloads, and the new Share Books folder becomes the single tab.
		shadowOf(pager).receiveResult(join, Activity.RESULT_OK, new Intent().putExtra("LOAD_FINISHED", true));
		assertEquals(1, viewPager().getAdapter().getCount());
		assertEquals("Share Books", viewPager().getAdapter().getPageTitle(0));
	}
}
