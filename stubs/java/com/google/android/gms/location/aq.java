// Stand-in for the registration of location updates of the services library: the holder of the
// callback and its looper, and the request (interval, priority). The third argument is the same
// holder again and is not used.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.bi;
import com.google.android.gms.internal.zzchl;

public final class aq {
    final bi holder;
    final LocationRequest request;

    public aq(bi holder, zzchl request, bi callbackHolder) {
        this.holder = holder;
        this.request = request.request;
    }
}
