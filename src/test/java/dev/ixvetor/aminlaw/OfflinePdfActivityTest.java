/*
 * Drives the offline reader through the book index passed in its book extra. It covers the first
 * page shown, paging and the disabled buttons at each end, typed page numbers and their error
 * toasts, zoom, closing, remembered pages, and books that are missing or unreadable. Views are
 * found by their visible text or content description. The page image is read back as a bitmap, so
 * zoom shows up as its pixel width.
 */
package dev.ixvetor.aminlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflinePdfActivityTest {
    @Test
    public void opensTheBookFromItsCachedCopyAtPageOne() {
        Activity reader = open(0).get();
        assertNotNull(find(reader, "التوقيع وسبب الالتزام"));
        assertNotNull(find(reader, "صفحة 1 من 3"));
        Bitmap page = page(reader);
        // At the default screen width and zoom 1 the page is drawn 320 pixels wide. Width scales
        // with both values, as the zoom test shows.
        assertEquals(320, page.getWidth());
        // A white corner alongside some non-white pixel shows the text was drawn over a white
        // background.
        assertEquals(Color.WHITE, page.getPixel(0, 0));
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.WHITE));
        // The book is read from a copy in the cache directory under this name.
        assertTrue(new File(reader.getCacheDir(), "book-v2-signature-cause-obligation.pdf").exists());
    }

    @Test
    public void turnsPagesAndDisablesEachEnd() {
        Activity reader = open(1).get();
        // On page 1 there is no earlier page, so the previous button starts disabled.
        assertFalse(find(reader, "السابق").isEnabled());
        find(reader, "التالي").performClick();
        assertNotNull(find(reader, "صفحة 2 من 2"));
        assertFalse(find(reader, "التالي").isEnabled());
        find(reader, "السابق").performClick();
        assertNotNull(find(reader, "صفحة 1 من 2"));
        assertTrue(find(reader, "التالي").isEnabled());
    }

    @Test
    public void goesToATypedPageAndRejectsOthers() {
        Activity reader = open(2).get();
        go(reader, "3");
        assertNotNull(find(reader, "صفحة 3 من 4"));
        // Empty text and non-digit text both give the same invalid-number toast.
        for (String invalid : new String[] {"", "ثلاثة"}) {
            go(reader, invalid);
            assertEquals("أدخل رقم صفحة صحيحًا", ShadowToast.getTextOfLatestToast());
        }
        // Book 2 has 4 pages, so 5 is out of range. The reader stays on page 3.
        go(reader, "5");
        assertEquals("رقم الصفحة خارج نطاق الكتاب", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(reader, "صفحة 3 من 4"));
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void zoomsInQuarterStepsBetweenLimits() {
        Activity reader = open(0).get();
        assertEquals(600, page(reader).getWidth());
        find(reader, "−").performClick();
        find(reader, "−").performClick();
        assertEquals(450, page(reader).getWidth());
        for (int i = 0; i < 6; i++) find(reader, "+").performClick();
        assertEquals(1200, page(reader).getWidth());
    }

    @Test
    public void libraryButtonClosesTheReader() {
        Activity reader = open(0).get();
        find(reader, "المكتبة").performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void reopensEachBookAtItsLastPageAndKeepsZoomOnRecreate() {
        ActivityController<OfflinePdfActivity> controller = open(2);
        find(controller.get(), "التالي").performClick();
        find(controller.get(), "+").performClick();
        // Recreating keeps page 2 and zoom 1.25, so the width is 320 × 1.25 = 400.
        Activity recreated = controller.recreate().get();
        assertNotNull(find(recreated, "صفحة 2 من 4"));
        assertEquals(400, page(recreated).getWidth());
        controller.destroy();
        // After destroy, a fresh reader for book 2 still opens at page 2 while book 0 stays at
        // page 1. The last page is therefore remembered per book beyond the activity instance.
        assertNotNull(find(open(2).get(), "صفحة 2 من 4"));
        assertNotNull(find(open(0).get(), "صفحة 1 من 3"));
    }

    @Test
    public void closesOnAMissingBookOrOneThatCannotBeOpened() throws Exception {
        // With no book extra, or with index 3 past the three books, the reader finishes straight
        // away.
        assertTrue(Robolectric.buildActivity(OfflinePdfActivity.class).setup().get().isFinishing());
        assertTrue(open(3).get().isFinishing());
        // Putting a non-PDF under book 1's cache name shows the cached copy is reused as it is.
        // The reader then fails to open it, finishes and shows this toast.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getCacheDir(), "book-v2-decisive-oath.pdf").toPath(), "not a PDF");
        assertTrue(open(1).get().isFinishing());
        assertEquals("تعذر فتح النسخة المحلية. أعد المحاولة من المكتبة.", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<OfflinePdfActivity> open(int book) {
        return Robolectric.buildActivity(OfflinePdfActivity.class, new Intent().putExtra("book", book)).setup();
    }

    /**
     * Matches text or content description by containment, returning the first match in view order,
     * or null when nothing matches.
     */
    private static View find(Activity reader, String text) {
        ArrayList<View> found = new ArrayList<>();
        reader.findViewById(android.R.id.content).findViewsWithText(found, text,
            View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Bitmap page(Activity reader) {
        return ((BitmapDrawable) ((ImageView) find(reader, "صفحة الكتاب")).getDrawable()).getBitmap();
    }

    private static void go(Activity reader, String page) {
        ((EditText) find(reader, "رقم الصفحة")).setText(page);
        find(reader, "انتقال").performClick();
    }
}
