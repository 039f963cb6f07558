/*
 * Lists the overlay thumbnails from the app's assets, loading each one with Glide and drawing it
 * with rounded corners. The row label is the file name, and the row at selectedPosition is
 * highlighted. Every tap reports an asset path to the listener, then moves the highlight and
 * rebinds all rows. setSelectedPosition lets the caller move or clear the highlight from outside.
 */
package app.filters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import utils.ImageUtils;

import com.bumptech.glide.load.engine.GlideException;

import monster.cloud.famousplacephotoeditor.R;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {

    public interface OverlayListener{
        void onOverlaySelected(int position, String path);
    }

    /**
     * Filled once in the constructor from the overlay/thumb asset folder. It is never refreshed,
     * so the row count is fixed for the adapter's life.
     */
    private ArrayList<String> overlayNames;
    public Context context;
    public OverlayListener listener;
    /**
     * -1 matches no position, so no row is highlighted until a tap or setSelectedPosition.
     */
    public int selectedPosition = -1;

    public OverlayAdapter(Context context, OverlayListener listener) {
        this.context = context;
        this.listener = listener;
        overlayNames = ImageUtils.listAssetNames(context, "overlay/thumb");
    }

    @Override
    public OverlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverlayViewHolder(LayoutInflater.from(context).inflate(R.layout.filter2_item_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(OverlayViewHolder holder, int position) {
        String name = overlayNames.get(position);
        com.bumptech.glide.Glide
                .with(context)
                .load(Uri.parse("file:///android_asset/overlay/thumb/" + name))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Assumes the loaded drawable is a BitmapDrawable so its bitmap can be
                        // wrapped with 2 dp rounded corners. Returning true tells Glide the view
                        // was already set, so it does not replace the rounded drawable with the
                        // plain one.
                        RoundedBitmapDrawable dr=  RoundedBitmapDrawableFactory.create(context.getResources(), ((BitmapDrawable)resource).getBitmap());
                        dr.setCornerRadius(ImageUtils.dpToPx(context, 2));
                        holder.thumbnail.setImageDrawable(dr);
                        return true;
                    }
                })
                .into(holder.thumbnail);
        // The label is the text before the first dot. For example, "rain.png" shows "rain" and
        // "a.b.png" shows "a".
        holder.nameLabel.setText(name.substring(0, name.indexOf(".")));
        // Both branches reset the icon and colour, because a recycled holder keeps the previous
        // row's state.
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
                // Fires even when the row is already selected. The path uses the same file name
                // under overlay/overlay instead of the thumb folder used for the preview. For
                // example, thumbnail overlay/thumb/rain.png reports overlay/overlay/rain.png.
                listener.onOverlaySelected(position, "overlay/overlay/" + name);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }


    public void setSelectedPosition(int position){
        OverlayAdapter.this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return overlayNames.size();
    }

    public class OverlayViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        ImageView thumbnail;
        TextView nameLabel;
        public OverlayViewHolder(View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.imgSelected);
            thumbnail = itemView.findViewById(R.id.filter2_imgScratch);
            nameLabel = itemView.findViewById(R.id.filter2_tvName);
        }
    }
}
