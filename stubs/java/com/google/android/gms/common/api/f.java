// Stand-in for the API client base of the services library. It is bound to the context whose
// system services the location stand-ins use, and zzahw() gives that client.
package com.google.android.gms.common.api;

import android.content.Context;

public class f {
    public final Context context;

    public f(Context context) {
        this.context = context;
    }

    public f zzahw() {
        return this;
    }
}
