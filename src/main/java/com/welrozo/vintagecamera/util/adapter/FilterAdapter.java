/*
 * Shows a list of FilterConfig entries, supplied by the caller, as thumbnails with names and marks
 * one selected entry with a check icon. Each row's name background takes the config's color, Glide
 * loads its image from the config's asset URL, and its right margin is 15 dp for the entry flagged
 * as last and 1 dp otherwise. A click records the position, hands that FilterConfig to
 * FilterListener, and rebinds all rows so the check moves. setSelectedFilterIndex changes the mark
 * only for rows bound afterwards.
 */
package com.welrozo.vintagecamera.util.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrozo.vintagecamera.R;
import com.welrozo.vintagecamera.util.SystemUtil;
import com.welrozo.vintagecamera.util.bean.FilterConfig;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public List<FilterConfig> filterEffects;
    public FilterListener mFilterListener;
    /**
     * Starts at 0, so the first filter shows the check before any click.
     */
    public int selectedFilterIndex = 0;
    private int fifteenDp;
    private int oneDp;
    private Context context;

    public FilterAdapter(Context context, FilterListener filterListener, List<FilterConfig> filterEffects) {
        this.context = context;
        this.mFilterListener = filterListener;
        this.filterEffects = filterEffects;
        // fifteenDp is the last item's right margin. All other items get 1 dp.
        fifteenDp = SystemUtil.dpToPx(context, 15);
        oneDp = SystemUtil.dpToPx(context, 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filterView, check;
        TextView name;
        LinearLayout wrap;


        ViewHolder(View itemView) {
            super(itemView);
            filterView = itemView.findViewById(R.id.filterView);
            name = itemView.findViewById(R.id.name);
            wrap = itemView.findViewById(R.id.wrap);
            check = itemView.findViewById(R.id.check);

            itemView.setOnClickListener(v -> {
                // Clicking the row that is already selected still calls the listener; nothing
                // toggles off.
                selectedFilterIndex = getLayoutPosition();
                mFilterListener.onFilterSelected(filterEffects.get(selectedFilterIndex));
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false));
    }

    /**
     * Returns the adapter's own list field, so changes to it alter what the rows show.
     */
    public List<FilterConfig> getFilterEffects() {
        return filterEffects;
    }

    public void setSelectedFilterIndex(int selectedFilterIndex) {
        // Only stores the index; the check moves when the rows are next bound.
        this.selectedFilterIndex = selectedFilterIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(filterEffects.get(position).getName());
        holder.name.setBackgroundColor(filterEffects.get(position).getColor());
        if (selectedFilterIndex == position) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        // Glide loads the image asynchronously into this holder's ImageView and replaces any image
        // left from the row it showed before.
        Glide.with(context)
                .load(Uri.parse(filterEffects.get(position).getAssetUrl()))
                .centerCrop()
                .into(holder.filterView);

        // The cast relies on wrap's parent supplying MarginLayoutParams, otherwise it throws
        // ClassCastException. Both branches assign the margin so a recycled holder does not keep
        // the last item's 15 dp.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.wrap.getLayoutParams();
        if (filterEffects.get(position).isLastItem()) {
            params.rightMargin = fifteenDp;
        } else {
            params.rightMargin = oneDp;
        }
    }

    @Override
    public int getItemCount() {
        return filterEffects.size();
    }

    public int getSelectedFilterIndex() {
        return selectedFilterIndex;
    }

    public interface FilterListener {
        void onFilterSelected(FilterConfig filterEffect);
    }


}
