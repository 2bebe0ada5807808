// Replacement for the colour-picker library's interface of the same name (the library is not served here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
