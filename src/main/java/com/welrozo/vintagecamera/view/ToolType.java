/*
 * Names the editor's tool panels, so one value can record which panel is open.
 */
package com.welrozo.vintagecamera.view;

/**
 * The editor's tools; NONE means no tool panel is open.
 */
public enum ToolType {
    FILTER, DUST, LIGHT, MASK, GRADIENT, ADJUST, TIME, NONE
}
