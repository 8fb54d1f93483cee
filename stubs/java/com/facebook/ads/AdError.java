// Stand-in for the error the second ad library reports when an ad cannot be loaded.
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
