// Stand-in for the exception of the services library that carries a failed call's status, whose
// code getStatusCode() gives.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super("Status code " + status.getStatusCode());
        this.status = status;
    }

    public int getStatusCode() {
        return this.status.getStatusCode();
    }
}
