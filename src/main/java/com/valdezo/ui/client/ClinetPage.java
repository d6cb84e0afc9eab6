/*
 * Runs the screen for a member of a shared drawing group. It shows a WriteBoard over a background
 * image, sends local strokes to GroupsService through IGroupsRemote, and applies the drawings,
 * screens and commands that come back as broadcasts. onStart binds the service and registers the
 * receiver, and onStop undoes both, so mFollow exists only after onServiceConnected has run.
 * Leaving calls exitGroup on a background task and then finishes the activity. A disconnect
 * broadcast also sets a result that carries the room name, the joined name and the password.
 */
package com.valdezo.ui.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.telrovo.corpdf.pdfBookPager;
import com.slidingmenu.lib.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Client main page
 * 
 */
public class ClinetPage extends Activity {

	/**
	 * Read from the launching intent in onCreate and kept so that a disconnect can hand them back
	 * in the result intent.
	 */
	private String roomName;
	private String yourName;
	private String passWord;

	private TextView roomTitle;
	/**
	 * Built on the first colorPopup call and reused for every later one.
	 */
	private QuickAction actionColor;
	public WriteBoard wBoard;

	private ImageView bgPhoto;

	/**
	 * Action ids for the color popup items; the item listener's switch maps each id to a brush
	 * color and an icon.
	 */
	private final int WHITE = 1, BLACK = 2, RED = 3, BLUE = 4, GREEN = 5,
			YELLOW = 6;

	/**
	 * Bottom-bar icons; setActionMenu attaches their click listeners.
	 */
	private ImageView fColor, fOnline, fUndo, fRedo, fExit;

	private List<String> mGroups = new ArrayList<String>();
	/**
	 * Taken from the binder in onServiceConnected and null until then; the touch listener and the
	 * Writeable branch check for null before using it.
	 */
	private IGroupsRemote mFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// remove title
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// set screen always on
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


			// Must follow requestWindowFeature, which Android accepts only before content is set.
			this.setContentView(R.layout.client_view);

			// A missing extra comes back as null, and string concatenation then shows it as "null"
			// in the title.
			Intent clientIntent = getIntent();
			roomName = clientIntent.getStringExtra("ROOM_NAME");
			yourName = clientIntent.getStringExtra("JOIN_NAME");
			passWord = clientIntent.getStringExtra("PASS_WORD");

			roomTitle = (TextView) findViewById(R.id.roomTitle);
			roomTitle.setText(yourName + " : " + roomName);
			fColor = (ImageView) findViewById(R.id.clientMuColor);
			fOnline = (ImageView) findViewById(R.id.clientMuOnline);
			fUndo = (ImageView) findViewById(R.id.clientMuUnDo);
			fRedo = (ImageView) findViewById(R.id.clientMuReDo);
			fExit = (ImageView) findViewById(R.id.clientMuExit);

			
			bgPhoto = (ImageView) findViewById(R.id.bgPhoto);
			
		
			

			// Created in code with null attributes, so all of its sizing comes from the layout
			// params set below.
			wBoard = new WriteBoard(this, null);

