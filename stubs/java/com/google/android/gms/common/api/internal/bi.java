// Stand-in for a listener holder of the services library: the listener, the looper it is called
// on, and b, the key it is registered under (see bm).
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public final class bi {
    public final Object listener;
    public final Looper looper;
    public final bm b;

    bi(Object listener, Looper looper, bm b) {
        this.listener = listener;
        this.looper = looper;
        this.b = b;
    }
}
