/*
 * Starts the app from the launch intent the package manager returns, which checks both that the
 * launcher entry leads to the library screen and what that screen shows. It checks the logo
 * resource, one offline button per book in a fixed order, each button passing its index to the
 * reader, and a button that opens the site through LauncherActivity.
 */
package dev.ixvetor.aminlaw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineHomeActivityTest {
    @Test
    public void launcherShowsTheLibraryWhoseButtonsOpenEachBookAndTheSite() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OfflineHomeActivity home = Robolectric.buildActivity(OfflineHomeActivity.class, launch).setup().get();
        View screen = home.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "شعار مكتب نادر فهمي", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // getCreatedFromResId shows the image was loaded from office_logo rather than some other
        // drawable.
        assertEquals(R.drawable.office_logo, shadowOf(((ImageView) found.get(0)).getDrawable()).getCreatedFromResId());

        String[] titles = {"التوقيع وسبب الالتزام", "اليمين الحاسمة", "قانون العمل المصري والسعودي"};
        found.clear();
        // Matching is by contained text, so this one phrase finds every book button and nothing
        // else.
        screen.findViewsWithText(found, "قراءة دون إنترنت", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(titles.length, found.size());
        for (int book = 0; book < titles.length; book++) {
            assertEquals(titles[book] + " — قراءة دون إنترنت", ((Button) found.get(book)).getText().toString());
            found.get(book).performClick();
            Intent reader = shadowOf(home).getNextStartedActivity();
            assertEquals(OfflinePdfActivity.class.getName(), reader.getComponent().getClassName());
            // The book extra equals the button's position. For example, the third button found
            // sends 2, so layout order and the reader's book numbering must agree.
            assertEquals(book, reader.getIntExtra("book", -1));
        }

        found.clear();
        screen.findViewsWithText(found, "فتح الموقع", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
