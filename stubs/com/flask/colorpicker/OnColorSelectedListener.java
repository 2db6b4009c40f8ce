// Small replacement for the color picker library (com.flask.colorpicker): told each time a colour is picked.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
