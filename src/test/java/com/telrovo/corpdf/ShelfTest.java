/*
 * Robolectric tests of the shelf screen and of LibDemoActivity. The shelf test copies the resource
 * shelf under storage, makes GroupsService bindable, builds pdfShelf and lets its looper run. It
 * then reads the list rows and their texts, the placeholder cover of a book with no cover file,
 * and the intent that a click on a book sends to PDFActivity.
 */
package com.telrovo.corpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdezo.lib.followme.LibDemoActivity;
import com.valdezo.service.GroupsService;
import com.valdezo.ui.HorizontalListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	@Test
	public void shelfShowsARowPerFolderWithPlaceholderCovers() throws Exception {
		Host.placeBooks(new File("src/test/resources/shelf"));
		Host.service(GroupsService.class);
		// Books are placed and the service is made bindable before the activity is built, because
		// setup runs the screen straight away.
		pdfShelf shelf = Robolectric.buildActivity(pdfShelf.class).setup().get();
		Host.idle(100);
		ListView list = (ListView) shelf.findViewById(R.id.listShelfBook);
		assertEquals(3, list.getCount()); // two folders and the footer
		// Texts come in layout order: each folder row gives its folder name and then its book
		// names, and the footer comes last.
		assertEquals(Arrays.asList("Novels", "three.pdf", "Papers", "one.pdf", "PDF Shelf"),
				Host.texts(shelf.getWindow().getDecorView()));

		View row = list.getChildAt(0);
		ImageView cover = (ImageView) row.findViewById(R.id.sBookThumbnail);
		Bitmap placeholder = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		// No cover has been written in this test, so the row shows the placeholder, 60 pixels
		// wide.
		assertEquals(60, placeholder.getWidth());

		HorizontalListView books = (HorizontalListView) row.findViewById(R.id.horizontList);
		// Position 0 and id 0 pick the first book of the first folder, three.pdf.
		books.performItemClick(books.getChildAt(0), 0, 0);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The intent's data is the bare absolute path, the same form ReaderTest's open builds.
		assertEquals(Host.book("Novels/three.pdf").getAbsolutePath(), open.getData().toString());
	}

	@Test
	public void libDemoActivityStarts() {
		LibDemoActivity demo = Robolectric.buildActivity(LibDemoActivity.class).setup().get();
		// Only checks that the greeting string shows somewhere on the started screen.
		assertTrue(Host.texts(demo.getWindow().getDecorView()).contains(demo.getString(R.string.hello)));
	}
}
