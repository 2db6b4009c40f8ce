/*
 * Supplies the fixed palette of brush colours as hex strings, in display order.
 */
package com.welrozo.vintagecamera.util;

import java.util.Arrays;
import java.util.List;

public class ColorUtils {

    /**
     * Brush colours in the "#RRGGBB" form Color.parseColor accepts.
     */
    public static List<String> lstColorForBrush() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove colours.
        return Arrays.asList("#FF7700", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0", "#000000");
    }
}
