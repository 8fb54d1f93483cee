// Stand-in for the helper of the services library that picks the looper for location callbacks:
// the given one, or the main looper when there is none.
package com.google.android.gms.internal;

import android.os.Looper;

public final class zzchz {
    public static Looper zzb(Looper looper) {
        return looper != null ? looper : Looper.getMainLooper();
    }
}
