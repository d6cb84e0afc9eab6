/*
 * Screen for a member joining a shared-book session. It reads the host address, credentials, file
 * name and display name from the launching intent, binds to GroupsService and, once connected,
 * polls the member list every three seconds. When the service reports this member writeable, the
 * poll stops and ConnectServer downloads the named file from the host into the Share Books folder
 * on external storage, behind a progress dialog. The result is then sent to the group, the member
 * leaves, and downloadFinished shows a single result dialog that returns LOAD_FINISHED true to the
 * caller. A host quit broadcast leaves the group and reports failure through that same dialog,
 * while the exit button and a confirmed Back leave and return LOAD_FINISHED false. The loading,
 * sendFinish and finishDialogShowed flags keep the download, the status report and the result
 * dialog from repeating.
 */
package com.valdezo.ui.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.telrovo.corpdf.pdfBookPager;
import com.slidingmenu.lib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public class ClainShareActivity extends Activity {

	/**
	 * Each poll replaces this list with the result of getMembers. The adapter reads this field
	 * directly, so it shows whichever list was assigned last.
	 */
	private List<GroupsMessage.Member> members = new ArrayList<GroupsMessage.Member>();
	/**
	 * Set only in onServiceConnected, so it is null until the bound service connects.
	 */
	private IGroupsRemote mFollow;
	private ListView memberList;
	private BaseAdapter listAdapter;
	private Handler hand = new Handler();
	private FTPClient ftpClient;
	/**
	 * Download target, built in onCreate from the external storage root plus shareFolder; file
	 * names from the intent are resolved against it.
	 */
	private File dirDownload;
	public final String shareFolder = "Share Books";
	/**
	 * Set true by the ConnectServer constructor and never cleared here, so the poll starts at most
	 * one download per activity instance.
	 */
	private boolean loading = false;
	/**
	 * Guards sendDownloadStatus so the group receives the download result at most once.
	 */
	private boolean sendFinish = false;
	/**
	 * Both the host quit command and the finished download call downloadFinished; this flag
	 * keeps the result dialog to one.
	 */
	private boolean finishDialogShowed = false;
	private TextView myName;
	private ImageView statusIcon;
	private TextView status;
	private String fileName;
	private String hostIP;
	private String hostName;
	private String passWord;
	private String yourName;
	/**
	 * Port passed to ProgressInputStream.Connect together with the host address and credentials
	 * from the intent.
	 */
	private static int portNumber = 2122;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.sharefile_server);

			String root = Environment.getExternalStorageDirectory().toString();
			dirDownload = new File(root + "/" + shareFolder);
			// mkdirs returns false when the folder already exists; the result is ignored, so an
			// existing folder is reused.
			dirDownload.mkdirs();
			Intent intent = getIntent();
			// Extras set by the launching screen; any missing one arrives as null, and fileName
			// serves as both the remote path and the local file name.
			hostIP = intent.getStringExtra("HOST_IP");
			hostName = intent.getStringExtra("HOST_NAME");
			passWord = intent.getStringExtra("PASS_WORD");
			fileName = intent.getStringExtra("FILE_NAME");
			yourName = intent.getStringExtra("JOIN_NAME");
			statusIcon = (ImageView) findViewById(R.id.shareStatusIcon);
			myName = (TextView) findViewById(R.id.sharefileName);
			status = (TextView) findViewById(R.id.shareDetail);
			myName.setText(yourName);
			status.setText("Waiting....");
			statusIcon.setImageResource(R.drawable.device_access_time);
			Button btnExit = (Button) findViewById(R.id.shareExit);
			btnExit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// exitGroup runs on a worker thread. onPostExecute then sets the result
						// and finishes on the UI thread, only after the group has been left.
						new AsyncTask<Void, Integer, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									mFollow.exitGroup();
								} catch (ShareClickGuardException e) {
								}
								return null;

							}

							@Override
							protected void onPostExecute(Void result) {
								try {
									Intent returnIntent = new Intent(
											ClainShareActivity.this,
											pdfBookPager.class);
									// LOAD_FINISHED false marks a user exit; downloadFinished
									// returns true instead.
									returnIntent.putExtra("LOAD_FINISHED",
											false);
									setResult(RESULT_OK, returnIntent);
									finish();
								} catch (ShareClickGuardException e) {
								}
							}
						}.execute();
					} catch (ShareActivityGuardException e) {
					}

				}
			});

			memberList = (ListView) findViewById(R.id.shareMemberList);
			listAdapter = new memberAdapter(this);
			memberList.setAdapter(listAdapter);

		} catch (ShareActivityGuardException e) {
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
			// Binding is asynchronous: mFollow is set later in onServiceConnected, which also
			// starts the member poll.
			doBindService();
			// One receiver is registered for both actions; the single unregisterReceiver in onStop
			// removes both registrations.
			registerReceiver(mBroadcastReceiver, new IntentFilter(
					"com.valdezo.followme.update"));
			registerReceiver(mBroadcastReceiver, new IntentFilter(
					"com.valdezo.followme.clidisconnected"));
		} catch (ShareActivityGuardException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			// The poll is removed before unbinding so run does not query the service after onStop;
			// onServiceConnected restarts it on the next bind.
			hand.removeCallbacks(run);
			doUnBindService();
			unregisterReceiver(mBroadcastReceiver);
		} catch (ShareActivityGuardException e) {
		}
	}

	private void doBindService() {
		try {
			Intent i = new Intent(ClainShareActivity.this, GroupsService.class);
			bindService(i, conn, Context.BIND_AUTO_CREATE);
		} catch (ShareActivityGuardException e) {
		}
	}

	private void doUnBindService() {
		try {
			unbindService(conn);
		} catch (ShareActivityGuardException e) {
		}
	}

	private List<String> mGroups = new ArrayList<String>();

	/**
	 * Returns the service's current member list, or null if the call throws
	 * ShareActivityGuardException.
	 */
	public List<GroupsMessage.Member> getMembers() {
		try {
			return mFollow.getMembers();
		} catch (ShareActivityGuardException e) {
		}
		return null;
	}

	public boolean isWriteable() {
		try {
			return mFollow.isWriteable();
		} catch (ShareActivityGuardException e) {
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through the confirmation dialog, so it does not close the
		// activity without first leaving the group on the Yes path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
					getResources().getString(R.string.exit))
					.setMessage(
							getResources().getString(
									R.string.are_you_sure_to_exit));
			builder.setPositiveButton(
					getResources().getString(R.string.button_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								new AsyncTask<Void, Integer, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {
										try {
											mFollow.exitGroup();
										} catch (ShareExitGuardException e) {
										}
										return null;

									}

									@Override
									protected void onPostExecute(Void result) {
										try {
											Intent returnIntent = new Intent(
													ClainShareActivity.this,
													pdfBookPager.class);
											returnIntent.putExtra(
													"LOAD_FINISHED", false);
											setResult(RESULT_OK, returnIntent);
											finish();
										} catch (ShareExitGuardException e) {
										}
									}
								}.execute();
							} catch (ShareActivityGuardException e) {
							}
						}
					});
			builder.setNegativeButton(
					getResources().getString(R.string.button_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								dialog.cancel();
							} catch (ShareActivityGuardException e) {
							}
						}
					});
			builder.show();
		} catch (ShareActivityGuardException e) {
		}
	}

	private static final class ViewHolderItem {
		TextView name;
		TextView statusDownload;
		ImageView statusIcon;
	}

	/**
	 * Adapter over the outer members field rather than a copy, so assigning a new list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private class memberAdapter extends BaseAdapter {
		private Context context;

		public memberAdapter(Context c) {
			context = c;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			try {
				return members.size();
			} catch (ShareActivityGuardException e) {
			}
			return 0;
		}

		/**
		 * Returns the position itself, not the member object.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderItem viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolderItem
			// tag only when no recycled view is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_member_item,
						null);
				viewHolder = new ViewHolderItem();
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.memberIconStatus);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.memberName);
				viewHolder.statusDownload = (TextView) convertView
						.findViewById(R.id.memberStatuc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderItem) convertView.getTag();
			}
			// Shows only the text before the first ":#:" separator, e.g. "reader:#:7" displays as
			// "reader"; a name without the separator is shown whole.
			String name = members.get(position).name.split(":#:")[0];

			viewHolder.name.setText(name);
			// Host is checked before writeable, so a host that is also writeable still shows as
			// Host.
			if (members.get(position).isHost) {
				viewHolder.statusDownload.setText("Host.");
				viewHolder.statusIcon.setImageResource(R.drawable.av_broadcast);
			} else if (members.get(position).isWriteable) {
				viewHolder.statusDownload.setText("Loading....");
				viewHolder.statusIcon.setImageResource(R.drawable.av_download);
			} else {
				viewHolder.statusDownload.setText("Waiting....");
				viewHolder.statusIcon.setImageResource(R.drawable.device_access_time);
			}
			return convertView;
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				mFollow = (IGroupsRemote) service;
				// The first member poll runs three seconds after connecting; run reposts itself at
				// the same interval.
				hand.postDelayed(run, 3000);
			} catch (ShareActivityGuardException e) {
			}
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valdezo.followme.update")) {
				// The payload is a serialized GroupsMessage under the "response" extra; its
				// subtype decides the branch below.
				GroupsMessage msg = (GroupsMessage) intent
						.getSerializableExtra("response");

				if (msg instanceof GroupsMessage.Command) {
					// Only the host quit command is handled; all other command codes are ignored.
					switch (((GroupsMessage.Command) msg).cmd) {
						case GroupsCore.CMD_HOST_QUIT : {
							// group exit command: leave and report a failed download
							new AsyncTask<Void, Integer, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									try {
										mFollow.exitGroup();
									} catch (ShareBroadcastGuardException e) {
									}
									return null;

								}

								@Override
								protected void onPostExecute(Void result) {
									try {
										downloadFinished(false);
									} catch (ShareBroadcastGuardException e) {
									}
								}
							}.execute();
							break;
						}
						default :
							break;
					}
				} else if (msg instanceof GroupsMessage.Writeable) {
					GroupsMessage.Writeable writeable = (GroupsMessage.Writeable) msg;
					// The host keeps its own writeable state; only clients take it from the
					// message, once the service is connected.
					if (mFollow != null && !mFollow.isHost()) {
						mFollow.setWriteable(writeable.isWriteable);
					}
				}
			} else if (intent.getAction().equals(
					"com.valdezo.followme.clidisconnected")) {
			}
		}
	};

	/**
	 * Member poll: it refreshes the list, then either reposts itself after 3000 ms or, once this
	 * member is writeable, stops polling and starts the download.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			try {
				members = getMembers();
				System.out.println("Debug shareGetMember : " + members.size());
				listAdapter.notifyDataSetChanged();
				// A second service call after getMembers. The writeable flag comes from the
				// service, which the Writeable broadcast handler may have just set.
				if (mFollow.isWriteable()) {
					statusIcon.setImageResource(R.drawable.av_download);
					status.setText("Downloading....");
					if (!loading) {
						// ConnectServer's constructor sets loading before execute, so a later run
						// cannot start a second download.
						new ConnectServer(ClainShareActivity.this).execute();
					}
				} else {
					hand.postDelayed(run, 3000);
				}
			} catch (ShareActivityGuardException e) {
			}
		}
	};

	/**
	 * succeeded carries the download result from the worker thread to onPostExecute, which reports
	 * it and shows the result dialog.
	 */
	public class ConnectServer extends AsyncTask<String, Integer, String> {
		boolean succeeded = false;
		private ProgressInputStream progressIs;
		private ProgressDialog dialog;

		/**
		 * Runs on the UI thread when run creates it. The progress dialog starts on a 0 to 100
		 * scale, which doInBackground later replaces with the file size.
		 */
		public ConnectServer(Context context) {
			loading = true;
			progressIs = new ProgressInputStream();
			dialog = new ProgressDialog(context);
			dialog.setTitle(fileName);
			dialog.setMessage("Downloading...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
		}

		/**
		 * Entry point for progress from the worker thread: publishProgress hands each value to
		 * onProgressUpdate on the UI thread. Download receives this task as its last argument.
		 */
		public void updateLoadingProgress(int progress) {
			try {
				publishProgress(progress);
			} catch (ShareActivityGuardException e) {
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				dialog.show();
			} catch (ShareActivityGuardException e) {
			}
		}

		protected void onProgressUpdate(Integer... values) {
			try {
				super.onProgressUpdate(values);
				// Only the first published value is applied; it is measured against the dialog's
				// current max.
				dialog.setProgress(values[0]);
			} catch (ShareActivityGuardException e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ftpClient = new FTPClient();
				// Rejects any fileName whose canonical path leaves dirDownload, e.g. "../x";
				// succeeded stays false, so the result is reported as a failure.
				if (!isInShareFolder(new File(dirDownload, fileName))) {
					succeeded = false;
					return "";
				}
				// succeeded is overwritten by Download below, so only the download result reaches
				// the group; an IOException keeps whatever value was last set.
				succeeded = progressIs.Connect(hostIP, hostName, passWord, portNumber);
				// The size is cast to int and becomes the dialog's max, replacing the 100 set in
				// the constructor.
				int file_size = (int) progressIs.getFileSize("/", fileName);
				dialog.setMax(file_size);
				succeeded = progressIs.Download("/" + fileName, dirDownload
						.getAbsolutePath()
						+ "/" + fileName, this);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, including the early return for a rejected name and an
				// IOException from connecting, sizing or downloading.
				progressIs.Disconnect();
			}

			return "";
		}

		/**
		 * Runs on the UI thread after doInBackground, whether or not the download succeeded.
		 */
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			System.out.println("Debug Download Complete : " + fileName);
			// Reporting and leaving happen on a worker thread. The status is sent once, the member
			// leaves the group after a two-second pause, and only then does the result dialog
			// appear.
			new AsyncTask<Void, Integer, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					if (!sendFinish) {
						mFollow.sendDownloadStatus(succeeded);
						System.out.println("Debug send DownloadStatus : " + succeeded);
						sendFinish = true;
					}
					try {
						Thread.sleep(2000);
						mFollow.exitGroup();
						System.out.println("Debug send exit group...");
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void result) {
					try {
						downloadFinished(succeeded);
					} catch (ShareConnectGuardException e) {
					}
				}
			}.execute();

		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * stops a sibling prefix match: with base "/sdcard/Share Books/", the path "/sdcard/Share
	 * Books2/a.pdf" is rejected. The folder itself also fails, and any IOException counts as
	 * outside.
	 */
	private boolean isInShareFolder(File file) {
		try {
			String base = dirDownload.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Shows one result dialog whose only button returns LOAD_FINISHED true, even after a failure.
	 * On failure the local file is deleted, but only if its path stays inside the share folder.
	 */
	private void downloadFinished(boolean succeeded) {
		if (!finishDialogShowed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.exit));
			if (succeeded) {
				builder.setMessage(getResources().getString(
						R.string.downloading_completed));
			} else {
				builder.setMessage(getResources().getString(
						R.string.downloading_failed));
				File file = new File(dirDownload, fileName);
				if (isInShareFolder(file)) {
					file.delete();
				}
			}
			builder.setPositiveButton(
					getResources().getString(R.string.exit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								Intent returnIntent = new Intent(
										ClainShareActivity.this,
										pdfBookPager.class);
								returnIntent.putExtra("LOAD_FINISHED", true);
								setResult(RESULT_OK, returnIntent);
								finish();
							} catch (ShareActivityGuardException e) {
							}
						}
					});

			AlertDialog alert = builder.create();
			// Not cancelable, so Back cannot dismiss it and the Exit button is the only way out.
			alert.setCancelable(false);
			alert.show();

			finishDialogShowed = true;
		}
	}
}
