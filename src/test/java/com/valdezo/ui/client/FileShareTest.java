/*
 * Robolectric tests of file sharing in a room. The host's ServerShareActivity and an
 * FTPServerService serve a folder, and ClainShareActivity with ProgressInputStream downloads from
 * it into storage. Rooms are GroupsService instances kept in rooms and destroyed in tearDown
 * together with the FTP service. share builds the whole path in order: the host's room, its share
 * screen, the FTP server, then a joined member's screen. It waits for the member's exit dialog
 * before the tests check the file and the host's member list.
 */
package com.valdezo.ui.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import be.ppareit.swiftp_free.FTPServerService;

import com.telrovo.corpdf.Host;
import com.telrovo.corpdf.R;
import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.ServerShareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {
	private final List<GroupsService> rooms = new ArrayList<GroupsService>();
	/**
	 * Kept so that tearDown can destroy the FTP service after any test that started one.
	 */
	private ServiceController<FTPServerService> ftp;
	private Context app;
	private File book;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.placeBooks(new File("src/test/resources/shelf"));
		Host.discoverHere();
		book = Host.book("Novels/three.pdf");
	}

	@After
	public void tearDown() {
		if (ftp != null)
			ftp.destroy();
		for (GroupsService room : rooms)
			room.onDestroy();
	}

	/** The FTP server app's part: serves the share folder as the share screen set it up. */
	private void startFtp(String user, String password, File root) {
		// FTPServerService is set up through these ftpstatus preferences; commit makes them
		// readable before the service starts, and the login, port 2122 and chroot folder must
		// match what the client uses.
		app.getSharedPreferences("ftpstatus", Context.MODE_PRIVATE).edit().putString("username", user)
				.putString("password", password).putString("portNum", "2122")
				.putString("chrootDir", root.getAbsolutePath()).commit();
		// startCommand passes flags 0 and start id 1; waitFor then gives the server time until
		// isRunning reports true.
		ftp = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
		assertTrue(Host.waitFor(FTPServerService::isRunning));
	}

	private IGroupsRemote room() {
		rooms.add(Host.service(GroupsService.class));
		// Returns the binder of the service just added, the last one in the list.
		return (IGroupsRemote) rooms.get(rooms.size() - 1).onBind(null);
	}

	@Test
	public void progressInputStreamDownloadsUploadsAndRefusesAWrongLogin() throws Exception {
		startFtp("Share", "pw", book.getParentFile());
		ClainShareActivity screen = Robolectric.buildActivity(ClainShareActivity.class).setup().get();
		final List<Integer> progress = new ArrayList<Integer>();
		// The anonymous subclass records every progress value the download reports.
		ClainShareActivity.ConnectServer task = screen.new ConnectServer(screen) {
			@Override
			public void updateLoadingProgress(int p) {
				progress.add(p);
			}
		};

		ProgressInputStream wrong = new ProgressInputStream();
		// A wrong password makes Connect return false, and Disconnect is still called on that
		// client.
		assertFalse(wrong.Connect("127.0.0.1", "Share", "bad", 2122));
		wrong.Disconnect();

		ProgressInputStream ftpClient = new ProgressInputStream();
		assertTrue(ftpClient.Connect("127.0.0.1", "Share", "pw", 2122));
		// Paths are relative to the chroot, the Novels folder, so /three.pdf is the placed book; a
		// missing file reports size 0.
		assertEquals(book.length(), ftpClient.getFileSize("/", "three.pdf"));
		assertEquals(0, ftpClient.getFileSize("/", "none.pdf"));
		File copy = new File(app.getCacheDir(), "copy.pdf");
		assertTrue(ftpClient.Download("/three.pdf", copy.getAbsolutePath(), task));
		assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(copy.toPath()));
		// The last progress value equals the file length, so progress counts bytes downloaded.
		assertEquals((int) book.length(), (int) progress.get(progress.size() - 1));

		// Uploading into a folder that does not exist fails, so the folder is made first; the
		// upload then lands in Novels/inbox on storage.
		assertFalse(ftpClient.Upload(copy.getAbsolutePath(), "up.pdf", "/inbox"));
		assertTrue(ftpClient.MakeDirectory("/inbox"));
		assertTrue(ftpClient.Upload(copy.getAbsolutePath(), "up.pdf", "/inbox"));
		assertEquals(book.length(), Host.book("Novels/inbox/up.pdf").length());
		assertTrue(ftpClient.Disconnect());
	}

	/** The host's share screen for three.pdf. */
	private ServerShareActivity serverScreen() {
		return Robolectric.buildActivity(ServerShareActivity.class,
				new Intent(app, ServerShareActivity.class).putExtra("USER_NAME", "Share")
						.putExtra("PASS_WORD", "pw").putExtra("ROOT_DIR", book.getParent())
						.putExtra("FILE_NAME", "three.pdf")).setup().get();
	}

	/** The host shares three.pdf; a member asks for fileName with password; returns the member's screen. */
	private ClainShareActivity share(String fileName, String password) throws Exception {
		IGroupsRemote host = room();
		host.createGroup("Share", "three.pdf", null, "pw");
		ServerShareActivity server = serverScreen();
		// The share screen asks for FTPServerService, which Robolectric only records, so startFtp
		// then starts it by hand with the same login and folder.
		assertEquals(FTPServerService.class.getName(),
				shadowOf(server).getNextStartedService().getComponent().getClassName());
		startFtp("Share", "pw", book.getParentFile());

		IGroupsRemote member = room();
		// The member joins as ann, the name hostShows looks for in the host's list.
		assertTrue(Host.waitFor(() -> Host.joins(() -> member.joinGroup("Share", "ann", "pw"))));
		ClainShareActivity client = Robolectric.buildActivity(ClainShareActivity.class,
				new Intent(app, ClainShareActivity.class).putExtra("HOST_IP", "127.0.0.1")
						.putExtra("HOST_NAME", "Share").putExtra("PASS_WORD", password)
						.putExtra("FILE_NAME", fileName).putExtra("JOIN_NAME", "ann")).setup().get();
		// Kept for hostShows, which the tests call later.
		this.server = server;
		// The member's screen is done once its latest dialog is showing with a positive button
		// labelled with the exit string, whether the download worked or failed.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
				&& ShadowAlertDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null
				&& server.getString(R.string.exit).contentEquals(
						((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText())));
		return client;
	}

	private ServerShareActivity server;

	private boolean hostShows(int status) {
		List<String> texts = Host.texts(server.findViewById(R.id.shareMemberList));
		int at = texts.indexOf(server.getString(status));
		// The status must come right after ann's name in the list texts; at > 0 rules out a
		// missing status, which gives -1, and a status at the very start of the list.
		return at > 0 && texts.get(at - 1).equals("ann");
	}

	@Test
	public void aMemberDownloadsTheSharedFile() throws Exception {
		ClainShareActivity client = share("three.pdf", "pw");
		// The member saves the file under Share Books on storage, keeping its name.
		File got = Host.book("Share Books/three.pdf");
		assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(got.toPath()));
		assertTrue(Host.waitFor(() -> hostShows(R.string.downloading_completed)));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		// Pressing exit ends the member's screen with LOAD_FINISHED set to true in its result.
		assertTrue(shadowOf(client).getResultIntent().getBooleanExtra("LOAD_FINISHED", false));
	}

	@Test
	public void aWrongFtpPasswordFailsAndLeavesNoFile() throws Exception {
		share("three.pdf", "bad");
		// The failed login leaves no file behind in Share Books.
		assertFalse(Host.book("Share Books/three.pdf").exists());
		assertTrue(Host.waitFor(() -> hostShows(R.string.downloading_failed)));
	}

	@Test
	public void aFileNameOutsideTheShareFolderIsRefused() throws Exception {
		// Resolved against Share Books, ../x.pdf would land as x.pdf on the storage root, which
		// must stay absent.
		share("../x.pdf", "pw");
		assertFalse(Host.book("x.pdf").exists());
		assertTrue(Host.waitFor(() -> hostShows(R.string.downloading_failed)));
	}

	@Test
	public void atMostMaxLoadingMembersDownloadAtOnce() throws Exception {
		IGroupsRemote host = room();
		host.createGroup("Share", "three.pdf", null, "pw");
		serverScreen();
		// Five members join, each through its own GroupsService, which gives six entries with the
		// host.
		for (int i = 0; i < 5; i++) {
			IGroupsRemote member = room();
			String name = "m" + i;
			assertTrue(Host.waitFor(() -> Host.joins(() -> member.joinGroup("Share", name, "pw"))));
		}
		assertTrue(Host.waitFor(() -> host.getMembers().size() == 6));
		Host.idle(2500); // a poll with every member in
		int loading = 0;
		// isWriteable is counted as the mark of who may download; with five members joined, one of
		// them is left without it.
		for (GroupsMessage.Member m : host.getMembers()) {
			if (m.isWriteable)
				loading++;
		}
		assertEquals(5, loading); // the host and four members
	}

	@Test
	public void theBackKeyAsksBeforeEitherSideLeaves() {
		// An unbindable GroupsService keeps both screens as they are before their service
		// connects, so the back key is handled with no room.
		Host.unbound(GroupsService.class);
		Activity[] screens = { serverScreen(), Robolectric.buildActivity(ClainShareActivity.class).setup().get() };
		for (Activity screen : screens) {
			// A full press, key down and then key up, goes through dispatchKeyEvent; the screen
			// stays open and asks the exit question instead.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Host.idle(50);
			assertFalse(screen.isFinishing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(screen.getString(R.string.are_you_sure_to_exit), shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	public void aPenGivenBeforeTheServiceConnectsIsLeftToTheRoom() {
		Host.unbound(GroupsService.class);
		ClainShareActivity client = Robolectric.buildActivity(ClainShareActivity.class).setup().get();
		GroupsMessage.Writeable pen = new GroupsMessage.Writeable();
		pen.isWriteable = true;
		// A Writeable broadcast that gives the pen arrives while the service is still unbound; the
		// member's screen must leave it alone and stay open.
		app.sendBroadcast(new Intent("com.valdezo.followme.update").putExtra("response", pen));
		Host.idle(50);
		assertFalse(client.isFinishing());
	}
}
