// Stand-in for the continuation of the services library that turns the outcome of removing
// location updates into a task without a result (see com.google.android.gms.k.f.a(cf)).
package com.google.android.gms.common.api.internal;

public final class cf {
}
