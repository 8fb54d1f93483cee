// Stand-in for the failure listener of a task of the services library.
package com.google.android.gms.k;

public interface c {
    void onFailure(Exception exception);
}
