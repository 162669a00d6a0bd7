/*
 * Loads the descriptor's whole file into one PDFBox document when the renderer is made. Each page
 * reaches that document through its renderer.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the platform's PDF renderer, which Robolectric lacks: Apache PDFBox reads the
 * descriptor's file, counts and measures its pages and draws them into the caller's bitmap.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
            new Object[] {real, index});
    }

    @Implementation
    protected void close() {
        try {
            document.close();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** A page of the document, measured in points as the platform does. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;
        private PDRectangle size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
            size = document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            return (int) size.getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) size.getHeight();
        }

        /** Draws the whole page over the bitmap's pixels, scaled to the bitmap's size. */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {
            // Clip and transform are ignored here, so the page always fills the whole bitmap. The
            // platform applies both when they are given.
            int width = destination.getWidth();
            int height = destination.getHeight();
            BufferedImage drawn;
            try {
                drawn = new PDFRenderer(document).renderImage(index, width / size.getWidth(), ImageType.ARGB);
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
            int[] pixels = new int[width * height];
            destination.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            result.setRGB(0, 0, width, height, pixels, 0, width);
            result.createGraphics().drawImage(drawn, 0, 0, width, height, null);
            result.getRGB(0, 0, width, height, pixels, 0, width);
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
