// Stand-in for the task type of the services library: the outcome of a finished call, either a
// result or an exception. The calls standing in here finish at once, so the listeners given to
// a(...) are called straight away with that outcome.
package com.google.android.gms.k;

import android.app.Activity;

import com.google.android.gms.common.api.internal.cf;

public class f<TResult> {
    private final TResult result;
    private final Exception exception;

    public f(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    // The failure, or null when the call succeeded.
    public Exception getException() {
        return this.exception;
    }

    // Success listener
    public f<TResult> a(Activity activity, d listener) {
        if (this.exception == null) {
            listener.onSuccess(this.result);
        }
        return this;
    }

    // Failure listener
    public f<TResult> a(Activity activity, c listener) {
        if (this.exception != null) {
            listener.onFailure(this.exception);
        }
        return this;
    }

    // Completion listener
    public f<TResult> a(Activity activity, b_2<TResult> listener) {
        listener.a(this);
        return this;
    }

    // Continues with a task that keeps this outcome but drops the result.
    public f<Void> a(cf continuation) {
        return new f<Void>(null, this.exception);
    }
}
