/*
 * Stand-in for the platform's native PDF renderer, which Robolectric does not have: shadows of
 * PdfRenderer and PdfRenderer.Page that hand on to Apache PDFBox to count, size and draw the
 * pages. Registered for every run in robolectric.properties.
 */
package shadow;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@RealObject
	private PdfRenderer realRenderer;
	private PDDocument document;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		document = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
	}

	@Implementation
	protected int getPageCount() {
		return document.getNumberOfPages();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		// No check that an earlier page is still open, so several pages can be open at once; the
		// platform PdfRenderer throws IllegalStateException then.
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
	}

	@Implementation
	protected void close() throws IOException {
		document.close();
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		private ShadowPdfRenderer renderer;
		private PDRectangle box;
		private int index;

		@Implementation
		protected void __constructor__(PdfRenderer outer, int index) {
			renderer = Shadow.extract(outer);
			this.index = index;
			box = renderer.document.getPage(index).getCropBox();
		}

		@Implementation
		protected int getWidth() {
			return (int) box.getWidth();
		}

		@Implementation
		protected int getHeight() {
			return (int) box.getHeight();
		}

		/** Draws the page scaled to the whole destination; clip and transform are not used here. */
		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
				throws IOException {
			// Neither renderMode nor the bitmap config is checked, unlike the platform, which
			// throws IllegalArgumentException for either.
			int w = destination.getWidth(), h = destination.getHeight();
			BufferedImage image = new PDFRenderer(renderer.document).renderImage(index,
					w / box.getWidth(), ImageType.RGB);
			w = Math.min(w, image.getWidth());
			h = Math.min(h, image.getHeight());
			int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
			destination.setPixels(pixels, 0, w, 0, 0, w, h);
		}

		@Implementation
		protected void close() {
		}
	}
}
