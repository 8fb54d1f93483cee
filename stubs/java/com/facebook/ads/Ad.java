// Stand-in for the ad type of the second ad library, which its listeners receive.
package com.facebook.ads;

public interface Ad {
}
