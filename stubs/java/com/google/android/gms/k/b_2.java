// Stand-in for the completion listener of a task of the services library.
package com.google.android.gms.k;

public interface b_2<TResult> {
    void a(f<TResult> task);
}
