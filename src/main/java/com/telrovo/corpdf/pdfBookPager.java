/*
 * Shows the book shelf as a pager of folder tabs built from a PDF search of all external storage,
 * plus a room menu for the followme groups service. The service is started in onCreate and stopped
 * in onDestroy. Between onStart and onStop the activity is bound to it and keeps the latest room
 * list the service broadcasts. Creating a follow room switches to a choose-book mode. Creating a
 * share room first stores the name and password, then shares the next book tapped. Joining checks
 * the announced password and opens the member screen for the room's kind; a member screen that
 * reports it finished loading makes the shelf reload.
 */
package com.telrovo.corpdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdezo.io.SearchFiles;
import com.valdezo.lib.followme.GroupName;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.ServerShareActivity;
import com.valdezo.ui.client.ClainShareActivity;
import com.valdezo.ui.client.ClinetPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * The books as tabs, one per folder, each a grid. Its room icon creates follow and share rooms
 * and joins the rooms found; while a room waits for its book, a tap chooses it.
 */
public class pdfBookPager extends Activity {
	/** The next tap hands its book to openShareFile instead of opening it. */
	public static boolean isHostShare = false;
	private ViewPager pager;
	private View headActionMode;
	/**
	 * True while the header asks the user to choose a book; other classes read it through
	 * isActionMode.
	 */
	private boolean actionMode;
	/**
	 * Name and password from the share room dialog, held until openShareFile receives its book.
	 */
	private String shareName, sharePassword;
	/**
	 * Replaced whole by each groups broadcast; until the first one arrives, the menu offers only
	 * the two create entries.
	 */
	private List<GroupName> mGroups = new ArrayList<GroupName>();
	private IGroupsRemote mFollow;

	/**
	 * Called from roomDialog's OK with both fields exactly as typed.
	 */
	private interface RoomInput {
		void entered(String name, String password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_book_pager);
		pager = (ViewPager) findViewById(R.id.bookPager);
		headActionMode = findViewById(R.id.headActionMode);
		loadBooks();
		findViewById(R.id.pagerIcCreateRoom).setOnClickListener(v -> showRoomPopup(v));
		// Quitting choose mode also announces the host's quit and leaves the room, on a background
		// thread.
		findViewById(R.id.quitActionMode).setOnClickListener(v -> {
			setActionMode(false);
			AsyncTask.execute(() -> {
				mFollow.sendHostQuit();
				mFollow.exitGroup();
			});
		});
		// The service is started as well as bound, so it keeps running when onStop unbinds;
		// onDestroy stops it.
		startService(new Intent(this, GroupsService.class));
	}

	private void loadBooks() {
		// Every reload searches all of external storage again, subfolders included.
		pager.setAdapter(new TabBookAdapter(this, SearchFiles.findInSDcard(".pdf", true)));
	}

	public boolean isActionMode() {
		return actionMode;
	}

