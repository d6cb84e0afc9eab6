/*
 * Runs one app screen as a single test, so it can be looked at without a device; the system
 * properties read in start drive the run. It places books when asked, points discovery at this
 * machine, and makes both GroupsService classes bindable. It then resolves the screen name to an
 * Activity class, builds it with an optional ACTION_VIEW book, idles half a second, writes a
 * screenshot and prints every visible text.
 */
package com.telrovo.corpdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen of the app in Robolectric, this app's host here:
 * mvn -B test -Dtest=Start [-Dscreen=pdfBookPager] [-Dbooks=folder] [-Dbook=Novels/three.pdf]
 * The screen is pdfShelf unless named; the folder's PDFs are placed under external storage, and
 * the screen opens book when one is named.
 * Saves target/&lt;screen&gt;.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "pdfShelf");
		String books = System.getProperty("books");
		if (books != null)
			Host.placeBooks(new File(books));
		Host.discoverHere();
		// Both services are created before the screen is built, so its bindings connect during
		// setup.
		Host.service(com.valdezo.service.GroupsService.class);
		Host.service(com.valdezo.lib.followme.GroupsService.class);
		// A name containing a dot is used as a full class name. Otherwise LibDemoActivity maps to
		// its library package, and any other name is looked up in com.telrovo.corpdf, so
		// pdfBookPager loads com.telrovo.corpdf.pdfBookPager. asSubclass throws ClassCastException
		// for a class that is not an Activity.
		Class<? extends Activity> type = screen.contains(".")
				? Class.forName(screen).asSubclass(Activity.class)
				: Class.forName(screen.equals("LibDemoActivity") ? "com.valdezo.lib.followme.LibDemoActivity"
						: "com.telrovo.corpdf." + screen).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (System.getProperty("book") != null) // a book to open, under external storage
			intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(Host.book(System.getProperty("book")).getAbsolutePath()));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The half second lets delayed posts and background loading settle before the window is
		// drawn.
		Host.idle(500);
		// The file is named after the screen property exactly as given, including a full class
		// name.
		File png = Host.screenshot(activity, screen);
		System.out.println("screenshot: " + png);
		for (String text : Host.texts(activity.getWindow().getDecorView()))
			System.out.println("text: " + text);
	}
}
