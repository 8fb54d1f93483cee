// Stand-in for the listener holders of the services library. a(listener, looper, tag) makes the
// holder of a listener and the looper it is called on; a bm is the key (listener and tag) under
// which that registration is kept and later removed.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public final class bm {
    private final Object listener;
    private final String tag;

    private bm(Object listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    public static bi a(Object listener, Looper looper, String tag) {
        return new bi(listener, looper, new bm(listener, tag));
    }

    public static bm a(Object listener, String tag) {
        return new bm(listener, tag);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof bm && ((bm) other).listener == this.listener && ((bm) other).tag.equals(this.tag);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.listener) * 31 + this.tag.hashCode();
    }
}
