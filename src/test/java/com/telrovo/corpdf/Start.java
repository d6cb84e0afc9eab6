package com.telrovo.corpdf;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen of the app in Robolectric, this app's host here:
 * mvn -B test -Dtest=Start [-Dscreen=pdfBookPager] [-Dbooks=folder]
 * The screen is pdfShelf unless named; the folder's PDFs are placed under external storage.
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
		Host.service(com.valdezo.service.GroupsService.class);
		Host.service(com.valdezo.lib.followme.GroupsService.class);
		Class<? extends Activity> type = screen.contains(".")
				? Class.forName(screen).asSubclass(Activity.class)
				: Class.forName(screen.equals("LibDemoActivity") ? "com.valdezo.lib.followme.LibDemoActivity"
						: "com.telrovo.corpdf." + screen).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		Host.idle(500);
		File png = Host.screenshot(activity, screen);
		System.out.println("screenshot: " + png);
		for (String text : Host.texts(activity.getWindow().getDecorView()))
			System.out.println("text: " + text);
	}
}
