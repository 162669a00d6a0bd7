/*
 * Tests the launcher's two ways of opening the site. With no browser offering Custom Tabs, it
 * hands the site to a plain view intent and finishes. With installBrowser's fake browser, it opens
 * the site in that browser, and the app's delegation service then accepts notification calls only
 * from the uid mapped to that browser. installBrowser has to run before the activity is built,
 * because the launcher looks for its browser when it is created.
 */
package dev.ixvetor.aminlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.support.customtabs.trusted.ITrustedWebActivityService;

import androidx.browser.trusted.TrustedWebActivityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String BROWSER = "org.example.browser";
    /**
     * The uid that setPackagesForUid ties to BROWSER. BROWSER_UID + 1 is tied to another package,
     * so calls made under it must be refused.
     */
    private static final int BROWSER_UID = 10077;
    private static final String SITE = "https://law-office.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensTheSiteInAnyBrowserWhenNoneOffersCustomTabs() {
        // setup takes the activity through create, start and resume. With no Custom Tabs service
        // installed, the launcher can only start a plain ACTION_VIEW for the site. Robolectric
        // records that intent even though nothing here resolves it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SITE, view.getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void onlyTheVerifiedBrowserPostsListsAndCancelsNotifications() throws Exception {
        installBrowser();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With a Custom Tabs browser present, the site is aimed at that browser's package rather
        // than left for the system to choose.
        Intent tab = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BROWSER, tab.getPackage());
        assertEquals(SITE, tab.getDataString());

        // The service is resolved inside the app's own package, which checks that
        // DelegationService is declared for this action. The same intent is then handed to onBind.
        Intent bind = new Intent(TrustedWebActivityService.ACTION_TRUSTED_WEB_ACTIVITY_SERVICE).setPackage(app.getPackageName());
        assertEquals(DelegationService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // asInterface returns the local binder object directly, so each call below runs in this
        // thread and sees the uid that ShadowBinder sets.
        ITrustedWebActivityService service = ITrustedWebActivityService.Stub.asInterface(
            Robolectric.buildService(DelegationService.class, bind).create().get().onBind(bind));
        // Bundle keys of the trusted web activity protocol. The tag and id together name one
        // notification, which is why cancelling with the same bundle removes it.
        String key = "android.support.customtabs.trusted.";
        Bundle args = new Bundle();
        args.putString(key + "PLATFORM_TAG", "hearing");
        args.putInt(key + "PLATFORM_ID", 7);
        args.putParcelable(key + "NOTIFICATION", new Notification.Builder(app, "site").setContentTitle("موعد").build());
        args.putString(key + "CHANNEL_NAME", "الجلسات");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // The service maps the calling uid to its package and checks that package against the
        // browser the launcher kept.
        ShadowBinder.setCallingUid(BROWSER_UID);
        service.notifyNotificationWithChannel(args);
        assertEquals("موعد", shadowOf(notifications).getNotification("hearing", 7).extras.getString(Notification.EXTRA_TITLE));
        // One notification was posted, so the active list holds exactly one.
        assertEquals(1, service.getActiveNotifications().getParcelableArray(key + "ACTIVE_NOTIFICATIONS").length);
        service.cancelNotification(args);
        assertEquals(0, shadowOf(notifications).size());

        // A caller from any other package is refused before anything is posted, so the manager
        // stays empty.
        ShadowBinder.setCallingUid(BROWSER_UID + 1);
        assertThrows(SecurityException.class, () -> service.notifyNotificationWithChannel(args));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** A browser, signed, that handles web links and offers the Custom Tabs service. */
    private void installBrowser() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.signingInfo = new SigningInfo();
        shadowOf(browser.signingInfo).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        packages.installPackage(browser);
        packages.setPackagesForUid(BROWSER_UID, BROWSER);
        packages.setPackagesForUid(BROWSER_UID + 1, "org.example.other");
        ComponentName web = new ComponentName(BROWSER, BROWSER + ".Web");
        packages.addActivityIfNotPresent(web);
        // CustomTabsClient finds browsers through a view intent for an http URI, so this filter,
        // with the default category, is what makes the package count as a browser.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        packages.addIntentFilterForActivity(web, links);
        ComponentName tabs = new ComponentName(BROWSER, BROWSER + ".Tabs");
        packages.addServiceIfNotPresent(tabs);
        // Declaring a service for the Custom Tabs action is what marks this browser as offering
        // Custom Tabs.
        packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }
}
