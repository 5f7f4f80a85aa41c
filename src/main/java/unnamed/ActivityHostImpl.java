/*
 * Implements the activity host by forwarding each call to the wrapped Activity. The two
 * fragment-manager getters return null instead of failing when a manager is unavailable, so
 * callers must check for null before using the result.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

class ActivityHostImpl implements ActivityHost {

    final ActivityHostOwner owner;
    final Activity activity;

    ActivityHostImpl(ActivityHostOwner owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public PackageManager getPackageManager() {
        return activity.getPackageManager();
    }

    @Override
    public android.app.FragmentManager getFragmentManager() {
        android.app.FragmentManager fragmentManager = null;
        // Platforms whose Activity lacks getFragmentManager throw NoSuchMethodError here, and it
        // is swallowed so the method returns null.
        try {
            fragmentManager = activity.getFragmentManager();
        } catch (NoSuchMethodError e) {}
        return fragmentManager;
    }

    @Override
    public android.support.v4.app.FragmentManager getSupportFragmentManager() {
        // Only a FragmentActivity has a support fragment manager; any other activity yields null.
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }
}
