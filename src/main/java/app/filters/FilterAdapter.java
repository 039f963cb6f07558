/*
 * Shows filter entries as rows with a rounded icon and a name, and highlights the row at
 * selectedPosition. setFilters replaces the list and setSelectedPosition moves the highlight. Both
 * of these, and any click that changes the selection, call notifyDataSetChanged, so every visible
 * row is rebound and the old highlight is cleared. Clicks are reported through the listener given
 * to the constructor.
 */
package app.filters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import model.FilterItem;

import utils.ImageUtils;

import java.util.ArrayList;

import monster.cloud.famousplacephotoeditor.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public interface FilterSelectListener{
        void onFilterSelected(int position, FilterItem item);
        void onSelectedFilterTapped(int position);
    }

    /**
     * Starts empty, so getItemCount is 0 until setFilters runs. setFilters keeps the caller's list
     * object, so later edits to that list show only after another notify.
     */
    private ArrayList<FilterItem> filters = new ArrayList<>();
    /**
     * Defaults to 0, so the first entry starts highlighted. No range check is made.
     */
    public int selectedPosition = 0;
    public FilterSelectListener listener;
    private Context context;

    public FilterAdapter(Context context, FilterSelectListener listener){
        this.context = context;
        this.listener = listener;
    }


    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.filter2_item_filter,parent, false));
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, int position) {
        FilterItem item = filters.get(position);

        // The icon is decoded on every bind and given 2 dp corners, converted to pixels for the
        // screen density.
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), item.getIconRes());
        dr.setCornerRadius(ImageUtils.dpToPx(context, 2));
        holder.thumbnail.setImageDrawable(dr);

        holder.nameLabel.setText(item.getName());
        // Both branches set visibility and colour, because a recycled holder still carries the
        // previous row's state.
        if(position ==selectedPosition){
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.nameLabel.setTextColor(Color.parseColor("#6cc5ff"));
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
            holder.nameLabel.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. Tapping a new row moves the selection
                // and reports it. Tapping the selected row again reports onSelectedFilterTapped,
                // except for row 0, where nothing happens. Examples: with 2 selected, tapping 2
                // gives tapped(2); with 0 selected, tapping 0 does nothing.
                if(selectedPosition != position){
                    selectedPosition = position;
                    listener.onFilterSelected(position, item);
                    notifyDataSetChanged();
                }else if (position !=0){
                    listener.onSelectedFilterTapped(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public void setSelectedPosition(int position){
        FilterAdapter.this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return FilterAdapter.this.selectedPosition;
    }

    public void setFilters(ArrayList<FilterItem> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        ImageView thumbnail;
        TextView nameLabel;
        public FilterViewHolder(View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.imgSelected);
            thumbnail = itemView.findViewById(R.id.filter2_imgBitMap);
            nameLabel = itemView.findViewById(R.id.filter2_tvName);
        }
    }
}
