/*
 * Shows the brush colors from ColorUtils as circles in a RecyclerView and keeps one selected
 * index. A click stores the clicked position, passes that color string to the ColorChangeListener,
 * then rebinds every row so the white background moves to the new selection.
 */
package com.welrozo.vintagecamera.util.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.CircleView;
import com.welrozo.vintagecamera.R;
import com.welrozo.vintagecamera.util.ColorUtils;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public List<String> colors;
    /**
     * Defaults to 0, so the first color is highlighted before any click.
     */
    public int selectedColorIndex;
    public ColorChangeListener onColorChanged;

    public ColorAdapter(ColorChangeListener colorChangeListener) {
        colors = ColorUtils.lstColorForBrush();
        onColorChanged = colorChangeListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleView color;

        ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);

            color.setOnClickListener(v -> {
                // getLayoutPosition is read at click time, so the index matches the row as it is
                // laid out now.
                selectedColorIndex = getLayoutPosition();
                onColorChanged.onChange(colors.get(selectedColorIndex));
                // A full rebind is needed because both the old and the new selected rows change
                // background.
                notifyDataSetChanged();
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each entry must be a string that Color.parseColor accepts, such as a "#RRGGBB" hex
        // value, or binding throws IllegalArgumentException.
        holder.color.setFillColor(Color.parseColor(colors.get(position)));
        holder.color.setStrokeColor(Color.parseColor(colors.get(position)));
        // The selected circle sits on a white background, while the others use their own color, so
        // no contrasting ring shows.
        if (selectedColorIndex == position) {
            holder.color.setBackgroundColor(Color.WHITE);
        } else {
            holder.color.setBackgroundColor(Color.parseColor(colors.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface ColorChangeListener {
        void onChange(String color);
    }
}
