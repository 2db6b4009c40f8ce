// Small replacement for the color picker library (com.flask.colorpicker): the dialog's OK listener, handed the
// picked colour and all the choices.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
