// Stands in for the colour-picker library's "colour selected" listener: the positive button hands
// it the chosen colour and the picker's colour list.
package com.a.a.a;

public interface a_2 {

    void a(int selectedColor, Integer[] allColors);
}
