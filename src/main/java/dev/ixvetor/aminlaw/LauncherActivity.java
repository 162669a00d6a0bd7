package dev.ixvetor.aminlaw;

/**
 * Inherits all launch behaviour from the library activity unchanged.
 */
public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {
}
