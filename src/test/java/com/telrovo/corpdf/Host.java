/*
 * Test helpers that stand in for the device around the app under Robolectric. placeBooks copies a
 * folder tree under mounted external storage, and book resolves paths against that same root.
 * service and unbound decide what a bindService of a service class gets. idle and waitFor advance
 * the main looper together with wall-clock time, so posted work and background threads both make
 * progress. clickItem, fillDialog and joins drive popups, dialogs and join calls, while screenshot
 * and texts read back the rendered window.
 */
package com.telrovo.corpdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part that Robolectric leaves out: books on external storage, the services that the
 * screens start and bind, the main looper turning, and what a person would see.
 */
public class Host {

	/** Copies folder's tree of books under mounted external storage, as a person puts them there. */
	public static void placeBooks(File folder) throws IOException {
		// Storage is reported as mounted before the copy, so code that checks the storage state
		// finds the placed books readable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Path from = folder.toPath();
		Path to = Environment.getExternalStorageDirectory().toPath();
		// Files.walk visits the root first and each directory before its entries, so
		// createDirectories for a folder always runs before any copy into it; try-with-resources
		// closes the stream.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Resolving the relative path keeps the folder layout, so shelf/Novels/three.pdf
				// becomes Novels/three.pdf under storage; the walk root itself gives an empty
				// relative path, which resolves to the storage root.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Resolves a path against the same external storage root that placeBooks copies into, so
	 * book("Novels/three.pdf") names a placed book; the file need not exist.
	 */
	public static File book(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Points room discovery at this machine. */
	public static void discoverHere() {
		// commit writes synchronously, so the address is in place before any later code reads
		// these preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("followme", Context.MODE_PRIVATE)
				.edit().putString("discovery_address", "127.0.0.1").commit();
	}

	/** Creates the service and hands its binder to every bindService of it. */
	public static <T extends Service> T service(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		// The binder comes from this one onBind(null) call; Robolectric then hands it to every
		// later bindService whose ComponentName is this package and class.
		T service = Robolectric.buildService(type).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
				service.onBind(null));
		return service;
	}

	/** Lets no bindService of the service connect, as a screen is before its service connects. */
	public static void unbound(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, type));
	}

	/** Turns the main looper for ms milliseconds of real and looper time. */
	public static void idle(long ms) {
		// Each round advances looper time by 50 ms and also sleeps 50 ms of real time. The
		// do-while always runs at least one round, so idle(0) still turns the looper once, and
		// idle(100) makes about two rounds.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the thread's interrupt flag is left
				// cleared.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Turns the main looper until the condition holds, for 10 seconds at the most. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		// The condition is checked before each round, so one that already holds returns true
		// without turning the looper; each failed check costs an idle(50) until 10 s of wall-clock
		// time have passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(50);
		}
		return true;
	}

	/** Clicks the item of the latest popup list whose title starts with title. */
	public static void clickItem(String title) {
		// Takes the latest popup shown anywhere in the application, so the popup must just have
		// been opened; the first child of its content view is read as the item list, and every
		// item must be a TextView.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			// startsWith lets a caller match an item whose text continues after the given title.
			if (((TextView) items.getChildAt(i)).getText().toString().startsWith(title)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** Types a name and a password into the latest room dialog and presses OK. */
	public static void fillDialog(String name, String password) {
		// The dialog must contain views with the ids inputRoom and inputPassword; otherwise
		// findViewById returns null and the following lines throw.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inputRoom)).setText(name);
		((EditText) dialog.findViewById(R.id.inputPassword)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The short idle lets work posted by the OK handler run before the caller checks toasts or
		// started activities.
		idle(100);
	}

	/**
	 * Lets a lambda throw the checked IOException that joinGroup declares, which a BooleanSupplier
	 * cannot do.
	 */
	public interface Join {
		void join() throws IOException;
	}

	/** Whether the join went through: it fails until this side has found the room. */
	public static boolean joins(Join join) {
		// Only IOException becomes false; any other exception still reaches the test.
		try {
			join.join();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Draws the window as a person sees it into target/name.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at a fixed 480 by 800 before drawing, so the
		// picture does not depend on the window size Robolectric chose.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a Maven run writes it into the
		// project's target folder; mkdirs creates that folder when it is absent.
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts on screen, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible or gone view adds nothing, and neither do its children, because the
		// recursion stops here.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// Empty texts are skipped, so blank labels never appear in the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			// Children are visited depth first in child index order, which gives the order the
			// tests assert, such as a folder name before its book titles.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
