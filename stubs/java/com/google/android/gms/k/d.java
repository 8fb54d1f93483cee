// Stand-in for the success listener of a task of the services library.
package com.google.android.gms.k;

public interface d {
    void onSuccess(Object result);
}
