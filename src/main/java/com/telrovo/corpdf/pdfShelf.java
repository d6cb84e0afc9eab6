/*
 * Shows every PDF found on external storage as a vertical list of folders, each with a horizontal
 * strip of book covers, and opens a tapped book in PDFActivity. It also drives room sharing
 * through GroupsService: the service is started in onCreate, bound in onStart, and announces its
 * groups by broadcast into mGroups. The room popup either creates a room, which makes this
 * activity the host until its action mode ends, or joins a listed room after a local password
 * check and opens ClinetPage. Calls to the service run on AsyncTasks through mFollow, which is
 * usable only after the bind connects.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.valdezo.io.SearchEntry;
import com.valdezo.io.SearchFiles;
import com.valdezo.lib.followme.GroupName;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.HorizontalListView;
import com.valdezo.ui.client.ClinetPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class pdfShelf extends Activity {
	private ListView mainList;
	private ArrayList<SearchEntry> bookDir;
	private BaseAdapter adapter;
	private File rootDirThumb;
	private ImageView createRoom;
	/**
	 * Static, so every instance shares it: set true right after a room is created and cleared when
	 * the hosting action mode is destroyed.
	 */
	public static boolean isHost = false;
	/**
	 * Holds the mode started after creating a room; finishing it runs onDestroyActionMode, which
	 * ends hosting.
	 */
	private ActionMode mActionMode;
	/**
	 * Replaced wholesale by each groups broadcast; list indices double as menu item ids, and
	 * joinRoomDialog relies on an id still pointing at the same group when OK is pressed.
	 */
	private List<GroupName> mGroups = new ArrayList<GroupName>();
	/**
	 * Null until the service connects; every background task dereferences it.
	 */
	private IGroupsRemote mFollow;

	/**
	 * The cast only works if the service returns a binder that itself implements IGroupsRemote; a
	 * disconnect leaves mFollow set.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mFollow = (IGroupsRemote) service;
			} catch (ShelfFault e) {
			}
		}
	};
	/**
	 * Accepts only the groups action and swaps in the serialized list from its "groups" extra,
	 * logging each room name.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();

				if (action.equals("com.valdezo.followme.groups")) {

					ArrayList<GroupName> g = (ArrayList<GroupName>) intent
							.getSerializableExtra("groups");
					mGroups = g;
					for (GroupName x : g) {
						System.out.println("roomName : " + x.name);
					}
				}
			} catch (ShelfFault e) {
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// Must come before setContentView; with the overlay feature the hosting action mode
			// bar draws over the shelf instead of pushing it down.
			getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
			setContentView(R.layout.main_shelf);
			// Each SearchEntry supplies a DirName label and its ListFiles, giving one shelf row
			// per entry.
			bookDir = SearchFiles.findInSDcard(".pdf", true);
			String dir = Environment.getExternalStorageDirectory().toString();

			rootDirThumb = new File(dir + "/Android/data/" + this.getPackageName()
					+ "/Thumbnail");
			rootDirThumb.mkdirs();

			mainList = (ListView) findViewById(R.id.listShelfBook);
			View footer = LayoutInflater.from(pdfShelf.this).inflate(
					R.layout.foot_shelf, null);

			// Added before setAdapter, which older platform versions require for footers.
			mainList.addFooterView(footer);
			adapter = new mainBookAdapter(this);
			mainList.setAdapter(adapter);

			// Returning true would consume the event and stop the list's own scrolling; the
			// detector is rebuilt for every event, so it keeps no gesture state between events.
			mainList.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						GestureDetector detector = new GestureDetector(
								new BreakOnGestureListener());
						return detector.onTouchEvent(event);
					} catch (ShelfFault e) {
					}
					return false;
				}
			});

			createRoom = (ImageView) findViewById(R.id.icCreateRoom);
			createRoom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try {
						pdfShelf.this.showRoomPopup(v);
					} catch (ShelfFault e) {
					}

				}

			});

			// A started service outlives the bind/unbind in onStart/onStop, so the group
			// connection survives while the activity is hidden until onDestroy stops it.
			startService(new Intent(this, GroupsService.class));
		} catch (ShelfFault e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebinding re-runs the exists() check, so cover files that appeared while away get shown.
		adapter.notifyDataSetChanged();
		if (mActionMode != null) {
			// Coming back to the shelf ends any room hosted from here, since finishing the mode
			// triggers the host-quit path.
			mActionMode.finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {

			super.onDestroy();
			stopService(new Intent(this, GroupsService.class));
		} catch (ShelfFault e) {
		}

	}

	/**
	 * Rows get action id -1 for creating and each group's mGroups index otherwise; e.g. groups [A,
	 * B] give Create(-1), A(0), B(1), and tapping B calls joinRoomDialog("B", 1).
	 */
	public void showRoomPopup(View v) {

		final QuickAction actionRoom = new QuickAction(pdfShelf.this,
				QuickAction.VERTICAL);
		actionRoom.setAnimStyle(QuickAction.ANIM_REFLECT);
		ActionItem actionItem = new ActionItem(-1, "+ Create Room");
		actionRoom.addActionItem(actionItem);
		for (int i = 0; i < mGroups.size(); i++)
			actionRoom.addActionItem(new ActionItem(i, mGroups.get(i).name));
		actionRoom.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				try {

					ActionItem actionItem = actionRoom.getActionItem(pos);
					if (actionItem.getActionId() == -1) {
						createRoomDialog();
					} else {
						joinRoomDialog(actionItem.getTitle(), actionItem.getActionId());
					}
				} catch (ShelfFault e) {
				}
			}
		});

		actionRoom.show(v);
	}

	/**
	 * PopupMenu variant of showRoomPopup; the create entry keeps the default id 0, which clashes
	 * with the first group, so it is told apart by title, case-insensitively. Only the create
	 * choice reports the click as handled.
	 */
	public void showPopup(View v) {
		try {

			PopupMenu popup = new PopupMenu(pdfShelf.this, v);
			popup.getMenu().add("+ Create Room");
			for (int i = 0; i < mGroups.size(); i++)
				popup.getMenu().add(0, i, 0, mGroups.get(i).name);

			popup.show();

			// Attached after show but still before any click can arrive.
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {

					try {
						if (item.getTitle().toString()
								.equalsIgnoreCase("+ Create Room")) {
							createRoomDialog();
							return true;

						} else {
							joinRoomDialog(item.getTitle().toString(), item.getItemId());
						}
					} catch (ShelfFault e) {
					}

					return false;
				}
			});
		} catch (ShelfFault e) {
		}
	}

	/**
	 * OK stays disabled until the name field has text. Creation is sent in the background and the
	 * activity becomes host at once, without waiting for the result; an IOException is only
	 * printed.
	 */
	private void createRoomDialog() {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					pdfShelf.this);

			View view = LayoutInflater.from(pdfShelf.this).inflate(
					R.layout.dialog_create_join_room, null);

			builder.setView(view);
			builder.setCancelable(true);
			builder.setTitle("Create Room");

			final EditText mEditText_name = (EditText) view
					.findViewById(R.id.inputRoom);
			final EditText mPassText_password = (EditText) view
					.findViewById(R.id.inputPassword);
			mEditText_name.setHint("Room name");

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					{
						// Repeats the button-enable rule in case OK fires with an empty name.
						if (mEditText_name.getText().length() > 0) {
							final String roomName = mEditText_name.getText().toString();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {

									try {
										// The room name is passed as both of the first two
										// arguments, with null third, plus the typed password.
										mFollow.createGroup(roomName, roomName, null,
												mPassText_password.getText().toString());

									} catch (IOException e) {
										e.printStackTrace();
									}
									return null;
								}

							}.execute();

							isHost = true;
							// The action mode marks the hosting session; its end is what sends the
							// host-quit.
							mActionMode = startActionMode(mActionModeCallback);

						}
					}
				}

			});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (ShelfFault e) {
							}
						}
					});

			// Created here so the text watcher below can reach its buttons.
			final AlertDialog dialog = builder.create();

			mEditText_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {

						boolean isEnabled = s.toString().length() > 0;
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
								isEnabled);
					} catch (ShelfFault e) {
					}

				}

			});

			dialog.show();
			// Buttons exist only after show(), so the initial disable has to follow it.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		} catch (ShelfFault e) {
		}
	}

	/**
	 * The typed password is compared exactly and case-sensitively against the broadcast group's
	 * password before anything is sent; e.g. stored "abc" versus typed "ABC" shows the toast. On a
	 * match the join is sent in the background and ClinetPage opens at once with ROOM_NAME and
	 * JOIN_NAME. OK needs a name; an empty password matches only a group whose stored password is
	 * empty.
	 */
	public void joinRoomDialog(String roomName, final int itemId) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);

			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_create_join_room, null);

			builder.setView(view);
			builder.setCancelable(true);
			builder.setTitle("Join Room \"" + roomName + "\"");

			final EditText mEditText_name = (EditText) view
					.findViewById(R.id.inputRoom);
			final EditText mPassText_password = (EditText) view
					.findViewById(R.id.inputPassword);
			mEditText_name.setHint("Name");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {

						if (mGroups.get(itemId).password
								.equals(mPassText_password.getText().toString())) {

							final String name = mEditText_name.getText().toString();
							final String password = mPassText_password.getText().toString();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {

									try {
										mFollow.joinGroup(roomName, name, password);

									} catch (IOException e) {
										e.printStackTrace();
									}
									return null;
								}

							}.execute();

							Intent intent = new Intent(pdfShelf.this,
									ClinetPage.class);
							intent.putExtra("ROOM_NAME", roomName);
							intent.putExtra("JOIN_NAME", name);
							startActivity(intent);
						} else {
							Toast.makeText(pdfShelf.this, "Wrong Password!" + roomName,
									Toast.LENGTH_SHORT).show();
						}
					} catch (ShelfFault e) {
					}

				}
			});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (ShelfFault e) {
							}
						}
					});

			final AlertDialog dialog = builder.create();

			mEditText_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {

						boolean isEnabled = s.toString().length() > 0;
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
								isEnabled);
					} catch (ShelfFault e) {
					}

				}

			});

			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		} catch (ShelfFault e) {
		}
	}

	/**
	 * Callback for the hosting session: the mode has a title but no menu items, and tearing it
	 * down leaves the room.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		// Called when action mode is first created.
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			try {

				mode.setTitle("Choose Book");
				// Returning true is what lets the mode start.
				return true;
			} catch (ShelfFault e) {
			}
			return false;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			try {

				// Quit notice is sent before exitGroup so members hear from the host before it
				// leaves.
				isHost = false;
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							mFollow.sendHostQuit();
							mFollow.exitGroup();
						} catch (HostQuitFault e) {
						}
						return null;
					}
				}.execute();

			} catch (ShelfFault e) {
			}

		}
	};

	/**
	 * Overrides only onScroll and defers to the default, which returns false, so scrolls are not
	 * consumed.
	 */
	private class BreakOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			try {

				return super.onScroll(e1, e2, distanceX, distanceY);
			} catch (ShelfFault e) {
			}
			return false;
		}
	}

	/**
	 * Row views cached in the row's tag so recycled rows skip findViewById.
	 */
	public static final class ViewHolderMain {
		HorizontalListView hListview;
		TextView lable;
	}

	public static final class ViewHolderBook {
		ImageView thumbnail;
		TextView bookName;
	}

	/**
	 * One row per SearchEntry in bookDir; getItem and getItemId both just return the position.
	 */
	public class mainBookAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public mainBookAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			int value = 0;
			try {
				value = bookDir.size();
			} catch (ShelfFault e) {
			}
			return value;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolderMain holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_shelf, null);
				holder = new ViewHolderMain();
				holder.hListview = (HorizontalListView) convertView
						.findViewById(R.id.horizontList);
				holder.lable = (TextView) convertView
						.findViewById(R.id.lableText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderMain) convertView.getTag();

			}
			holder.lable.setText(bookDir.get(position).DirName);
			// A fresh strip adapter and click listener are set on every bind, so a recycled row
			// shows and opens its current folder's files.
			holder.hListview.setAdapter(new bookAdapter(context, bookDir
					.get(position).ListFiles));

			holder.hListview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							try {

								// Uri.parse of an absolute path gives a scheme-less Uri holding
								// only the path; e.g. row 2, item 0 opens
								// bookDir.get(2).ListFiles.get(0).
								Uri uri = Uri
										.parse(bookDir.get(position).ListFiles
												.get(i).getAbsolutePath());
								Intent intent = new Intent(pdfShelf.this,
										PDFActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
							} catch (BookOpenFault e) {
							}
						}
					});

			return convertView;
		}
	}

	/**
	 * Cover strip adapter for one folder's files; positions index files.
	 */
	public class bookAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ArrayList<File> files;

		public bookAdapter(Context context, ArrayList<File> files) {
			mInflater = LayoutInflater.from(context);
			this.files = files;
		}

		@Override
		public int getCount() {
			int value = 0;
			try {
				value = files.size();
			} catch (ShelfFault e) {
			}
			return value;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolderBook holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.book_item, null);
				holder = new ViewHolderBook();

				holder.bookName = (TextView) convertView
						.findViewById(R.id.sBookName);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.sBookThumbnail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderBook) convertView.getTag();

			}

			// AQuery is bound to this thumbnail view; the default cover is taken from its drawable
			// cache.
			final AQuery aq = new AQuery(holder.thumbnail);

			Bitmap defBitmap = aq.getCachedImage(R.drawable.pdf_cover_white);

			holder.bookName.setText(files.get(position).getName());
			// Cover name is the full file name plus ".jpg", e.g. "guide.pdf" becomes
			// "guide.pdf.jpg" under rootDirThumb.
			final File thum = new File(rootDirThumb, files.get(position)
					.getName() + ".jpg");
			// a delayed load puts its cover only on a view still showing its book
			holder.thumbnail.setTag(thum);
			// When a cover exists, the load runs 20 ms later on a Handler created on the UI
			// thread; the view keeps its previous image until then.
			if (thum.exists()) {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						try {
							// Identity check: a view rebound in the meantime carries a different
							// File object, so a stale load is dropped.
							if (holder.thumbnail.getTag() == thum)
								aq.image(thum, 100);
						} catch (BookThumbFault e) {
						}

					}
				}, 20);
			} else {
				// With no cover file the default image is set immediately, replacing any recycled
				// cover.
				holder.thumbnail.setImageBitmap(defBitmap);
			}

			return convertView;
		}
	}

	/**
	 * Binding and the groups receiver are paired with onStop, so mGroups only updates while the
	 * activity is visible.
	 */
	@Override
	protected void onStart() {

		try {
			super.onStart();
			doBindService();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.valdezo.followme.groups");
			registerReceiver(mBroadcastReceiver, intentFilter);
		} catch (ShelfFault e) {
		}

	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			doUnBindService();
			unregisterReceiver(mBroadcastReceiver);

		} catch (ShelfFault e) {
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running.
	 */
	private void doBindService() {
		try {
			bindService(new Intent(pdfShelf.this, GroupsService.class), conn,
					Context.BIND_AUTO_CREATE);
		} catch (ShelfFault e) {
		}
	}

	/**
	 * Drops this activity's binding; the started service keeps running until onDestroy stops it.
	 */
	private void doUnBindService() {
		try {
			unbindService(conn);
		} catch (ShelfFault e) {
		}
	}

}
