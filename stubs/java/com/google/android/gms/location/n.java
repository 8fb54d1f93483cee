// Stand-in for the location settings request of the services library and its builder a_2: the
// location requests to check (a), whether to always show the prompt (b) and whether Bluetooth
// scanning is needed (c). The fourth constructor argument is not used.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class n {
    final List<LocationRequest> requests;
    final boolean alwaysShow;
    final boolean needBle;

    public n(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object unused) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
    }

    public static final class a_2 {
        public final ArrayList<LocationRequest> a = new ArrayList<>();
        public boolean b;
        public boolean c;
    }
}
