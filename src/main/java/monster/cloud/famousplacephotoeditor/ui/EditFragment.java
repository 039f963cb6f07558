/*
 * Builds the panel for one adjustment from its arguments: "type_edit" picks the adjustment,
 * "process" gives the starting seek-bar value and "scratch_position" the highlighted texture. Each
 * seek-bar change, and for types 7 and 8 each texture pick, goes out as a broadcast limited to
 * this app, carrying the type or the chosen path and position. Close pops the fragment manager's
 * back stack, which removes the panel when it was shown through a back-stack transaction.
 */
package monster.cloud.famousplacephotoeditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.OverlayAdapter;
import app.filters.ScratchAdapter;
import monster.cloud.famousplacephotoeditor.R;

/**
 * Edit panel for one adjustment: its seek bar, and for blend (7) and overlay (8) the texture list.
 * Every change is broadcast to MainActivity's receivers.
 */
public class EditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        // requireArguments throws when the fragment was created without a bundle; a missing key
        // reads as 0.
        Bundle args = requireArguments();
        final int typeEdit = args.getInt("type_edit");
        SeekBar seekBar = view.findViewById(R.id.edit_seekBar);
        // Saturation runs to 200 (100 unchanged) and overlay opacity to 255 (ImageView.setAlpha).
        seekBar.setMax(typeEdit == 4 ? 200 : typeEdit == 8 ? 255 : 100);
        // The progress is set before the listener is attached, so restoring the start value sends
        // no broadcast.
        seekBar.setProgress(args.getInt("process"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for drags and for programmatic changes alike, since fromUser is not
                // checked. The receiver tells adjustments apart by type_edit.
                send(new Intent("broardcast_send_process").putExtra("type_edit", typeEdit).putExtra("send_process", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        RecyclerView textureList = view.findViewById(R.id.edit_rcvTexture);
        textureList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Type 7 lists scratch textures and type 8 lists overlays; every other type hides the
        // list.
        if (typeEdit == 7) {
            ScratchAdapter scratchAdapter = new ScratchAdapter(getContext(), new ScratchAdapter.ScratchListener() {
                @Override
                public void onScratchSelected(int position, String folderpath) {
                    // folderpath is sent as the "scratch_path" extra, together with the tapped
                    // position.
                    send(new Intent("broadcast_send_scratch").putExtra("scratch_path", folderpath).putExtra("scratch_position", position));
                }
            });
            scratchAdapter.selectedPosition = args.getInt("scratch_position");
            textureList.setAdapter(scratchAdapter);
        } else if (typeEdit == 8) {
            OverlayAdapter overlayAdapter = new OverlayAdapter(getContext(), new OverlayAdapter.OverlayListener() {
                @Override
                public void onOverlaySelected(int position, String path) {
                    send(new Intent("broadcast_send_overlay").putExtra("overlay_path", path).putExtra("overlay_position", position));
                }
            });
            overlayAdapter.selectedPosition = args.getInt("scratch_position");
            textureList.setAdapter(overlayAdapter);
        } else {
            // GONE rather than INVISIBLE, so the empty list takes no room.
            textureList.setVisibility(View.GONE);
        }

        view.findViewById(R.id.edit_imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * The receivers are registered as not exported, so the broadcast names this app's package.
     */
    private void send(Intent intent) {
        // setPackage keeps the broadcast from reaching receivers in other apps.
        requireContext().sendBroadcast(intent.setPackage(requireContext().getPackageName()));
    }
}
