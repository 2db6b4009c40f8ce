// Small replacement for the color picker library (com.flask.colorpicker): instead of a colour wheel it lays out
// `density` evenly spaced hues as clickable squares (rows of six); a tap selects that colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Extends LinearLayout and holds plain square Views; the library's ColorPickerView is a custom
 * View that draws its wheel itself.
 */
public class ColorPickerView extends LinearLayout {
    private final Integer[] colors;
    private int selectedColor;

    /**
     * Only FLOWER here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        setPadding(size / 2, size / 2, size / 2, 0);
        selectedColor = initialColor;
        colors = new Integer[density];
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            colors[i] = color;
            View choice = new View(context);
            choice.setBackgroundColor(color);
            choice.setOnClickListener(v -> {
                selectedColor = color;
                showSelection();
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, size / 8, size / 8);
            row.addView(choice, params);
        }
        showSelection();
    }

    /** The selected square is opaque, the others faded. */
    private void showSelection() {
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).setAlpha(colors[r * 6 + i] == selectedColor ? 1f : 0.5f);
            }
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
