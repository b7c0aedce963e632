/*
 * Single-screen activity that sets its title and shows one TextView with the app's version name,
 * taken from the package manager.
 */
package de.talnolor.updater;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import de.talnolor.android.avv.R;

/**
 * The update manager: shows the installed version of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_nav_title_updater);
        String version;
        try {
            // Looks up the app's own package; if the checked exception is thrown, the text shows
            // "?" in place of a version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.haf_info_version, version));
        // The TextView itself is the whole content view, with no layout resource.
        setContentView(text);
    }
}
