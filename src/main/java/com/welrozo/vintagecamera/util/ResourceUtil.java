/*
 * Builds the five effect groups shown by the editor's tool lists. Each public getter passes
 * group's name, its type key, a default intensity and a flat run of name, colour and rule triples
 * to group. group turns every triple into a FilterConfig that shares the group's type and
 * intensity. The thumbnail index follows the triple's position.
 */
package com.welrozo.vintagecamera.util;

import android.graphics.Color;

import com.welrozo.vintagecamera.util.bean.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect groups. Each call builds a new list, so every adapter owns its entries. Entry 0 is
 * "None" with an empty config; configs are rule strings of the GPU filter library whose {0} takes
 * the intensity, and texture names are asset paths.
 */
public class ResourceUtil {

    public static List<FilterConfig> getFilterConfig() {
        // Type 0 with a default intensity of 100; these rules have no {0}, so the intensity does
        // not change their text.
        return group("filter", 0, 100,
                "None", "#9E9E9E", "",
                "Retro", "#8D6E63", "@curve RGB(0, 20)(128, 140)(255, 235) @adjust saturation 0.8",
                "Fade", "#78909C", "@adjust contrast 0.8 @adjust brightness 0.08",
                "Warm", "#EF6C00", "@adjust whitebalance 0.3 1",
                "Cold", "#0277BD", "@adjust whitebalance -0.3 1",
                "Mono", "#212121", "@adjust saturation 0");
    }

    public static List<FilterConfig> getLightConfig() {
        // Type 1; light overlays start at intensity 80.
        return group("light", 1, 80,
                "None", "#9E9E9E", "",
                "Sun", "#FFB300", "@blend sr light/light_1.png {0}",
                "Flare", "#FF7043", "@blend add light/light_2.png {0}",
                "Leak", "#E53935", "@blend sr light/light_3.png {0}",
                "Glow", "#FDD835", "@blend sl light/light_4.png {0}",
                "Dawn", "#F48FB1", "@blend sr light/light_5.png {0}");
    }

    public static List<FilterConfig> getDustConfig() {
        // Type 2 with a default intensity of 100.
        return group("dust", 2, 100,
                "None", "#9E9E9E", "",
                "Grain", "#BDBDBD", "@blend sr dust/dust_1.png {0}",
                "Scratch", "#A1887F", "@blend sr dust/dust_2.png {0}",
                "Film", "#6D4C41", "@blend ol dust/dust_3.png {0}",
                "Paper", "#D7CCC8", "@blend mp dust/dust_4.png {0}",
                "Old", "#795548", "@blend sl dust/dust_5.png {0}");
    }

    public static List<FilterConfig> getGradientConfig() {
        // Type 3; gradients start at intensity 40.
        return group("gradient", 3, 40,
                "None", "#9E9E9E", "",
                "Rose", "#EC407A", "@blend sl gradient/gradient_1.png {0}",
                "Ocean", "#26A69A", "@blend ol gradient/gradient_2.png {0}",
                "Dusk", "#7E57C2", "@blend sl gradient/gradient_3.png {0}",
                "Lime", "#9CCC65", "@blend mix gradient/gradient_4.png {0}",
                "Sky", "#42A5F5", "@blend sl gradient/gradient_5.png {0}");
    }

    public static List<FilterConfig> getMaskConfig() {
        // Type 4; masks start at the lowest default, 25.
        return group("mask", 4, 25,
                "None", "#9E9E9E", "",
                "Vignette", "#37474F", "@blend mp mask/mask_1.png {0}",
                "Frame", "#5D4037", "@blend mix mask/mask_2.png {0}",
                "Shade", "#546E7A", "@blend mp mask/mask_3.png {0}",
                "Blue", "#1565C0", "@blend ol mask/mask_4.png {0}",
                "Halo", "#E0E0E0", "@blend sr mask/mask_5.png {0}");
    }

    /**
     * Builds a group from (name, label colour, config) triples; entry n shows the thumbnail
     * thumb/<group>_<n>.png and the last entry is marked last.
     */
    private static List<FilterConfig> group(String group, int type, int intensive, String... entries) {
        List<FilterConfig> list = new ArrayList<>();
        // Steps three at a time, so entries must come in complete triples, or the colour or rule
        // lookup runs past the end of the array.
        for (int i = 0; i < entries.length; i += 3) {
            FilterConfig entry = new FilterConfig();
            entry.setName(entries[i]);
            // Color.parseColor throws IllegalArgumentException for a malformed colour string.
            entry.setColor(Color.parseColor(entries[i + 1]));
            entry.setConfig(entries[i + 2]);
            // The index is the triple number: in getLightConfig the triple at i = 6 is "Flare",
            // giving thumb/light_2.png.
            entry.setAssetUrl("file:///android_asset/thumb/" + group + "_" + i / 3 + ".png");
            entry.setIntensive(intensive);
            entry.setType(type);
            // True only for the final triple: with 6 triples (18 strings) that is i = 15.
            entry.setLastItem(i + 3 == entries.length);
            list.add(entry);
        }
        return list;
    }
}
