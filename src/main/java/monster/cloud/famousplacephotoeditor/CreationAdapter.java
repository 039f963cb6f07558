/*
 * Shows saved image paths as grid rows: each row loads its image with Glide and has share,
 * wallpaper and delete buttons. The adapter keeps the caller's list itself, not a copy, so the row
 * count follows whatever that list holds when RecyclerView asks. Each click only reports a row
 * position to the CreationListener; the adapter changes nothing itself.
 */
package monster.cloud.famousplacephotoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid rows of saved images; every action is handed to the listener with the row's position.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    /**
     * Each method gets the adapter position the tapped row was bound with, which the implementer
     * maps back to the path list.
     */
    public interface CreationListener {
        void shareImage(int position);
        void showZoomDialog(int position);
        void askSetWallpaper(int position);
        void confirmDelete(int position);
    }

    private Context context;
    private CreationListener listener;
    private ArrayList<String> paths;

    public CreationAdapter(Context context, CreationListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row comes from item_creation and is not attached here (false), because RecyclerView
        // adds it itself.
        return new CreationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        // Glide loads asynchronously and, on a recycled holder, replaces the previous row's
        // request for the same view.
        Glide.with(context).load(paths.get(position)).into(holder.image);
        // Listeners are set again on every bind because holders are reused across rows; each new
        // listener captures this bind's position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showZoomDialog(position);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareImage(position);
            }
        });
        holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.askSetWallpaper(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView shareButton;
        ImageView wallpaperButton;
        ImageView deleteButton;

        public CreationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_creation);
            shareButton = itemView.findViewById(R.id.iv_share);
            wallpaperButton = itemView.findViewById(R.id.iv_wallpaper);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
