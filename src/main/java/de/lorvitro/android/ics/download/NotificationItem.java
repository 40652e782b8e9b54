/*
 * Builds and updates the status-bar notification for one movie download, on top of
 * FileDownloader's BaseNotificationItem. The constructor prepares a single builder with a
 * PendingIntent that opens MainActivity with the movie id. show then changes that same builder for
 * each status and posts it under the item id, so each call replaces the earlier notification
 * instead of adding a new one. Error and completion end the ongoing state, and a later tap then
 * dismisses the notification.
 */
package de.lorvitro.android.ics.download;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.MainActivity;

/**
 *  Notification options for downloads.
 *
 */
public class NotificationItem extends BaseNotificationItem {

    /**
     * The builder posts to this channel id, so a channel with this id must be registered for the
     * notification to appear on Android 8 and later.
     */
    public static String NOTIFICATION_DOWNLOAD_CHANNEL = "notification_download_channel";
    /**
     * Extra key under which MainActivity receives the movie id.
     */
    public static String EXTRA_NOTIDICATION_FILM_ID = "extra_notification_film_id";
    private PendingIntent pendingIntent;
    private NotificationCompat.Builder builder;

    /**
     * movie must not be null, because its id is read for the intent extra.
     */
    public NotificationItem(int id, String title, String desc, Movie movie) {
        super(id, title, desc);
        // Notification should be clickable. When tapped, MainActivity is opened with the movie id.
        final Intent[] intents = new Intent[1];
        intents[0] = new Intent(MainController.getInstance(), MainActivity.class);
        intents[0].putExtra(EXTRA_NOTIDICATION_FILM_ID, movie.id);
        // The item id as request code gives each item its own PendingIntent, so FLAG_UPDATE_CURRENT
        // replaces only the extras of an earlier item for the same download.
        pendingIntent = PendingIntent.getActivities(MainController.getInstance(), id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        // Create Notification with said PendingIntent.
        builder = new NotificationCompat.Builder(MainController.getInstance());
        // Ongoing at first, so the user cannot swipe it away mid-download; sound is off and only
        // the first post alerts, so progress updates stay silent.
        builder.setSmallIcon(R.drawable.ic_file_download_white_36dp)
                .setOngoing(true)
                .setColor(MainController.getInstance().getResources().getColor(R.color.theme_blue))
                .setContentText("Download")
                .setChannelId(NOTIFICATION_DOWNLOAD_CHANNEL)
                .setContentTitle(getTitle())
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setContentIntent(pendingIntent);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // Stays empty for pending and for any status not listed, so a status change to one of
        // those clears the text.
        String desc = "";
        switch (status) {
            case FileDownloadStatus.pending:
                // The bar is indeterminate whenever isShowProgress is false, so the total and
                // so-far values then only matter if the bar is determinate.
                builder.setProgress(getTotal(), getSofar(), !isShowProgress);
                break;
            case FileDownloadStatus.started:
                builder.setProgress(getTotal(), getSofar(), !isShowProgress);
                desc = MainController.getInstance().getString(R.string.download_pending);
                break;
            case FileDownloadStatus.error:
                // A maximum of zero with indeterminate false removes the progress bar entirely.
                builder.setProgress(0, 0, false);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                desc = MainController.getInstance().getString(R.string.download_error);
                break;
            case FileDownloadStatus.progress:
                builder.setProgress(getTotal(), getSofar(), !isShowProgress);
                desc = MainController.getInstance().getString(R.string.download_in_progress);
                break;
            case FileDownloadStatus.completed:
                builder.setProgress(0, 0, false);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                desc = MainController.getInstance().getString(R.string.download_done);
                break;
        }
        // The text changes only on a status change, so plain progress ticks keep the last message.
        if (statusChanged) {
            builder.setContentText(desc);
        }
        getManager().notify(getId(), builder.build());
    }

    public void cancel() {
        super.cancel();
    }
}