	private void setActionMode(boolean on) {
		actionMode = on;
		// Leaving choose mode also cancels a pending share choice.
		if (!on)
			isHostShare = false;
		((TextView) findViewById(R.id.actionModeTitle)).setText("Choose Book");
		headActionMode.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public void showRoomPopup(View v) {
		final QuickAction actionRoom = new QuickAction(this, QuickAction.VERTICAL);
		actionRoom.setAnimStyle(QuickAction.ANIM_REFLECT);
		// Ids -1 and -2 are the two create entries, while 0 and up index into mGroups, so the ids
		// never clash.
		actionRoom.addActionItem(new ActionItem(-1, getString(R.string.create_telrovo_room_plus)));
		actionRoom.addActionItem(new ActionItem(-2, getString(R.string.create_share_room_plus)));
		for (int i = 0; i < mGroups.size(); i++)
			actionRoom.addActionItem(new ActionItem(i, mGroups.get(i).name));
		actionRoom.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == -1) {
					roomDialog("Create Room", "Room name", (name, password) -> {
						// The room is created in the background while choose mode opens at once.
						// Passing the name as both room and group name makes it a follow room.
						AsyncTask.execute(() -> createGroup(name, name, password));
						setActionMode(true);
					});
				} else if (actionId == -2) {
					roomDialog("Create Share Room", "Room name", (name, password) -> {
						shareName = name;
						sharePassword = password;
						setActionMode(true);
						// Nothing is created yet; openShareFile finishes the job with the chosen
						// book.
						isHostShare = true;
					});
				} else {
					joinRoomDialog(mGroups.get(actionId));
				}
			}
		});
		actionRoom.show(v);
	}

	/**
	 * Follow rooms pass the room name twice and share rooms pass the file name, which is how
	 * GroupsCore tells the two kinds apart. A failure is logged and returned as false.
	 */
	private boolean createGroup(String room, String groupName, String password) {
		try {
			mFollow.createGroup(room, groupName, null, password);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A follow room for the book, which then opens presenting it. */
	public void createRoomDialog(final Uri uri) {
		// onPostExecute opens the reader whatever createGroup returned; the reader presents only
		// if the service then reports this device as host.
		roomDialog("Create Room", "Room name", (name, password) -> new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				return createGroup(name, name, password);
			}

			protected void onPostExecute(Boolean created) {
				startActivity(new Intent(pdfBookPager.this, PDFActivity.class)
						.setAction(Intent.ACTION_VIEW).setData(uri));
			}
		}.execute());
	}

	public void createShareFileDialog(final Uri uri) {
		roomDialog("Create Share Room", "Room name", (name, password) -> shareRoom(name, password, uri));
	}

	/** The book chosen for the share room whose name and password came first. */
	public void openShareFile(Uri uri) {
		setActionMode(false);
		// Uses the name and password stored when the share room dialog was confirmed.
		shareRoom(shareName, sharePassword, uri);
	}

	private void shareRoom(final String name, final String password, Uri uri) {
		// The uri is treated as a file path, and the file's name becomes the group name that marks
		// a share room.
		final File file = new File(uri.getPath());
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				return createGroup(name, file.getName(), password);
			}

			protected void onPostExecute(Boolean created) {
				// The share screen opens after the attempt whether it succeeded or not, and
				// receives the book's folder and file name.
				startActivity(new Intent(pdfBookPager.this, ServerShareActivity.class)
						.putExtra("USER_NAME", name).putExtra("PASS_WORD", password)
						.putExtra("ROOT_DIR", file.getParent()).putExtra("FILE_NAME", file.getName()));
			}
		}.execute();
	}

	public void joinRoomDialog(final GroupName room) {
		roomDialog("Join Room \"" + room.name + "\"", "Name", (name, password) -> {
			// The password is compared with the one the room announced before any connection is
			// made; the host checks it again on join.
			if (!room.password.equals(password)) {
				Toast.makeText(this, "Wrong Password!", Toast.LENGTH_SHORT).show();
				return;
			}
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					try {
						// joinGroup throws when the room is not among those found or the
						// connection fails, and that becomes false.
						mFollow.joinGroup(room.name, name, password);
						return true;
					} catch (IOException e) {
						return false;
					}
				}

				protected void onPostExecute(Boolean joined) {
					if (!joined) {
						Toast.makeText(pdfBookPager.this, R.string.room_not_found, Toast.LENGTH_SHORT).show();
					} else if (room.fileName == null) {
						startActivityForResult(new Intent(pdfBookPager.this, ClinetPage.class)
								.putExtra("ROOM_NAME", room.name).putExtra("JOIN_NAME", name)
								.putExtra("PASS_WORD", password), 1);
					} else {
						startActivityForResult(new Intent(pdfBookPager.this, ClainShareActivity.class)
								.putExtra("HOST_IP", room.address).putExtra("HOST_NAME", room.name)
								.putExtra("PASS_WORD", password).putExtra("FILE_NAME", room.fileName)
								.putExtra("JOIN_NAME", name), 2);
					}
				}
			}.execute();
		});
	}

	/** Asks a name and a password; OK stays off until the name has a letter. */
	private void roomDialog(String title, String hint, final RoomInput done) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_join_room, null);
		final EditText nameText = (EditText) view.findViewById(R.id.inputRoom);
		final EditText passwordText = (EditText) view.findViewById(R.id.inputPassword);
		nameText.setHint(hint);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						done.entered(nameText.getText().toString(), passwordText.getText().toString());
					}
				}).setNegativeButton("Cancel", null).create();
		// Any character, a space included, enables OK, and emptying the field disables it again.
		nameText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
			}
		});
		dialog.show();
		// getButton gives a button only once the dialog is shown, so the first disable has to come
		// after show.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either member screen can ask for a reload by returning LOAD_FINISHED true; the request
		// codes are not checked.
		if (data != null && data.getBooleanExtra("LOAD_FINISHED", false))
			loadBooks();
	}

	private final ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The same in-process cast as in the reader; mFollow stays null until this callback
			// runs.
			mFollow = (IGroupsRemote) service;
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is swapped rather than merged, so rooms that stop answering drop out of the
			// next menu.
			mGroups = (ArrayList<GroupName>) intent.getSerializableExtra("groups");
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		bindService(new Intent(this, GroupsService.class), conn, Context.BIND_AUTO_CREATE);
		registerReceiver(mBroadcastReceiver, new IntentFilter("com.valdezo.followme.groups"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(conn);
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the service that onCreate started.
		stopService(new Intent(this, GroupsService.class));
	}
}
