/*
 * Callback that receives the AdjustAdapter.AdjustModel passed to onAdjustSelected.
 */
package com.welrozo.vintagecamera.util.adapter;

public interface AdjustListener{

    void onAdjustSelected(AdjustAdapter.AdjustModel adjust);
}
