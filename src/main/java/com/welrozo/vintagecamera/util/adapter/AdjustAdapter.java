/*
 * RecyclerView adapter listing a fixed set of image adjustments by name and highlighting the
 * selected one. The index of the selected model is shared between the row click handler, which
 * updates it, passes that model to the AdjustListener and rebinds every row, and onBindViewHolder,
 * which colours rows by it. getFilterConfig turns all models into one adjust chain that the filter
 * library can read.
 */
package com.welrozo.vintagecamera.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrozo.vintagecamera.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {

    private List<AdjustModel> adjustModels = new ArrayList<>();
    private AdjustListener adjustListener;
    /**
     * Starts at 0, so the first adjustment is the current one until another is clicked.
     */
    private int selectedIndex = 0;

    public AdjustAdapter(Context context, AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
        // Words of the GPU filter library's "@adjust <rule> <value>" rules; each range's middle
        // leaves the image unchanged.
        adjustModels.add(new AdjustModel("Brightness", "brightness", -1f, 1f));
        adjustModels.add(new AdjustModel("Contrast", "contrast", 0f, 2f));
        adjustModels.add(new AdjustModel("Saturation", "saturation", 0f, 2f));
        adjustModels.add(new AdjustModel("Exposure", "exposure", -2f, 2f));
        adjustModels.add(new AdjustModel("Sharpen", "sharpen", -1f, 1f));
    }

    /**
     * One adjustment: its label, its rule word, the allowed value range and the value written into
     * the chain.
     */
    public static class AdjustModel {
        public String name;
        public String rule;
        public float minValue;
        public float maxValue;
        public float originValue;

        AdjustModel(String name, String rule, float minValue, float maxValue) {
            this.name = name;
            this.rule = rule;
            this.minValue = minValue;
            this.maxValue = maxValue;
            // Midpoint of the range: brightness -1..1 gives 0, contrast 0..2 gives 1.
            this.originValue = (minValue + maxValue) / 2f;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAdjust;

        ViewHolder(View itemView) {
            super(itemView);
            txtAdjust = itemView.findViewById(R.id.txtAdjust);
            itemView.setOnClickListener(v -> {
                // Layout position maps the clicked row to its model.
                selectedIndex = getLayoutPosition();
                adjustListener.onAdjustSelected(adjustModels.get(selectedIndex));
                // Rebinds every row so the previous highlight goes back to black and the new one
                // turns blue.
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adjust_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtAdjust.setText(adjustModels.get(position).name);
        // Colour depends only on position, so recycled rows are always repainted correctly.
        if (position == selectedIndex) {
            holder.txtAdjust.setTextColor(Color.parseColor("#00aeef"));
        } else {
            holder.txtAdjust.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return adjustModels.size();
    }

    /**
     * Returns the model at the shared index, the first one until a row is clicked.
     */
    public AdjustModel getCurrentAdjustModel() {
        return adjustModels.get(selectedIndex);
    }

    /**
     * The adjust chain from every model's current value, e.g. "@adjust brightness 0.0 @adjust contrast 1.0 ...".
     */
    public String getFilterConfig() {
        String config = "";
        for (AdjustModel model : adjustModels) {
            // Rules follow the list order with a space after each; trim removes only the final
            // space, so the chain ends with "@adjust sharpen 0.0".
            config += "@adjust " + model.rule + " " + model.originValue + " ";
        }
        return config.trim();
    }
}
