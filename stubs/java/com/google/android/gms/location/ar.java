// Stand-in for the removal of location updates of the services library: the client and the key
// the registration is kept under.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.bm;

public final class ar {
    final g client;
    final bm key;

    public ar(g client, bm key) {
        this.client = client;
        this.key = key;
    }
}
