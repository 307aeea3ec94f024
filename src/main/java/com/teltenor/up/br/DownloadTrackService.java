/*
 * Downloads one background track's mp3 from Firebase Storage into the app's no-backup files
 * directory, and shows a foreground notification with the progress while it runs. onStartCommand
 * records the track from the intent extra, and a bound client then calls load; load needs that
 * track already set. When there is no current user, load first signs in anonymously and then runs
 * the transfer. Progress, success and failure are relayed through the binder to one registered
 * DownloadListener. The static isDownload, progress and track are shared state; releaseResource
 * resets them on both success and failure, and the service then stops itself.
 */
package com.teltenor.up.br;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.teltenor.up.R;
import com.teltenor.up.manager.PlaylistManager;
import com.teltenor.up.model.TalveLia;

import java.io.File;
import java.util.List;

public class DownloadTrackService extends Service {
    public static final String TRACK_ARG = "TRACK_ARG";
    private static final int NOTIFICATION_ID = 2;
    private static final int PROGRESS_MAX = 100;

    /**
     * Static, so they can be read outside the instance. isDownload keeps a second download from
     * starting, progress holds the last percentage and track is the item being downloaded.
     */
    public static boolean isDownload;
    public static int progress;
    public static TalveLia track;
    private final DownloadBinder binder = new DownloadBinder();


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returned from onBind. Each private relay method forwards an event only when a listener is
     * set, so events raised before setDownloadListener are dropped.
     */
    public class DownloadBinder extends Binder {
        private DownloadListener listener;

        public void setDownloadListener(DownloadListener listener) {
            this.listener = listener;
        }

        public DownloadTrackService getService() {
            return DownloadTrackService.this;
        }

        private void startDownload() {
            if (listener != null) {
                listener.onStartDownload();
            }
        }

        private void finishDownload(Uri uri) {
            isDownload = false;
            if (listener != null) {
                listener.onDownloadFinish(uri);
            }
        }

        private void onProgressChange(int progress) {
            if (listener != null) {
                listener.onProgressChange(progress);
            }
        }

        private void onError() {
            if (listener != null) {
                listener.onErrorDownload();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The track is replaced only while no download runs, so a start command during a
            // transfer does not change the file being written.
            if (!isDownload) { //Only set track if download is free
                track = intent.getParcelableExtra(TRACK_ARG);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void load() {
        // isDownload is set before the asynchronous sign-in, so a repeated call made while signing
        // in returns at once. A failed sign-in goes to onDownloadFailed, which clears the flag
        // again.
        if (!isDownload) {
            isDownload = true;
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == null) {
                auth.signInAnonymously()
                        .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                loadTrack();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                onDownloadFailed();
                            }
                        });
            } else {
                loadTrack();
            }
        }
    }

    private void loadTrack() {
        StorageReference musicRef = FirebaseStorage.getInstance().getReference().child("music");

        // A child of "" resolves to the no-backup directory itself. The file name comes from the
        // track name, so tracks with the same name write to the same file.
        File storageDir = new File(this.getNoBackupFilesDir(), "");
        final File localFile = new File(storageDir, track.getName() + ".mp3");

        // The listener is told first, and a 0% foreground notification is posted before the
        // transfer begins.
        binder.startDownload();
        download(0);

        musicRef.child(track.getFirebaseUri())
                .getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot fileDownloadTask) {
                        onDownloadSuccess(localFile);
                    }
                })
                .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Each progress event stores the percentage, redraws the notification and
                        // notifies the listener.
                        progress = getProgress(taskSnapshot);
                        download(progress);
                        binder.onProgressChange(progress);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        onDownloadFailed();
                    }
                });
    }


    private void onDownloadFailed() {
        // After the toast, the shared state is reset, the listener is told and the service stops.
        Toast.makeText(getBaseContext(), getBaseContext().getText(R.string.download_music_error), Toast.LENGTH_LONG).show();
        releaseResource();
        binder.onError();
        stopSelf();
    }

    private void onDownloadSuccess(File localFile) {
        // The track must be in the recommended list. indexOf compares with equals, returns -1 for
        // a missing track, and get(-1) then throws.
        List<TalveLia> tracks = PlaylistManager.getInstance().getRecommendedBackgroundTracks();
        int indexTrack = tracks.indexOf(track);
        tracks.get(indexTrack).setAudioFileNameUri(Uri.fromFile(localFile));
        PlaylistManager.getInstance().updateBackgroundTracksManagerCache();
        // releaseResource runs before the binder callback, so a listener already sees isDownload
        // false.
        releaseResource();
        binder.finishDownload(Uri.fromFile(localFile));
        stopSelf();
    }

    private void releaseResource() {
        isDownload = false;
        progress = 0;
        track = null;
    }

    /**
     * Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. With a total of 0 and nothing
     * transferred the division yields NaN, which Math.round turns into 0.
     */
    private int getProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
        long baseSize = taskSnapshot.getBytesTransferred();
        long total = taskSnapshot.getTotalByteCount();
        return Math.round(((float)baseSize / total) * 100);
    }

    /**
     * Called on each progress event. Reusing NOTIFICATION_ID in startForeground replaces the one
     * notification rather than adding more. Below Android O the empty channel id is ignored.
     */
    private void download(int progress) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);
        remoteViews.setTextViewText(R.id.title, track.getName());
        remoteViews.setProgressBar(R.id.downloadProgressbar, PROGRESS_MAX, progress, false);


        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.cloud)
                .build();

        startForeground(NOTIFICATION_ID, notification);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        // A fixed id means the repeated calls from download re-register the same channel instead
        // of making new ones.
        String channelId = "think_up_download";
        CharSequence channelName = "Download";
        // Importance LOW shows the progress without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);

        return channelId;
    }
}