			RelativeLayout hLayout = (RelativeLayout) findViewById(R.id.clientMainArea);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			Resources r = this.getResources();
			// Converts the padding_buttom_menu integer from dp to pixels for this screen's
			// density; a value of 50 at density 2.0 gives 100, and the int cast truncates any
			// fraction.
			int pt = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						r.getInteger(R.integer.padding_buttom_menu),
						r.getDisplayMetrics());
			
			// Bottom margin only, so the board stops that many pixels above the bottom edge of the
			// main area.
			params.setMargins(0, 0, 0, pt);
			
			
			wBoard.setLayoutParams(params);
	
			hLayout.addView(wBoard);

			// Called only after the board has its layout params and has been added to the layout.
			wBoard.initDraw();

			
			/*
			 * my custom menu bar
			 */
			fColor.setImageResource(R.drawable.color_blue);
			// Default brush color, set together with the blue icon before any popup choice is
			// made.
			wBoard.setBrushColor(-16735512);
			// Only mirrors touches to the group; returning false leaves the event unconsumed, so
			// the board still handles it for local drawing.
			wBoard.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Strokes are sent only once the service is bound and reports this member as
					// writeable; otherwise drawing stays local.
					if(mFollow != null && mFollow.isWriteable()){
						// Values are copied into finals before the task starts, because Android
						// may recycle the MotionEvent after onTouch returns.
						final int action = event.getAction();
						final float x = event.getX();
						final float y = event.getY();

						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {

									// sendDrawLine starts its own AsyncTask, so this task only
									// passes the values on.
									sendDrawLine(wBoard.getViewWidth(),
											wBoard.getViewHeight(), x, y, action,
											wBoard.getSelfColor(),
											wBoard.getPenSizeMySelf());

								} catch (Exception e) {
									e.printStackTrace();
								}

								return null;
							}
						}.execute();
					}
					
					return false;
				}

			});

			setActionMenu();
		} catch (ClientPageException e) {

		}
	}

	/**
	 * Asks for confirmation. On Yes it calls exitGroup off the UI thread and calls finish in
	 * onPostExecute, so the activity closes only after exitGroup has returned.
	 */
	@Override
	public void onBackPressed() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(ClinetPage.this);

			alert.setTitle("Exit").setMessage("Are you sure you want to exit?");
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Touch is turned off before the board is cleared, so no new
								// strokes go out while leaving.
								wBoard.setTouchEnable(false);
								wBoard.clear();

								new AsyncTask<Void, Void, Void>() {

									@Override
									protected void onPostExecute(Void result) {
										try {
											finish();
										} catch (ExitTaskException e) {

										}
									}

									@Override
									protected Void doInBackground(Void... params) {
										try {
											mFollow.exitGroup();
										} catch (ExitTaskException e) {

										}

										return null;
									}
								}.execute();
							} catch (ClientPageException e) {
							}
						}
					});
			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
							} catch (ClientPageException e) {
							}
						}
					});

			alert.show();
		} catch (ClientPageException e) {
		}
	}

	/**
	 * Wires the bottom-bar icons. Undo and redo change the local board first and then tell the
	 * group from a background task.
	 */
	private void setActionMenu() {
		try {

			fColor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						colorPopup(v);

					} catch (ClientPageException e) {
					}

				}
			});

			fOnline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						onlinePopup(v);

					} catch (ClientPageException e) {
					}
				}
			});

			fUndo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// Local undo comes first; this page's receiver handles an incoming
						// CMD_UNDO with setUndoReceive.
						wBoard.setUndo();

						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {

									mFollow.sendUndo();

								} catch (Exception e) {
									e.printStackTrace();
								}

								return null;
							}

						}.execute();

					} catch (ClientPageException e) {
					}
				}
			});

			fRedo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						wBoard.setRedo();

						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {

									mFollow.sendRedo();

								} catch (Exception e) {
									e.printStackTrace();
								}

								return null;
							}

						}.execute();

					} catch (ClientPageException e) {
					}
				}
			});

			// Same confirmation as the back button, but here finish runs right after the exitGroup
			// task starts instead of waiting for it to complete.
			fExit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						AlertDialog.Builder alert = new AlertDialog.Builder(ClinetPage.this);
						
						alert.setTitle("Exit").setMessage("Are you sure you want to exit?");
						alert.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											wBoard.setTouchEnable(false);
											wBoard.clear();
										
											new AsyncTask<Void, Void, Void>() {
												
												

												@Override
												protected Void doInBackground(
														Void... params) {
													try {
														mFollow.exitGroup();
													} catch (ExitGroupTaskException e) {
														
													}

													return null;
												}

												

											}.execute();

											finish();
											
										
										
										} catch (ExitDialogException e) {
										}
									}
								});
						alert.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											dialog.cancel();
										} catch (ExitDialogException e) {
										}
									}
								});

						alert.show();
					} catch (ClientPageException e) {
					}
				}
			});
		} catch (ClientPageException e) {

		}
	}

	/**
	 * Builds the member list again on every click from mFollow.getMembers(). The entry whose
	 * address matches this device is not listed; it sets the title instead.
	 */
	public void onlinePopup(View v) {

		QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);

		quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);

		
		List<GroupsMessage.Member> mem = mFollow.getMembers();

		for (int i = 0; i < mem.size(); i++) {

			// Splits the name on ":#:", keeps the first part and parses the last part as a count.
			// "pen:#:2" becomes "pen(2)", while "pen:#:1" becomes "pen " with a trailing space. A
			// last part that is not a number, including a name with no separator, throws
			// NumberFormatException.
			String[] nameParts = mem.get(i).name.split(":#:");
			String name = nameParts[0] + ((Integer.parseInt(nameParts[nameParts.length -1]) > 1)? "("+ nameParts[nameParts.length -1] +")" : " ");

			// getLocalIpAddress can return null; equals(null) is then false, so every member is
			// listed.
			if(!mem.get(i).address.equals(getLocalIpAddress())){
				// The host label takes priority, so a host that can also write shows only "
				// (Host)".
				if (mem.get(i).isHost) {
					name += " (Host)";
				} else if (mem.get(i).isWriteable) {
					name += " (Write)";
				}
								
				// The action id is the member's index in mem; the click listener below does
				// nothing with it.
				quickAction.addActionItem(new ActionItem(i ,name));
			}else{
				roomTitle.setText(name + " : " +roomName);
				
			}
			

		}

		// setup the action item click listener
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
					

					}
				});

		// Compares against the full member count, which includes this device's own entry.
		if(mem.size() > 0)
			quickAction.show(v);

	}

	/**
	 * Builds the six-color popup once and caches it in actionColor, then shows it anchored to the
	 * clicked view.
	 */
	public void colorPopup(View v) {
		if (actionColor == null) {

			actionColor = new QuickAction(this, QuickAction.VERTICAL);

			actionColor.setAnimStyle(QuickAction.ANIM_REFLECT);

			ActionItem white = new ActionItem(WHITE, "white", getResources()
					.getDrawable(R.drawable.color_white));
			ActionItem black = new ActionItem(BLACK, "black", getResources()
					.getDrawable(R.drawable.color_black));
			ActionItem red = new ActionItem(RED, "red", getResources()
					.getDrawable(R.drawable.color_red));
			ActionItem blue = new ActionItem(BLUE, "blue", getResources()
					.getDrawable(R.drawable.color_blue));
			ActionItem green = new ActionItem(GREEN, "green", getResources()
					.getDrawable(R.drawable.color_green));
			ActionItem yellow = new ActionItem(YELLOW, "yellow", getResources()
					.getDrawable(R.drawable.color_yellow));

			actionColor.addActionItem(white);
			actionColor.addActionItem(black);
			actionColor.addActionItem(red);
			actionColor.addActionItem(blue);
			actionColor.addActionItem(green);
			actionColor.addActionItem(yellow);

			// setup the action item click listener
			actionColor
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							try {
								// Looks up the item by its position and switches on its action id;
								// the items are added in id order, so position 0 holds WHITE,
								// whose id is 1.
								ActionItem actionItem = actionColor
										.getActionItem(pos);

								switch (actionItem.getActionId()) {
								case WHITE:

									fColor.setImageResource(R.drawable.color_white);
									wBoard.setBrushColor(Color.WHITE);

									break;
								case BLACK:
									fColor.setImageResource(R.drawable.color_black);
									wBoard.setBrushColor(Color.BLACK);

									break;
								case RED:
									fColor.setImageResource(R.drawable.color_red);
									wBoard.setBrushColor(Color.rgb(237, 28, 36));

									break;
								case BLUE:
									fColor.setImageResource(R.drawable.color_blue);
									wBoard.setBrushColor(Color.rgb(0, 162, 232));

									break;
								case GREEN:
									fColor.setImageResource(R.drawable.color_green);

									wBoard.setBrushColor(Color.rgb(34, 177, 76));

									break;
								case YELLOW:
									fColor.setImageResource(R.drawable.color_yellow);

									wBoard.setBrushColor(Color.rgb(255, 242, 0));

									break;

								}
							} catch (ClientPageException e) {
							}

						}

					});

		}

		actionColor.show(v);

	}

	
	/**
	 * Registers the same receiver under two filters; the single unregisterReceiver call in onStop
	 * removes both registrations.
	 */
	@Override
	protected void onStart() {
		try{
		super.onStart();
		doBindService();
		registerReceiver(mBroadcastReceiver,
				new IntentFilter("com.valdezo.followme.update"));
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.valdezo.followme.clidisconnected"));
		}catch(ClientPageException e){
			
		}
	}

	@Override
	protected void onStop() {
		try{
		super.onStop();
		doUnBindService();
		unregisterReceiver(mBroadcastReceiver);
		}catch(ClientPageException e){
			
		}
	}
	
	/**
	 * onServiceConnected casts the binder directly to IGroupsRemote. It then asks for the current
	 * screen off the UI thread, and an ImageScreen update in the receiver later replaces the
	 * background.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mFollow = (IGroupsRemote) service;
				// request the current screen from the host

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							mFollow.sendReqScreen();
							System.out.println("sendreq");
						} catch (ConnectTaskException e) {
						}

						return null;
					}
				}.execute();

			

			} catch (ClientPageException e) {
			}
		}

	};

	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running, so binding also starts
	 * it.
	 */
	private void doBindService() {
		try {
			this.bindService(new Intent(this, GroupsService.class), conn,
					Context.BIND_AUTO_CREATE);
		} catch (ClientPageException e) {
		}
	}

	private void doUnBindService() {
		try {
			this.unbindService(conn);
		} catch (ClientPageException e) {
		}
	}

	/**
	 * "update" intents carry a serialized GroupsMessage under "response" and are dispatched by
	 * subtype. "clidisconnected" leaves the group and closes the page.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (intent.getAction().equals("com.valdezo.followme.update")) {
					GroupsMessage msg = (GroupsMessage) intent
							.getSerializableExtra("response");

					if (msg instanceof GroupsMessage.DrawLine) {
						GroupsMessage.DrawLine cmd = (GroupsMessage.DrawLine) msg;
						// Passes the point along with the sender's view width and height and its
						// touch state, color and size.
						wBoard.drawReceived(cmd.w, cmd.h, cmd.x, cmd.y,
								cmd.color, cmd.size, cmd.touchState);
					} else if (msg instanceof GroupsMessage.ImageScreen) {

						GroupsMessage.ImageScreen img = (GroupsMessage.ImageScreen) msg;
						// decodeByteArray returns null for bytes it cannot decode, and in that
						// case the background simply ends up empty.
						Bitmap bmp = BitmapFactory.decodeByteArray(img.bmp, 0,
								img.bmp.length);
						bgPhoto.setImageBitmap(null);
						bgPhoto.setImageBitmap(bmp);
					} else if (msg instanceof GroupsMessage.Command) {
						switch (((GroupsMessage.Command) msg).cmd) {
						case GroupsCore.CMD_CLEAR_ALL: // clear drawing and background
							wBoard.clear();
							bgPhoto.setImageBitmap(null);
							break;
						case GroupsCore.CMD_CLEAR_LINE: // clear drawing
							wBoard.clear();
							break;
						case GroupsCore.CMD_UNDO:
							wBoard.setUndoReceive();
							break;
						case GroupsCore.CMD_REDO:
							wBoard.setRedoReceive();
							break;
						case GroupsCore.CMD_HOST_QUIT: // leave the group
							// Host quit runs exitGroup and finish inside doInBackground rather
							// than in onPostExecute.
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									try {
										System.out.println("CheckX clientPage is Exit...............");
										mFollow.exitGroup();
										finish();
									} catch (ReceiverTaskException e) {
									}

									return null;
								}
							}.execute();

							break;
						case GroupsCore.CMD_DISABLE_WRITE: // stop writing
							// Turns off the remote writeable flag and local touch, then clears
							// this member's drawing.
							mFollow.setWriteable(false);
							wBoard.setTouchEnable(false);
							wBoard.clear();

							break;
						}
					} else if (msg instanceof GroupsMessage.Writeable) {
						GroupsMessage.Writeable writeable = (GroupsMessage.Writeable) msg;

						// A host ignores Writeable messages. While unbound, only the board's touch
						// state is changed.
						if (mFollow == null || !mFollow.isHost()) {
							if (mFollow != null)
								mFollow.setWriteable(writeable.isWriteable);
							wBoard.setTouchEnable(writeable.isWriteable);
						}
					}

				} else if (intent.getAction().equals(
						"com.valdezo.followme.clidisconnected")) {
					// exitGroup runs in the background. onPostExecute then shows a toast on the UI
					// thread and returns the room name, your name and the password, with
					// RESULT_OK, in an intent aimed at pdfBookPager.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPostExecute(Void result) {
							try {
								Toast.makeText(
										ClinetPage.this,
										"Disconnected form host.",
										Toast.LENGTH_LONG).show();

								Intent returnIntent = new Intent(ClinetPage.this,
										pdfBookPager.class);
								returnIntent.putExtra("resGROUP_NAME", roomName);
								returnIntent.putExtra("resYOUR_NAME", yourName);
								returnIntent.putExtra("resPASS", passWord);
								ClinetPage.this.setResult(RESULT_OK, returnIntent);
								ClinetPage.this.finish();
							} catch (ReceiverTaskException e) {

							}
						}

						@Override
						protected Void doInBackground(Void... params) {
							try {
								System.out
										.println("CheckX clientPage is Exit...............");
								mFollow.exitGroup();
							} catch (ReceiverTaskException e) {

							}

							return null;
						}
					}.execute();
				}

			} catch (ClientPageException e) {
			}
		}

	};

	/**
	 * Parameters are final so the anonymous task can capture them; every call goes to the service
	 * on a new AsyncTask.
	 */
	public void sendDrawLine(final int w, final int h, final float x,
			final float y, final int touchState, final int color, final int size) {
		try {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {

						mFollow.sendDrawLine(w, h, x, y, touchState, color,
								size);

					} catch (ClientPageException e) {

					}

					return null;
				}

			}.execute();
		} catch (ClientPageException e) {
		}
	}
	
 /**
  * Walks every interface and every address and returns the first one that is not loopback and is
  * site-local (10/8, 172.16/12, 192.168/16 or IPv6 fec0::/10). It returns null when no address
  * matches or when enumeration throws SocketException.
  */
 private String getLocalIpAddress(){
 		try {
 	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
 	            NetworkInterface intf = en.nextElement();
 	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
 	                InetAddress inetAddress = enumIpAddr.nextElement();
 	                if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
 	                    return inetAddress.getHostAddress();
 	                }
 	            }
 	        }
 	    }
 	    catch (SocketException ex) {
 	        Log.e("Address", ex.toString());
 	    }
 		return null;
 	    
 	}

}
