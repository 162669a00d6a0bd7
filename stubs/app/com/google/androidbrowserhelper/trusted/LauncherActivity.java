package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.TrustedWebUtils;
import androidx.browser.trusted.Token;

/**
 * Stand-in for the Android Browser Helper library's launcher, which no registry here serves: opens
 * the activity's DEFAULT_URL meta-data as a Trusted Web Activity in a browser that offers Custom
 * Tabs, or in any browser when none does, then finishes.
 */
public class LauncherActivity extends Activity {
    static final String DEFAULT_URL = "android.support.customtabs.trusted.DEFAULT_URL";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            Uri url = Uri.parse(meta.getString(DEFAULT_URL));
            String browser = CustomTabsClient.getPackageName(this, null);
            if (browser == null) {
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            } else {
                // The delegation service serves notifications only to the browser kept here.
                DelegationService.tokenStore(this).store(Token.create(browser, getPackageManager()));
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                intent.intent.setPackage(browser).putExtra(TrustedWebUtils.EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, true);
                intent.launchUrl(this, url);
            }
        } catch (PackageManager.NameNotFoundException impossible) {
            throw new IllegalStateException(impossible);
        }
        finish();
    }
}
