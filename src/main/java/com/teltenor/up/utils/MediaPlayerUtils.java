/*
 * Sums the playback length of a list of media URIs, adding 3600 ms per item, and releases media
 * players while reporting failures to Crashlytics. The sum first reads duration metadata with one
 * MediaMetadataRetriever reused for every URI; if any step throws, the partial sum is discarded
 * and recomputed through a MediaPlayer prepared and reset per URI.
 */
package com.teltenor.up.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

public class MediaPlayerUtils {

    /**
     * Release errors are logged and reported, not rethrown; a null player is skipped.
     */
    public static void stopMediaPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
                Log.e("MediaPlayerUtils", "MediaPlayerUtils-stopMediaPlayer throw exception for mp = " + mp, e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public static long getTotalLengthOfMediaPlayersList(Context context, List<Uri> mediaUrisList) {
        long totalLen = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            for (Uri uri : mediaUrisList) {
                mediaMetadataRetriever.setDataSource(context, uri);
                String metaDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing or non-numeric duration makes parseInt throw, sending the whole list
                // to the fallback.
                int duration = Integer.parseInt(metaDuration);
                if (duration != -1) {
                    // For example, a 2000 ms clip adds 2000 + 3600 = 5600.
                    totalLen += duration + (60 * 60L); // plus 3600 ms per item
                }
            }
        } catch (Exception ex) {
            // A null list also lands here through the loop, and the fallback returns 0.
            totalLen = getTotalLengthOfMediaPlayersListFallback(context, mediaUrisList);
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            // Released after a success or a failure alike.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
        }
        return totalLen;
    }

    private static long getTotalLengthOfMediaPlayersListFallback(Context context, List<Uri> mediaUrisList) {
        if (mediaUrisList == null) {
            return 0;
        }
        long totalLen = 0;

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            for (Uri uri : mediaUrisList) {
                mediaPlayer.setDataSource(context, uri);
                // The duration is only known once the player is prepared.
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                if (duration != -1) { // avoid adding this length if there's some kind of error
                    totalLen += duration + (60 * 60L); // plus 3600 ms per item
                }
                // Reset returns the player to idle so the next setDataSource is accepted.
                mediaPlayer.reset();
            }
        } catch (IOException e) {
        } finally {
            mediaPlayer.release();
        }

        // After an IOException this holds only the items summed before it.
        return totalLen;
    }


}
