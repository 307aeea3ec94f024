/*
 * Lists background tracks: each row's icon previews its track, and a tap on the row selects the
 * track as background music in PlaylistManager. Previews share one static MediaPlayer under audio
 * focus, and the static currentTalveLia marks the previewing track so each bind picks the stop or
 * play icon. A cloud track with a Firebase uri but no local file uri is downloaded first: the tap
 * binds the row's holder to DownloadTrackService, which then reports progress and completion to
 * it. Swiping a row removes it from the list and from PlaylistManager's personal tracks.
 */
package com.teltenor.up.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltenor.up.R;
import android.content.pm.PackageManager;

import app.billing.BillingManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenor.up.br.DownloadListener;
import com.teltenor.up.br.DownloadTrackService;
import com.teltenor.up.br.PlayerService;
import com.teltenor.up.helper.ItemTouchHelperAdapter;
import com.teltenor.up.helper.ItemTouchHelperViewHolder;
import com.teltenor.up.manager.PlaylistManager;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.model.TalveLia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalveLiaListAdapter extends RecyclerView.Adapter<TalveLiaListAdapter.ItemViewHolder> implements AudioManager.OnAudioFocusChangeListener, ItemTouchHelperAdapter {
    private List<TalveLia> mItems;
    /**
     * Static so the static ItemViewHolder can bind services and load drawables; every constructor
     * overwrites it, so all instances use the last one given.
     */
    private static Context context;
    /**
     * Static, so at most one preview player exists across every adapter instance.
     */
    private static MediaPlayer mPlayer = null;
    /**
     * Rows compare against this with equals to choose between the stop and play icons.
     */
    private static TalveLia currentTalveLia = null;

    /**
     * Items are copied into an ArrayList because the fixed-size list from Arrays.asList could not
     * be shortened by onItemDismiss.
     */
    public TalveLiaListAdapter(Context context,TalveLia[] items) {
        this.context = context;
        mItems = new ArrayList<>();
        mItems.addAll(Arrays.asList(items));
    }

    private void startPlaying(TalveLia talveLia,final ItemViewHolder holder) {

        // A cloud track that has not been downloaded yet has no local file to play. The tap starts
        // the download instead, and currentTalveLia is left unchanged.
        if(talveLia.getFirebaseUri() != null && talveLia.getAudioFileNameUri() == null) {
            mPlayer = null;
            holder.loadTrack(talveLia);
            return;
        }
        // A local file uri takes priority over the raw resource id.
        if(talveLia.getAudioFileNameUri() != null) {
            mPlayer = MediaPlayer.create(context, talveLia.getAudioFileNameUri());
        }else {
            mPlayer = MediaPlayer.create(context, talveLia.getAudioRawId());
        }

        currentTalveLia = talveLia;

        if(mPlayer != null ) {
            //set audio focus on
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Permanent focus is requested on the music stream, with this adapter receiving later
            // changes through onAudioFocusChange.
            int result = am.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
            // On refusal the player is not started but stays in mPlayer with currentTalveLia set,
            // so the next stopPlaying still releases it and resets the row.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED ) {
                return;
            }

            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The index is looked up before currentTalveLia is cleared; the redraw then
                    // shows the play icon, and stopPlaying only releases the player because
                    // nothing is marked any more.
                    int index = mItems.indexOf(currentTalveLia);
                    currentTalveLia = null;
                    notifyItemChanged(index);
                    // The finished player is released and the focus given back.
                    stopPlaying();
                }
            });
        }
    }

    /**
     * Releases the player and gives back focus, then clears the marked track and redraws its row.
     * The mark is cleared before notifyItemChanged so the rebind draws the play icon.
     */
    public void stopPlaying() {
        if(mPlayer != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(this);
            mPlayer.release();
            mPlayer = null;

        }
        if(currentTalveLia != null) {
            int index = mItems.indexOf(currentTalveLia);
            currentTalveLia = null;
            notifyItemChanged(index);
        }
    }
    /**
     * Any running preview is stopped before a new one starts, keeping one player alive; a null
     * holder turns even a start request into a stop.
     */
    private void onPlay(boolean start,TalveLia talveLia,ItemViewHolder holder) {
        if (start && holder != null) {
            if(currentTalveLia != null) {
                stopPlaying();
            }
            startPlaying(talveLia,holder);
        } else {
          stopPlaying();
        }
    }

    @Override
    public TalveLiaListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_track_list_item, parent, false);

        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        try {
            final TalveLia item = mItems.get(position);
            // The same test, a Firebase uri with no local file uri, is used throughout to mean the
            // track still has to be downloaded.
            final boolean isFirebaseCloudTalveLia = item.getFirebaseUri() != null && item.getAudioFileNameUri() == null;

            holder.talveLiaIcon.setImageResource(item.equals(currentTalveLia)
                    ? R.drawable.record_play_stop_enabled
                    : R.drawable.record_play_enabled);

            holder.talveLiaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tapping the row that is playing gives start false, meaning stop; any
                        // other row gives true.
                        boolean start = !item.equals(currentTalveLia);

                        // Stop taps and taps on undownloaded cloud tracks both show the play icon,
                        // since in neither case does a preview start now.
                        if(!start || (item.getFirebaseUri() != null && item.getAudioFileNameUri() == null)) {
                            holder.talveLiaIcon.setImageResource(R.drawable.record_play_enabled);
                            onPlay(start, item,holder);
                        }else {

                            holder.talveLiaIcon.setImageResource(R.drawable.record_play_stop_enabled);
                            onPlay(start,item,holder);

                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            });
            holder.talveLiaTitleTextView.setText(item.getName());
            holder.talveLiaTextTextView.setText(item.getAuthorBy());

            PlaylistManager tracksManager = PlaylistManager.getInstance();

            if(isFirebaseCloudTalveLia) {
                holder.statusTrackIcon.setImageDrawable(context.getDrawable(R.drawable.cloud));
            }else {
                holder.statusTrackIcon.setImageDrawable(context.getDrawable(R.drawable.checkmark_icon));
            }

            // While the service downloads this track, the holder is bound again so a recycled or
            // redrawn row keeps receiving progress, starting from the service's last reported
            // value.
            if(DownloadTrackService.isDownload == true && item.equals(DownloadTrackService.track)) {
                holder.bindDownloadService();
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.statusTrackIcon.setVisibility(View.GONE);
                holder.downloadProgressBar.setProgress(DownloadTrackService.progress);
            }else{

                // A checkmark shows only on the selected track, and the cloud icon always shows
                // for undownloaded tracks; INVISIBLE keeps the icon's space in the row.
                if(item.equals(tracksManager.getSelectedTalveLia()) || isFirebaseCloudTalveLia) {
                    holder.statusTrackIcon.setVisibility(View.VISIBLE);
                    holder.downloadProgressBar.setVisibility(View.GONE);
                }else {
                    holder.statusTrackIcon.setVisibility(View.INVISIBLE);
                    holder.downloadProgressBar.setVisibility(View.GONE);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The holder's current position is used, so a removal above the row since
                        // the bind still selects the tapped track.
                        final TalveLia track = mItems.get(holder.getAdapterPosition());
                        PlaylistManager talveLiaManager = PlaylistManager.getInstance();

                        if (track.getFirebaseUri() != null && track.getAudioFileNameUri() == null) {
                                holder.loadTrack(track);
                                return;
                        }

                        if (BillingManager.getInstance().isPurchased() == false && track.isPremium() == true) {
                            new AlertDialog.Builder(view.getContext()).setMessage("The track is available in Premium version only").setPositiveButton(android.R.string.ok, null).show();
                            return;
                        }

                        // Identity comparison: tapping the already selected track does nothing,
                        // and neither does any premium refusal above.
                        if (track != talveLiaManager.getSelectedTalveLia()) {
                            boolean hasReadStoragePermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;

                            // A downloaded cloud track is selected without the storage permission
                            // check.
                            if(track.getFirebaseUri() != null && track.getAudioFileNameUri() != null) {
                                talveLiaManager.setSelectedTalveLia(track);
                                stopPlaying();
                                notifyDataSetChanged();
                            } else if (track.getAudioRawId() == -99 && track.getFirebaseUri() == null && hasReadStoragePermission == false) {
                                new AlertDialog.Builder(view.getContext()).setTitle("Select Background Music").setMessage("To use your own music, Please allow the required permissions").setPositiveButton(android.R.string.ok, null).show();
                                talveLiaManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia);
                            } else {
                                talveLiaManager.setSelectedTalveLia(track);
                                stopPlaying();
                                notifyDataSetChanged();
                            }

                            // After any selection change, including the fallback to the default, a
                            // playing PlayerService is told to pause.
                            if (PlayerService.isPlaying) {
                                Intent intent = new Intent(context, PlayerService.class);
                                intent.setAction("ACTION_PAUSE");
                                context.startService(intent);
                            }
                        }


                    }catch(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            });
        }catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returning false means drag moves are never applied to the list.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }



    /**
     * The premium flag is read before removal. A non-premium dismissal that leaves no personal
     * tracks selects the first recommended track, so that array must not be empty; the full
     * refresh redraws the checkmark.
     */
    @Override
    public void onItemDismiss(int position) {
        TalveLia track = mItems.get(position);
        boolean isPremiumTrack = track.isPremium();
        mItems.remove(position);
        notifyItemRemoved(position);

        PlaylistManager talveLiaManager = PlaylistManager.getInstance();
        talveLiaManager.removePersonalTalveLia(track);

        if(isPremiumTrack == false) {
            if(talveLiaManager.getPersonalBackgroundTracksArray().length == 0) {
                talveLiaManager.setSelectedTalveLia(talveLiaManager.getRecommendedBackgroundTracksArray()[0]);
                notifyDataSetChanged();
            }
        }

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clears and refills the list, then redraws every row.
     */
    public void replaceItems(List<TalveLia> backgroundTracks) {
        mItems.clear();
        mItems.addAll(backgroundTracks);
        notifyDataSetChanged();
    }

    /**
     * Acts as both the download listener and the service connection for its row, so one holder
     * object is bound to the service and receives its callbacks.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, DownloadListener, ServiceConnection {

        public final TextView talveLiaTextTextView;
        public final TextView talveLiaTitleTextView;
        public final ImageView statusTrackIcon;
        public final ImageView talveLiaIcon;
        public final ProgressBar downloadProgressBar;

        public ItemViewHolder(View view) {
            super(view);
            talveLiaTextTextView = (TextView) view.findViewById(R.id.talveLiaTextTextView);
            talveLiaTitleTextView = (TextView) view.findViewById(R.id.talveLiaTitleTextView);
            statusTrackIcon = (ImageView) view.findViewById(R.id.statusTrackIcon);
            talveLiaIcon = (ImageView) view.findViewById(R.id.talveLiaIcon);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressbar);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Zero is fully transparent, removing the drag highlight.
            itemView.setBackgroundColor(0);

        }

        @Override
        public void onStartDownload() {
            statusTrackIcon.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDownloadFinish(Uri downloadTempFileUri) {
            downloadProgressBar.setVisibility(View.GONE);
            context.unbindService(this);
        }

        @Override
        public void onErrorDownload() {
            downloadProgressBar.setVisibility(View.GONE);
            // The cloud icon is restored, so the row again reads as not downloaded.
            statusTrackIcon.setImageDrawable(context.getDrawable(R.drawable.cloud));
            statusTrackIcon.setVisibility(View.VISIBLE);
            context.unbindService(this);
        }

        @Override
        public void onProgressChange(int progress) {
            downloadProgressBar.setProgress(progress);
        }

        /**
         * The track goes into the intent as the "TRACK_ARG" extra; binding delivers the listener
         * hookup through onServiceConnected, and starting keeps the service running.
         */
        private void loadTrack(TalveLia track) {
            Intent intent = new Intent(context, DownloadTrackService.class);
            intent.putExtra("TRACK_ARG" , track);
            context.bindService(intent, this,Context.BIND_ABOVE_CLIENT);
            context.startService(intent);
        }

        /**
         * Reconnects to a download already in progress, without passing a track.
         */
        private void bindDownloadService() {
            Intent intent = new Intent(context, DownloadTrackService.class);
            context.bindService(intent, this,Context.BIND_ABOVE_CLIENT);

        }

        /**
         * Runs on every connection, including rebinds from onBindViewHolder, registering this
         * holder as listener and then calling load on the service.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DownloadTrackService.DownloadBinder downloadBinder = (DownloadTrackService.DownloadBinder) binder;
            downloadBinder.setDownloadListener(this);
            downloadBinder.getService().load();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Every kind of loss, even transient or duckable, ends the preview completely; gains are
     * ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mPlayer != null && isLossFocus(focusChange)) {
            stopPlaying();
        }
    }

    private boolean isLossFocus(int focusChange) {
        return focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
    }
}
