// Stand-in for the exception of the services library that carries a failed call's status code,
// which a() gives.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int a() {
        return this.statusCode;
    }
}
