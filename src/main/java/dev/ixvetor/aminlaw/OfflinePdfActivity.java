/*
 * Opens one bundled PDF chosen by the "book" index. On first use it copies the PDF from assets
 * into the cache, then renders one page at a time into a bitmap shown inside nested vertical and
 * horizontal scroll views. show is the only path that changes the page: it validates the number,
 * renders, swaps the bitmap, updates the status, input and buttons, and stores the page in
 * preferences. The page and zoom survive activity recreation through the saved instance state. The
 * renderer, descriptor and bitmap opened here are released in onDestroy.
 */
package dev.ixvetor.aminlaw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Native page-by-page PDF reader backed only by local assets. */
public class OfflinePdfActivity extends Activity {
    /**
     * Index into FILES and TITLES; onCreate rejects out-of-range values.
     */
    private int book;
    /**
     * Zero-based index of the page on screen.
     */
    private int current;
    /**
     * Render scale, held between 0.75 and 2 in steps of 0.25.
     */
    private float zoom = 1.0f;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    /**
     * Bitmap currently displayed; it is recycled when replaced and on destroy.
     */
    private Bitmap bitmap;
    private ImageView image;
    private ScrollView vertical;
    private HorizontalScrollView horizontal;
    private TextView status;
    private EditText pageInput;
    private Button previous;
    private Button next;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A missing extra yields -1, which the range check turns into finish.
        book = getIntent().getIntExtra("book", -1);
        if (book < 0 || book >= OfflineHomeActivity.FILES.length) {
            finish();
            return;
        }
        // Clamps a restored zoom to the same range the zoom buttons enforce.
        if (state != null) zoom = Math.max(.75f, Math.min(2f, state.getFloat("zoom", 1f)));

