// Stand-in for the helper of the services library that turns the outcome of a call into a task
// whose result is the given response.
package com.google.android.gms.common.internal;

import com.google.android.gms.k.f;

public final class ai {
    public static <R> f<R> a(f<?> outcome, R response) {
        Exception failure = outcome.getException();
        return new f<R>(failure == null ? response : null, failure);
    }
}
