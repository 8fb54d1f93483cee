// Stand-in for the failure listener of a task of the services library.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
