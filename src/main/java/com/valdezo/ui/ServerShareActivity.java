/*
 * Hosts a file share. On creation it saves the login, port and root folder from the launching
 * intent into the "ftpstatus" preferences and starts the FTP server service; on start it binds to
 * the groups service. Once bound, a runnable polls the group members every two seconds, lets
 * waiting members become writeable up to five at a time, and refreshes a list showing current
 * members followed by finished or failed downloads that arrive as broadcasts. Leaving through the
 * exit button or a confirmed back key stops the FTP server, sends the host-quit and exit-group
 * calls off the main thread, then finishes.
 */
package com.valdezo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.ppareit.swiftp_free.FTPServerService;

import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.slidingmenu.lib.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ServerShareActivity extends Activity {

	/**
	 * Replaced as a whole on every poll; list rows 0 to size-1 show these members.
	 */
	private List<GroupsMessage.Member> members = new ArrayList<GroupsMessage.Member>();
	private ListView memberList;
	private BaseAdapter listAdapter;
	/**
	 * Assigned only in onServiceConnected; every remote group call goes through it.
	 */
	private IGroupsRemote mFollow;

	/**
	 * Filled from the launching intent's extras; a missing extra leaves its field null.
	 */
	private String userName, passWord, rootDir, fileName;
	/**
	 * Set once in the static block to 2122 and written to the preferences as the string "2122".
	 */
	private static int portNumber;

	/**
	 * Runs the polling runnable on the main thread, because it is created while the activity is
	 * constructed.
	 */
	private Handler hand = new Handler();
	/**
	 * Upper bound on writeable members that setMemberEnable works towards.
	 */
	private final int maxLoading = 5;

	/**
	 * Entries are only ever appended, by the update receiver, and shown after the current members.
	 */
	private List<GroupsMessage.DownloadStatus> completeList = new ArrayList<GroupsMessage.DownloadStatus>();

	static {
		try {
			portNumber = 2122;
		} catch (ShareException e) {
		}
	}

	/**
	 * Only the started action does anything: it builds the server URL and prints it. The stopped
	 * and failed actions are ignored. Registered only between onResume and onPause.
	 */
	BroadcastReceiver ftpServerReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(FTPServerService.ACTION_STARTED)) {
					InetAddress inetAddress = FTPServerService.getWifiIp();
					// Without a Wi-Fi address no URL can be built, so the broadcast is dropped.
					if (inetAddress == null)
						return;
					String iptext = "ftp://" + inetAddress.getHostAddress()
							+ ":" + FTPServerService.getPort() + "/";
					System.out.println("Debug FTPService : " + iptext);
				} else if (intent.getAction().equals(
						FTPServerService.ACTION_STOPPED)) {
				} else if (intent.getAction().equals(
						FTPServerService.ACTION_FAILEDTOSTART)) {
				}
			} catch (ShareException e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// A window feature must be requested before setContentView, so this call has to come
			// first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.sharefile_server);

			Intent intent = getIntent();
			userName = intent.getStringExtra("USER_NAME");
			passWord = intent.getStringExtra("PASS_WORD");
			rootDir = intent.getStringExtra("ROOT_DIR");
			fileName = intent.getStringExtra("FILE_NAME");

			TextView userText = (TextView) findViewById(R.id.sharefileName);
			userText.setText(userName);

			TextView detail = (TextView) findViewById(R.id.shareDetail);
			detail.setText("Share PDF file : " + fileName);

			Button btnExit = (Button) findViewById(R.id.shareExit);
			// Stops the FTP server at once, then makes the remote quit calls in the background.
			// finish runs in onPostExecute, on the main thread, only after both calls have
			// returned.
			btnExit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						stopServer();
						AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {
									mFollow.sendHostQuit();
									mFollow.exitGroup();
								} catch (ExitTaskException e) {
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								try {
									finish();
								} catch (ExitTaskException e) {
								}
							}
						};
						task.execute();
					} catch (ShareException e) {
					}
				}
			});

			memberList = (ListView) findViewById(R.id.shareMemberList);

			listAdapter = new memberAdapter(this);
			memberList.setAdapter(listAdapter);

			memberList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});

			// commit writes synchronously, so these values are stored before startServer runs
			// below.
			SharedPreferences settings = getSharedPreferences("ftpstatus", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", userName);
			editor.putString("password", passWord);
			editor.putString("portNum", String.valueOf(portNumber));
			editor.putString("chrootDir", rootDir);
			editor.putBoolean("stayAwake", true);
			editor.commit();

			System.out.println("Debug getSharePref username:"
					+ settings.getString("username", null));
			System.out.println("Debug RootDir : " + rootDir);

			// If the service is already running but there is no Wi-Fi address, this returns before
			// startServer. If an address exists, startServer still skips a running service.
			if (FTPServerService.isRunning()) {
				InetAddress inetAddress = FTPServerService.getWifiIp();
				if (inetAddress == null)
					return;
				String iptext = "ftp://" + inetAddress.getHostAddress() + ":"
						+ FTPServerService.getPort() + "/";
			}

			startServer();
		} catch (ShareException e) {
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row needs no further findViewById
	 * calls.
	 */
	private final static class ViewHolderItem {
		ImageView statusIcon;
		TextView name;
		TextView statusDownload;
	}

	private class memberAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public memberAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Rows are members first, then download results; for example, 3 members and 2 results
			// give 5 rows.
			int count = 0;
			try {
				count = members.size() + completeList.size();
			} catch (ShareException e) {
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a member or status object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderItem holder = null;
			try {
				if (convertView == null) {
					// Inflated with no parent; the holder is attached as a tag so later reuse can
					// fetch it back.
					convertView = mInflater.inflate(R.layout.share_member_item,
							null);
					holder = new ViewHolderItem();
					holder.statusIcon = (ImageView) convertView
							.findViewById(R.id.memberIconStatus);
					holder.name = (TextView) convertView
							.findViewById(R.id.memberName);
					holder.statusDownload = (TextView) convertView
							.findViewById(R.id.memberStatuc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderItem) convertView.getTag();
				}

				// Reset first because a recycled row may still show the icon from its last use.
				holder.statusIcon.setImageResource(R.drawable.device_access_time);
				// Current members come first, finished downloads follow them
				if (position < members.size()) {
					// Shows only the text before the first ":#:", so "Ann:#:x" displays as "Ann".
					String mname = members.get(position).name
							.split(":#:")[0];
					holder.name.setText(mname);
					// A host is labelled as host even when it is also writeable.
					if (members.get(position).isHost) {
						holder.statusDownload.setText("Host.");
						holder.statusIcon.setImageResource(R.drawable.av_broadcast);
					} else if (members.get(position).isWriteable) {
						holder.statusDownload.setText("Loading....");
						holder.statusIcon.setImageResource(R.drawable.av_download);
					} else {
						holder.statusDownload.setText("Waiting....");
					}
				} else {
					// Shifts past the member rows; with 3 members, position 4 reads completeList
					// index 1.
					if (completeList.get(position - members.size()).completed) {
						String mname = completeList
								.get(position - members.size()).name
								.split(":#:")[0];
						holder.name.setText(mname);
						holder.statusDownload.setText(getResources().getString(
								R.string.downloading_completed));
						holder.statusIcon
								.setImageResource(R.drawable.navigation_accept);
					} else {
						String mname = completeList
								.get(position - members.size()).name
								.split(":#:")[0];
						holder.name.setText(mname);
						holder.statusDownload.setText(getResources().getString(
								R.string.downloading_failed));
						holder.statusIcon
								.setImageResource(R.drawable.navigation_cancel);
					}
				}

			} catch (ShareException e) {
				// On a ShareException the adapter returns no view for this row.
				convertView = null;
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			IntentFilter filter = new IntentFilter();
			filter.addAction(FTPServerService.ACTION_STARTED);
			filter.addAction(FTPServerService.ACTION_STOPPED);
			filter.addAction(FTPServerService.ACTION_FAILEDTOSTART);
			// Paired with the unregister in onPause, so each visible period has exactly one
			// registration.
			registerReceiver(ftpServerReceiver, filter);
		} catch (ShareException e) {
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			unregisterReceiver(ftpServerReceiver);
		} catch (ShareException e) {
		}
	}

	private void startServer() {
		Context context = this.getApplicationContext();
		Intent extService = new Intent(context, FTPServerService.class);
		// Checks storage and starts the service only when it is not already running. A storage
		// warning does not stop the start.
		if (!FTPServerService.isRunning()) {
			warnIfNoExternalStorage();
			startService(extService);
		}
	}

	private void stopServer() {
		try {
			Context context = this.getApplicationContext();
			Intent extService = new Intent(context, FTPServerService.class);
			// Stops the service whether or not it is running.
			stopService(extService);
		} catch (ShareException e) {
		}
	}

	private void warnIfNoExternalStorage() {
		String storageState = Environment.getExternalStorageState();
		// Anything other than a mounted state shows the warning, including a read-only mount.
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			Toast toast = Toast.makeText(this, R.string.storage_warning,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the activity open until the user confirms in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ServerShareActivity.this);
			builder.setTitle(getResources().getString(R.string.exit)).setMessage(
					getResources().getString(R.string.are_you_sure_to_exit));

			builder.setPositiveButton(
					getResources().getString(R.string.button_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Same stop-then-quit-then-finish order as the exit button.
								stopServer();
								AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... params) {
										try {
											mFollow.sendHostQuit();
											mFollow.exitGroup();
										} catch (DialogExitTaskException e) {
										}
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										try {
											finish();
										} catch (DialogExitTaskException e) {
										}
									}

								};
								task.execute();
							} catch (ShareException e) {
							}
						}
					});

			builder.setNegativeButton(
					getResources().getString(R.string.button_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (ShareException e) {
							}
						}
					});
			builder.show();
		} catch (ShareException e) {
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();

			// Binding happens on every start and is undone in onStop, so connect and poll cycles
			// follow the visible lifetime.
			doBindService();

			registerReceiver(mBroadcastReceiverUpdate, new IntentFilter(
					"com.valdezo.followme.update"));
		} catch (ShareException e) {
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			// Polling is cancelled before unbinding, so the runnable never calls the remote after
			// the connection is released.
			hand.removeCallbacks(run);
			doUnBindService();
			unregisterReceiver(mBroadcastReceiverUpdate);
		} catch (ShareException e) {
		}
	}

	private List<String> mMember = new ArrayList<String>();

	private BroadcastReceiver mBroadcastReceiverUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered from onStart to onStop, and only reacts to DownloadStatus payloads.
			if (intent.getAction().equals("com.valdezo.followme.update")) {
				GroupsMessage msg = (GroupsMessage) intent
						.getSerializableExtra("response");
				if (msg instanceof GroupsMessage.DownloadStatus) {
					GroupsMessage.DownloadStatus status = (GroupsMessage.DownloadStatus) msg;
					// A status counts as a duplicate only if both the name (ignoring case) and the
					// completed flag match. So one member can appear twice, once as failed and
					// once as completed.
					boolean isExisted = false;
					for (int i = 0; i < completeList.size(); i++) {
						if (completeList.get(i).name
								.equalsIgnoreCase(status.name)
								&& completeList.get(i).completed == status.completed)
							isExisted = true;
					}
					if (isExisted == false)
						completeList.add(status);
					System.out.println("Debug cmd " + status.name + "  completeList "
							+ completeList.size());
					String memberName = status.name.split(":#:")[0];
					// The toast appears even when the status was a duplicate and was not added.
					Toast toast = Toast.makeText(getApplicationContext(), "Finish : " + memberName, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	};

	private void doBindService() {
		try {
			Intent intent = new Intent(ServerShareActivity.this, GroupsService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		} catch (ShareException e) {
		}
	}

	private void doUnBindService() {
		try {
			unbindService(conn);
		} catch (ShareException e) {
		}
	}

	// Polls the member list every two seconds while the activity is bound
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			try {
				// Makes a blocking remote call on the main thread, then applies the download cap
				// and redraws the list.
				members = getMembers();
				System.out.println("Debug shareGetMember : " + members.size());
				setMemberEnable(members);
				listAdapter.notifyDataSetChanged();

				// Reschedules itself; only removeCallbacks in onStop ends the cycle.
				hand.postDelayed(run, 2000);
			} catch (ShareException e) {
			}
		}
	};

	private Runnable bindTask = new Runnable() {

		@Override
		public void run() {
			try {
				doBindService();
			} catch (ShareException e) {
			}
		}
	};

	private Handler hd = new Handler();

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// The binder is cast directly to IGroupsRemote. The first poll runs two seconds
				// after connecting.
				mFollow = (IGroupsRemote) service;
				System.out.println("Connected");
				hand.postDelayed(run, 2000);
			} catch (ShareException e) {
			}
		}

	};

	public void sendDisableWrite() {
		try {
			// Runs the remote call on a background thread and ignores the result.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						mFollow.sendDisableWrite();
					} catch (ShareException e) {
					}
					return null;
				}
			};

			task.execute();
		} catch (ShareException e) {
		}
	}

	public void sendWriteable(final String member, final boolean writeable) {
		try {
			// Each call starts its own task; member and writeable are captured as finals for the
			// background thread.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						mFollow.sendWriteable(member, writeable);
					} catch (ShareException e) {
					}
					return null;
				}
			};

			task.execute();
		} catch (ShareException e) {
		}
	}

	public List<GroupsMessage.Member> getMembers() {
		try {
			// Returns null when a ShareException is raised.
			return mFollow.getMembers();
		} catch (ShareException e) {
			return null;
		}
	}

	public boolean isWriteable() {
		boolean result = false;
		try {
			// Stays false when the remote call raises a ShareException.
			result = mFollow.isWriteable();
		} catch (ShareException e) {
		}
		return result;
	}

	// Lets waiting members start downloading until maxLoading are active
	private void setMemberEnable(List<GroupsMessage.Member> memberList) {
		// Counts writeable members, then promotes waiting ones in list order. The cap is checked
		// after each member. For example, with 8 members and 2 writeable, three waiting members
		// are promoted and countWr reaches 5.
		int total = memberList.size();
		int countWr = 0;
		for (int i = 0; i < total; i++) {
			if (memberList.get(i).isWriteable)
				countWr++;
		}
		// When every member is already writeable, nothing is sent.
		if (total > countWr) {
			for (int i = 0; i < total; i++) {
				if (!memberList.get(i).isWriteable) {
					sendWriteable(memberList.get(i).name, true);
					countWr++;
				}

				if (countWr >= maxLoading)
					break;
			}
		}

	}
}
