/*
 * Opens the PDF named by the intent's file path, renders one page at a time into an ImageView, and
 * lays a WriteBoard over it for strokes. onCreate builds everything and shows page 0. onStart
 * binds the groups service and listens for room messages; once the service reports this device as
 * host, the activity presents. While presenting it sends each shown page and every local stroke,
 * undo, redo and clear to the room, and applies those it receives. onStop unbinds, and when the
 * activity is finishing while presenting it first announces the host's quit and leaves the room;
 * onDestroy closes the renderer and its descriptor.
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
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrovo.database.DBBookmark;
import com.telrovo.listtable.ViewTableActivity;
import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.GroupsMessage;
import com.valdezo.lib.followme.IGroupsRemote;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.client.WriteBoard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * The reader: one page at a time through the platform's PdfRenderer. When the bound
 * GroupsService hosts a room, it presents: each page shown goes to the members, and a
 * WriteBoard over the page carries the strokes both ways.
 */
public class PDFActivity extends Activity {
	private Uri uri;
	private PdfRenderer renderer;
	private ParcelFileDescriptor descriptor;
	/**
	 * Zero-based index of the shown page; showPage only ever stores an index inside the book.
	 */
	private int current;
	/**
	 * The bitmap of the shown page, kept so sendPage can send it again when the service connects
	 * or a member asks for the screen.
	 */
	private Bitmap pageBitmap;
	private ImageView pageView;
	private TextView pageNumber;
	private WriteBoard wBoard;
	private IGroupsRemote mFollow;
	/**
	 * Set only from the bound service's isHost when it connects; it gates every outgoing room
	 * message and the handling of received ones.
	 */
	private boolean presenting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttons);
		uri = getIntent().getData();
		// The uri is read as a plain file path. Any failure to open it or to parse it as a PDF
		// shows a toast and finishes before the views are wired.
		File file = new File(uri.getPath());
		try {
			descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "Can't open " + file.getName(), Toast.LENGTH_LONG).show();
			// Returning right after finish leaves renderer null, which onDestroy checks before
			// closing.
			finish();
			return;
		}
		((TextView) findViewById(R.id.docNameText)).setText(file.getName());
		pageView = (ImageView) findViewById(R.id.page);
		pageNumber = (TextView) findViewById(R.id.pageNumber);

		// The board is added to the frame after the page image and fills it, so it lies over the
		// page and receives the touches.
		wBoard = new WriteBoard(this, null);
		wBoard.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		((RelativeLayout) findViewById(R.id.frame)).addView(wBoard);
		wBoard.initDraw();
		wBoard.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are mirrored to the room only while presenting. The action and
				// coordinates are copied out first because the send runs later on a background
				// thread.
				if (presenting) {
					final int action = event.getAction();
					final float x = event.getX(), y = event.getY();
					AsyncTask.execute(() -> mFollow.sendDrawLine(wBoard.getViewWidth(),
							wBoard.getViewHeight(), x, y, action, wBoard.getSelfColor(),
							wBoard.getPenSizeMySelf()));
				}
				// Returning false leaves the event unconsumed by this listener, so the board's own
				// touch handling still draws the stroke.
				return false;
			}
		});

		// showPage ignores indices outside the book, so these buttons do nothing on the first and
		// last page.
		findViewById(R.id.previousPageButton).setOnClickListener(v -> showPage(current - 1));
		findViewById(R.id.nextPageButton).setOnClickListener(v -> showPage(current + 1));
		findViewById(R.id.muTable).setOnClickListener(v -> startActivity(new Intent(this,
				ViewTableActivity.class).putExtra(com.slidingmenu.lib.R.valueOf(116, ""), uri.toString())));
		findViewById(R.id.bookMarkIcon).setOnClickListener(v -> bookmarkDialog());
		// Undo, redo and clear act on the local board first, then the matching command goes to the
		// room off the main thread.
		findViewById(R.id.unDo).setOnClickListener(v -> {
			wBoard.setUndo();
			AsyncTask.execute(() -> mFollow.sendUndo());
		});
		findViewById(R.id.reDo).setOnClickListener(v -> {
			wBoard.setRedo();
			AsyncTask.execute(() -> mFollow.sendRedo());
		});
		findViewById(R.id.clearLine).setOnClickListener(v -> {
			wBoard.clear();
			AsyncTask.execute(() -> mFollow.sendClearLine());
		});
		findViewById(R.id.muCheckOnline).setOnClickListener(v -> membersPopup(v));

		writeCover(file.getName());
		showPage(0);
	}

	/** Draws a page width pixels wide, twice its size for 0. */
	private Bitmap render(int index, int width) {
		// Height keeps the page's aspect ratio with integer division. A 612 by 792 page at width 0
		// becomes 1224 by 1584; at width 150 it becomes 150 by 194, because 150*792/612 = 194.1 is
		// cut down.
		PdfRenderer.Page page = renderer.openPage(index);
		if (width == 0)
			width = 2 * page.getWidth();
		int height = width * page.getHeight() / page.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bitmap is filled white first so page areas without their own background show white
		// instead of transparent.
		bitmap.eraseColor(Color.WHITE);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// The renderer allows one open page at a time, so the page is closed before any other
		// render call.
		page.close();
		return bitmap;
	}

	/** Shows page index when the book has it; the other pages stay put. */
	private void showPage(int index) {
		if (index < 0 || index >= renderer.getPageCount())
			return;
		current = index;
		// Every page change renders a fresh bitmap at twice the page size, and the previous bitmap
		// is simply dropped.
		pageBitmap = render(index, 0);
		pageView.setImageBitmap(pageBitmap);
		pageNumber.setText((index + 1) + " / " + renderer.getPageCount());
		// A presenter wipes the board's strokes for the new page and sends the page to the room.
		if (presenting) {
			wBoard.clear();
			sendPage();
		}
	}

	private void sendPage() {
		// The bitmap is captured now, so a page change before the background task runs cannot swap
		// the image being sent.
		final Bitmap bitmap = pageBitmap;
		AsyncTask.execute(() -> {
			// Members are told to clear everything before the new page image reaches them.
			mFollow.sendClearAll();
			mFollow.sendImageScreen(bitmap, 100);
		});
	}

	/** Writes page 1 as Thumbnail/&lt;file name&gt;.jpg, the cover the shelves show. */
	private void writeCover(String name) {
		// The thumbnail folder lives under the app's directory on external storage and is created
		// when missing.
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ getPackageName() + "/Thumbnail");
		File cover = new File(dir, name + ".jpg");
		// An existing cover is never rewritten, so a different book saved under the same file name
		// keeps the old cover.
		if (cover.exists())
			return;
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(cover)) {
			// The cover is page 1 rendered 150 pixels wide and saved as JPEG at quality 85.
			render(0, 150).compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			// A failed write deletes the partial file; otherwise the exists check would keep the
			// broken cover forever.
			cover.delete();
		}
	}

	private void bookmarkDialog() {
		final EditText name = new EditText(this);
		name.setText("Page " + (current + 1));
		// The page is captured when the dialog opens, so OK saves the page shown at that moment
		// even if the page changes meanwhile.
		final int page = current;
		new AlertDialog.Builder(this).setTitle("Bookmark").setView(name)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Each bookmark opens and closes its own database connection.
						DBBookmark db = new DBBookmark(PDFActivity.this).open();
						db.addBookmark(uri.toString(), name.getText().toString(), page);
						db.close();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/** Gives or takes a member's pen. */
	private void membersPopup(View v) {
		// The popup appears only while presenting, because only a host hands out pens.
		if (!presenting)
			return;
		final List<GroupsMessage.Member> mem = mFollow.getMembers();
		QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
		// Item ids are indexes into mem, so a click maps back through mem.get(actionId). The host
		// is left out, and names are cut at the first ':#:', so reader:#:2 is listed as reader.
		for (int i = 0; i < mem.size(); i++) {
			if (!mem.get(i).isHost)
				quickAction.addActionItem(new ActionItem(i, mem.get(i).name.split(":#:")[0]
						+ (mem.get(i).isWriteable ? " (Write)" : "")));
		}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The member comes from the list read when the popup opened, so the toggle flips
				// that snapshot's isWriteable flag.
				final GroupsMessage.Member m = mem.get(actionId);
				AsyncTask.execute(() -> mFollow.sendWriteable(m.name, !m.isWriteable));
			}
		});
		quickAction.show(v);
	}

	private final ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A direct cast of the binder, which holds only for a service running in this process.
			mFollow = (IGroupsRemote) service;
			// Presenting is decided once per connection. Only a host shows the pen menu, enables
			// touch drawing and sends the current page right away.
			presenting = mFollow.isHost();
			if (presenting) {
				findViewById(R.id.layoutMenuFreeLine).setVisibility(View.VISIBLE);
				wBoard.setHost(true);
				wBoard.setTouchEnable(true);
				sendPage();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Room messages are ignored unless this reader is presenting.
			if (!presenting)
				return;
			GroupsMessage msg = (GroupsMessage) intent.getSerializableExtra("response");
			if (msg instanceof GroupsMessage.DrawLine) {
				GroupsMessage.DrawLine d = (GroupsMessage.DrawLine) msg;
				// Each received stroke carries the sender's board size w and h along with its
				// point, colour, pen size and touch state.
				wBoard.drawReceived(d.w, d.h, d.x, d.y, d.color, d.size, d.touchState);
			} else if (msg instanceof GroupsMessage.Command) {
				switch (((GroupsMessage.Command) msg).cmd) {
				case GroupsCore.CMD_CLEAR_LINE:
					wBoard.clear();
					break;
				case GroupsCore.CMD_UNDO:
					wBoard.setUndoReceive();
					break;
				case GroupsCore.CMD_REDO:
					wBoard.setRedoReceive();
					break;
				// A member asking for the screen gets the current page again.
				case GroupsCore.CMD_REQ_SCREEN:
					sendPage();
					break;
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// The service is bound and the receiver registered on every start and undone on every
		// stop, so both live only between onStart and onStop.
		bindService(new Intent(this, GroupsService.class), conn, Context.BIND_AUTO_CREATE);
		registerReceiver(receiver, new IntentFilter("com.valdezo.followme.update"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The room is left only when the activity is finishing. A stop that is not a finish, such
		// as opening the table screen, keeps the room. follow is captured because the service is
		// unbound right after.
		if (presenting && isFinishing()) {
			presenting = false;
			final IGroupsRemote follow = mFollow;
			AsyncTask.execute(() -> {
				follow.sendHostQuit();
				follow.exitGroup();
			});
		}
		unbindService(conn);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// renderer stays null when onCreate could not open the file, and then there is nothing
			// to close.
			if (renderer != null) {
				renderer.close();
				descriptor.close();
			}
		} catch (IOException e) {
		}
	}
}
