/*
 * Robolectric tests of the PDF reader screen, each starting from the resource shelf copied under
 * storage and a created GroupsService that answers the reader's bindings. open builds PDFActivity
 * with an ACTION_VIEW intent whose data is the book's absolute path. The tests then press buttons
 * and fill dialogs, and check the page label, the rendered page's pixels, the cover file the shelf
 * reads back, the bookmarks stored through DBBookmark, and the refusal of a file that is not a
 * PDF.
 */
package com.telrovo.corpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrovo.database.BookmarkEntry;
import com.telrovo.database.DBBookmark;
import com.telrovo.listtable.EntryItem;
import com.telrovo.listtable.SectionItem;
import com.telrovo.listtable.ViewTableActivity;
import com.valdezo.service.GroupsService;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode gives bitmaps real pixels, which the page colour check and the cover width
 * check rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

	/**
	 * Runs before every test, so each test finds the books and a bindable service already in
	 * place.
	 */
	@Before
	public void setUp() throws Exception {
		Host.placeBooks(new File("src/test/resources/shelf"));
		Host.service(GroupsService.class);
	}

	private static PDFActivity open(File book) {
		// The data URI is the bare absolute path with no scheme, the same form the shelf sends in
		// ShelfTest.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(book.getAbsolutePath()));
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PDFActivity.class);
		// setup runs the activity through create, start and resume and makes it visible, so the
		// first page is shown when this returns.
		return Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
	}

	private static String pageNumber(PDFActivity reader) {
		return ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString();
	}

	@Test
	public void pagesTurnAndStopAtBothEnds() {
		PDFActivity reader = open(Host.book("Novels/three.pdf"));
		assertEquals("1 / 3", pageNumber(reader));
		Bitmap page = ((BitmapDrawable) ((ImageView) reader.findViewById(R.id.page)).getDrawable()).getBitmap();
		// the blue band at the top of each page is drawn
		assertEquals(Color.rgb(0, 0, 153), page.getPixel(page.getWidth() / 2, page.getHeight() / 5) | 0xFF000000);

		// Previous on the first page leaves the label at 1 / 3; the last of the three next clicks
		// comes after page 3 is reached, so the label must stay at 3 / 3.
		reader.findViewById(R.id.previousPageButton).performClick();
		assertEquals("1 / 3", pageNumber(reader));
		reader.findViewById(R.id.nextPageButton).performClick();
		assertEquals("2 / 3", pageNumber(reader));
		reader.findViewById(R.id.nextPageButton).performClick();
		reader.findViewById(R.id.nextPageButton).performClick();
		assertEquals("3 / 3", pageNumber(reader));
	}

	@Test
	public void openingWritesTheCoverThatTheShelfShows() {
		// The cover is named after the book file with .jpg added and lives under the app's
		// Thumbnail folder on storage; it must not exist before the book is opened.
		File cover = Host.book("Android/data/com.telrovo.corpdf/Thumbnail/three.pdf.jpg");
		assertTrue(!cover.exists());
		open(Host.book("Novels/three.pdf"));
		// Only open ran between the two checks, so opening the book is what writes the cover.
		assertTrue(cover.length() > 0);

		pdfShelf shelf = Robolectric.buildActivity(pdfShelf.class).setup().get();
		// The idle lets the shelf finish loading covers before the first row is read.
		Host.idle(300);
		ImageView thumb = (ImageView) ((ListView) shelf.findViewById(R.id.listShelfBook)).getChildAt(0)
				.findViewById(R.id.sBookThumbnail);
		// A width of 150 tells the written cover apart from the 60-pixel placeholder that
		// ShelfTest sees for a book without a cover.
		assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aBookmarkComesBackForTheTable() {
		File book = Host.book("Novels/three.pdf");
		PDFActivity reader = open(book);
		// The bookmark is made on the second page, and the stored page below is 1, so pages are
		// saved counting from zero while the label reads 2 / 3.
		reader.findViewById(R.id.nextPageButton).performClick();
		reader.findViewById(R.id.bookMarkIcon).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Chapter two");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets the OK handler finish before the database is read.
		Host.idle(50);

		// Bookmarks are read straight from the database, keyed by the book's absolute path.
		DBBookmark db = new DBBookmark(reader).open();
		ArrayList<BookmarkEntry> marks = db.getAllBookmark(book.getAbsolutePath());
		db.close();
		assertEquals(1, marks.size());
		assertEquals("Chapter two", marks.get(0).bookmarkName);
		assertEquals(1, marks.get(0).page);

		reader.findViewById(R.id.muTable).performClick();
		// Robolectric only records the started activity, so its intent is taken here and used to
		// build the table screen by hand.
		Intent table = shadowOf(reader).getNextStartedActivity();
		assertEquals(ViewTableActivity.class.getName(), table.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), table.getStringExtra(com.slidingmenu.lib.R.valueOf(116, "")));
		// the table builds its items up to the adapter, whose rows the hidden strings stop
		ViewTableActivity view = Robolectric.buildActivity(ViewTableActivity.class, table).create().get();
		// items is read by reflection; the test expects a section, the bookmark with its title and
		// page, a second section and a fourth entry.
		ArrayList<?> items = ReflectionHelpers.getField(view, "items");
		assertTrue(items.get(0) instanceof SectionItem);
		assertEquals("Chapter two", ((EntryItem) items.get(1)).title);
		assertEquals(1, ((EntryItem) items.get(1)).page);
		assertTrue(items.get(2) instanceof SectionItem);
		assertEquals(4, items.size());
	}

	@Test
	public void aFileThatIsNotAPdfIsRefused() throws Exception {
		File text = Host.book("Papers/notes.pdf");
		// Writing text under a .pdf name gives a file with the right extension and the wrong
		// content.
		try (FileWriter w = new FileWriter(text)) {
			w.write("not a pdf");
		}
		PDFActivity reader = open(text);
		// The reader finishes itself during setup and names the file in a toast instead of showing
		// a page.
		assertTrue(reader.isFinishing());
		assertEquals("Can't open notes.pdf", ShadowToast.getTextOfLatestToast());
	}
}
