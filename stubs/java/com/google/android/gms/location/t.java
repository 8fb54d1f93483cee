// Stand-in for the settings client of the services library, bound to an activity.
package com.google.android.gms.location;

import android.app.Activity;

public final class t extends com.google.android.gms.common.api.f {
    t(Activity activity) {
        super(activity);
    }
}