        try {
            String asset = OfflineHomeActivity.FILES[book];
            File local = new File(getCacheDir(), "book-v2-" + asset);
            // A file under this name is taken as a complete copy, because only a finished copy is
            // ever renamed to it.
            if (!local.exists()) {
                // Copy the bundled asset into the cache so it can be opened as a file.
                File partialFile = new File(getCacheDir(), "book-v2-" + asset + ".tmp");
                try (InputStream source = getAssets().open("books/" + asset);
                     OutputStream target = new FileOutputStream(partialFile)) {
                    byte[] buffer = new byte[32 * 1024];
                    int count;
                    while ((count = source.read(buffer)) != -1) target.write(buffer, 0, count);
                }
                // An interrupted copy leaves only the .tmp file, so the next launch copies again
                // instead of opening a truncated book.
                if (!partialFile.renameTo(local)) throw new IOException("Cannot prepare local book");
            }
            descriptor = ParcelFileDescriptor.open(local, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // Saved instance state takes priority over the page stored in preferences under the
            // asset name.
            current = state != null
                ? state.getInt("page", 0)
                : getPreferences(MODE_PRIVATE).getInt(asset, 0);
            // Clamps into range: a stored 50 in a 40-page book becomes 39. With zero pages the
            // result is 0, and show then reports it as out of range.
            current = Math.max(0, Math.min(current, renderer.getPageCount() - 1));

            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setFitsSystemWindows(true);
            root.setBackgroundColor(Color.rgb(251, 248, 241));
            root.setPadding(8, 8, 8, 8);

            TextView title = new TextView(this);
            title.setText(OfflineHomeActivity.TITLES[book]);
            title.setTextSize(20);
            title.setGravity(Gravity.CENTER);
            root.addView(title);

            status = new TextView(this);
            status.setGravity(Gravity.CENTER);
            root.addView(status);

            LinearLayout nav = new LinearLayout(this);
            nav.setGravity(Gravity.CENTER);
            // previous and next are kept as fields so show can enable and disable them.
            previous = addButton(nav, "السابق", () -> show(current - 1));
            pageInput = new EditText(this);
            pageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            pageInput.setSingleLine(true);
            pageInput.setContentDescription("رقم الصفحة");
            pageInput.setMinEms(3);
            nav.addView(pageInput);
            addButton(nav, "انتقال", () -> {
                try {
                    // The user types a one-based number, so "5" becomes index 4. Empty or
                    // non-numeric text throws and shows the toast instead.
                    int page = Integer.parseInt(pageInput.getText().toString()) - 1;
                    show(page);
                } catch (NumberFormatException invalid) {
                    toast("أدخل رقم صفحة صحيحًا");
                }
            });
            next = addButton(nav, "التالي", () -> show(current + 1));
            root.addView(nav);

            LinearLayout tools = new LinearLayout(this);
            tools.setGravity(Gravity.CENTER);
            // Each tap steps the zoom by 0.25 within its bounds, then re-renders the current page
            // at the new width.
            addButton(tools, "−", () -> { zoom = Math.max(.75f, zoom - .25f); show(current); });
            addButton(tools, "+", () -> { zoom = Math.min(2f, zoom + .25f); show(current); });
            addButton(tools, "المكتبة", this::finish);
            root.addView(tools);

            vertical = new ScrollView(this);
            horizontal = new HorizontalScrollView(this);
            image = new ImageView(this);
            image.setContentDescription("صفحة الكتاب");
            image.setAdjustViewBounds(true);
            // Nesting the scroll views allows two-axis panning when a zoomed page is wider than
            // the screen.
            horizontal.addView(image);
            vertical.addView(horizontal);
            // Zero height with weight 1 gives the page area all the height left below the
            // controls.
            root.addView(vertical, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
            show(current);
        } catch (IOException | RuntimeException error) {
            toast("تعذر فتح النسخة المحلية. أعد المحاولة من المكتبة.");
            finish();
        }
    }

    private Button addButton(LinearLayout row, String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setTextSize(14);
        b.setOnClickListener(v -> action.run());
        // Zero width with equal weight spreads the buttons evenly across the row.
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return b;
    }

    /**
     * Takes a zero-based page number. Out-of-range numbers only show a toast and leave the current
     * state unchanged.
     */
    private void show(int pageNumber) {
        if (renderer == null) return;
        if (pageNumber < 0 || pageNumber >= renderer.getPageCount()) {
            toast("رقم الصفحة خارج نطاق الكتاب");
            return;
        }
        try (PdfRenderer.Page page = renderer.openPage(pageNumber)) {
            // The width is the screen width times zoom, clamped to 320–2048 px. For example, 1080
            // px at zoom 2 gives 2160, which is capped to 2048; a 595×842 page then gets a height
            // of 2898.
            int width = Math.min(2048, Math.max(320,
                (int) (getResources().getDisplayMetrics().widthPixels * zoom)));
            int height = Math.max(1, (int) ((double) width * page.getHeight() / page.getWidth()));
            Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // render draws over the bitmap's existing contents, so erasing to white first keeps
            // pages without a background from showing as transparent.
            rendered.eraseColor(Color.WHITE);
            page.render(rendered, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            image.setImageBitmap(rendered);
            // The old bitmap is recycled only after the view holds the new one.
            if (bitmap != null) bitmap.recycle();
            bitmap = rendered;
            // Scroll resets only on a page change, so zooming keeps the scroll position; post
            // delays the reset until the new image has been laid out.
            boolean changedPage = current != pageNumber;
            current = pageNumber;
            pageInput.setText(String.valueOf(current + 1));
            status.setText(getString(R.string.offline_page_status, current + 1, renderer.getPageCount()));
            if (changedPage) vertical.post(() -> {
                vertical.scrollTo(0, 0);
                horizontal.scrollTo(0, 0);
            });
            previous.setEnabled(current > 0);
            next.setEnabled(current + 1 < renderer.getPageCount());
            // Stores the page on every successful render so the book reopens there.
            getPreferences(MODE_PRIVATE).edit().putInt(OfflineHomeActivity.FILES[book], current).apply();
        } catch (RuntimeException error) {
            toast("تعذر عرض الصفحة");
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saved zero-based, matching how onCreate reads it back.
        state.putInt("page", current);
        state.putFloat("zoom", zoom);
    }

    @Override
    protected void onDestroy() {
        // Detaches the bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap.
        if (image != null) image.setImageDrawable(null);
        if (bitmap != null) bitmap.recycle();
        if (renderer != null) renderer.close();
        if (descriptor != null) {
            try { descriptor.close(); } catch (IOException ignored) {}
        }
        super.onDestroy();
    }
}
