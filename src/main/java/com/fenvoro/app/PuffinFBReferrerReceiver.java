package com.fenvoro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Receives the store's INSTALL_REFERRER broadcast and keeps its "referrer" extra in the default
 * preferences, where HomePagePresenter reads it on the next start and hands it to the engine.
 */
public class PuffinFBReferrerReceiver extends BroadcastReceiver {

    /** Key of the stored referrer in the default preferences. */
    public static final String REFERRER_PREF_KEY = "install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(REFERRER_PREF_KEY, referrer).apply();
        }
    }
}
