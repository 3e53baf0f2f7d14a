/*
 * Binds each saved Mp3Item to a row whose three controls play the file, set it as the default
 * ringtone, or delete it. One MediaPlayer field is shared by all rows, so starting a row releases
 * whatever played before. Setting copies the file's bytes into a new media store entry and points
 * the system ringtone at that entry, and it runs only once the app may write system settings.
 * Deleting removes the file, the list entry and the row, and when the list empties it swaps the
 * activity's list for its no-data text.
 */
package com.zenratia.nameringtone.maker;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The saved ringtones, a row each: play it, set it as the phone's ringtone, or delete it. */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Mp3Item> items;
    private MediaPlayer mediaPlayer;

    public RingtoneAdapter(Context context, ArrayList<Mp3Item> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ringtone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textViewName.setText(items.get(position).getName());
        holder.textViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound position, because
                // a deletion above shifts later rows without rebinding them.
                Play(items.get(holder.getAdapterPosition()));
            }
        });
        holder.textViewSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the write-settings permission first when it is missing.
                MyRingtoneListActivity.checkWriteSettings();
                // If the permission was only just requested, canWrite is still false here, so this
                // tap sets nothing and the user taps again after granting.
                if (Settings.System.canWrite(context)) {
                    SetRingtone(items.get(holder.getAdapterPosition()));
                }
            }
        });
        holder.textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void Play(Mp3Item item) {
        // Only one ringtone plays at a time: the player before is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Preparation is synchronous; an IOException from an unreadable path is only printed,
            // and nothing plays.
            mediaPlayer.setDataSource(item.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the file into the media store as a ringtone and makes that entry the default one. */
    private void SetRingtone(Mp3Item item) {
        File file = new File(item.getPath());
        ContentValues values = new ContentValues();
        // The display name keeps the file's extension, while the title is the item's name without
        // it, for example Bob.mp3 and Bob.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, item.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Try-with-resources closes the stream before the default changes, so the entry holds
            // the whole file by the time it becomes the ringtone.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            PPNClass.ShowInfoToast(context, item.getName() + " is set as ringtone");
        } catch (Exception e) {
            e.printStackTrace();
            PPNClass.ShowInfoToast(context, "Could not set the ringtone");
        }
    }

    private void Delete(int position) {
        new File(items.get(position).getPath()).delete();
        items.remove(position);
        notifyItemRemoved(position);
        // These casts require the adapter to have been built with a MyRingtoneListActivity as its
        // context.
        if (items.isEmpty()) {
            ((MyRingtoneListActivity) context).recyclerViewRingtoneList.setVisibility(View.GONE);
            ((MyRingtoneListActivity) context).textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewPlay, textViewSet, textViewDelete;

        ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.text_ringtone_name);
            textViewPlay = itemView.findViewById(R.id.text_play);
            textViewSet = itemView.findViewById(R.id.text_set_ringtone);
            textViewDelete = itemView.findViewById(R.id.text_delete);
        }
    }
}
