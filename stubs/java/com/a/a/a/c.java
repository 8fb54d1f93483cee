// Stands in for the colour-picker library's renderer factory: it gives the renderer for a wheel
// type. The one type there is, a circle of dots, gets the dot renderer.
package com.a.a.a;

public class c {

    public static com.a.a.b.c a(com.a.a.c_2.a_2 type) {
        return new com.a.a.b.c();
    }
}
