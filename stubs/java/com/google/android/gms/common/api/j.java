// Stand-in for the failure of the services library that the user can resolve: status 6, location
// settings not satisfied. a(activity) starts the resolution, the system location settings screen,
// for a result under request code 100.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class j extends b_2 {
    private static final int REQUEST_CODE = 100;

    public j(int statusCode) {
        super(statusCode);
    }

    public void a(Activity activity) throws IntentSender.SendIntentException {
        PendingIntent resolution = PendingIntent.getActivity(activity, REQUEST_CODE,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        activity.startIntentSenderForResult(resolution.getIntentSender(), REQUEST_CODE, null, 0, 0, 0);
    }
}
