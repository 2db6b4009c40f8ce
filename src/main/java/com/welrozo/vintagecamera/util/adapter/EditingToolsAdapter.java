/*
 * Lists seven fixed editing tools in a RecyclerView, each with a label, a normal icon, a selected
 * icon and a ToolType, with at most one row highlighted. A tap first reports that tool's ToolType
 * to OnItemSelected and then toggles the highlight: tapping the highlighted row clears it to -1,
 * and tapping any other row moves it there. notifyDataSetChanged then rebinds every row, so
 * onBindViewHolder swaps the icon and text color to match selectedTool.
 */
package com.welrozo.vintagecamera.util.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrozo.vintagecamera.R;
import com.welrozo.vintagecamera.view.ToolType;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    public List<ToolModel> mToolList = new ArrayList<>();
    public OnItemSelected mOnItemSelected;
    /**
     * -1 means no tool is highlighted; it matches no position, so every row binds in normal style.
     */
    public int selectedTool = -1;

    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;

        // The order of these adds sets both the display order and the positions that selectedTool
        // refers to.
        mToolList.add(new ToolModel("Filter", R.drawable.ic_filter, R.drawable.ic_filter_selected, ToolType.FILTER));
        mToolList.add(new ToolModel("Dust", R.drawable.ic_dust,R.drawable.ic_dust_selected,  ToolType.DUST));
        mToolList.add(new ToolModel("Light", R.drawable.ic_light,R.drawable.ic_light_selected,  ToolType.LIGHT));
        mToolList.add(new ToolModel("Mask", R.drawable.ic_mask, R.drawable.ic_mask_selected, ToolType.MASK));
        mToolList.add(new ToolModel("Gradient", R.drawable.ic_gradient, R.drawable.ic_gradient_selected, ToolType.GRADIENT));
        mToolList.add(new ToolModel("Adjust", R.drawable.ic_adjust,R.drawable.ic_adjust_selected, ToolType.ADJUST));
        mToolList.add(new ToolModel("Time", R.drawable.ic_calendar,R.drawable.ic_calendar_selected, ToolType.TIME));
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    static class ToolModel {
        public String mToolName;
        public int mToolIcon;
        public int mToolIconSelected;
        public ToolType mToolType;

        /**
         * Takes the normal icon first and the selected icon second; swapping them would invert the
         * highlight.
         */
        ToolModel(String toolName, int toolIcon,int toolIconSelected, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
            mToolIconSelected = toolIconSelected;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        LinearLayout wrapTool;

        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.imgToolIcon);
            txtTool = itemView.findViewById(R.id.txtTool);

            wrapTool = itemView.findViewById(R.id.wrapTool);
            wrapTool.setOnClickListener(v -> {
                // The listener is called on every tap, including one that clears the highlight, so
                // tapping the same row twice delivers its ToolType twice.
                mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                // Example: with selectedTool 2, tapping row 2 sets it to -1, and then tapping row
                // 4 sets it to 4.
                if (selectedTool == getLayoutPosition()){
                    selectedTool = -1;//reset normal
                } else {
                    selectedTool = getLayoutPosition();
                }
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ToolModel item = mToolList.get(position);
        holder.txtTool.setText(item.mToolName);
        if (position == selectedTool) {
            // Both branches set the icon and the text color, so a recycled holder never keeps the
            // previous row's style.
            holder.imgToolIcon.setImageResource(item.mToolIconSelected);
            holder.txtTool.setTextColor(Color.parseColor("#00aeef"));
        } else {
            holder.imgToolIcon.setImageResource(item.mToolIcon);
            holder.txtTool.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

}
