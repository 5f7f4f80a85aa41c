/*
 * Abstracts the activity operations a caller needs: starting intents, with or without a request
 * code, and reaching the package manager and both fragment managers.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;

interface ActivityHost {

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    PackageManager getPackageManager();

    FragmentManager getFragmentManager();

    android.support.v4.app.FragmentManager getSupportFragmentManager();
}
