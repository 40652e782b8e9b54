/*
 * Runs whole download flows through the real app. Most tests open a film page from a link, tap the
 * storage button and pass the note, quality choice and ad-only player through save. They then
 * check the download table through the content resolver, the files on disk, notifications and the
 * downloads screen. hostDownloads binds FileDownloader's service in this process before each test,
 * and unhostDownloads pauses and unbinds it afterwards so no download carries over. Downloads run
 * on real threads against the replacement server, so every wait goes through AppHost.idleUntil or
 * AppHost.idle.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.VoucherData;
import de.lorvitro.android.ics.download.FilmHTTPD;
import de.lorvitro.android.ics.download.MovieDownloadListener;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.PlayerActivity;
import de.lorvitro.android.ics.ui.fragments.DownloadsFragment;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.stubserver.ReplacementServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Saving a film for offline viewing from its film page: the download through FileDownloader into
 * an enciphered file, its notification, the downloads screen, offline playback through FilmHTTPD,
 * expiry and the download location.
 */
@RunWith(AppRunner.class)
public class DownloadTest {

    /**
     * The file name the download URL ends in. notification() builds its task id from it, and
     * served() fetches it.
     */
    private static final String SERVED = "nebel-ueber-hallstedt_1000000.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in hostDownloads and destroyed in unhostDownloads.
     */
    private ServiceController<FileDownloadService.SeparateProcessService> downloadService;
    /**
     * Set only by the offline playback test, so unhostDownloads can close that player.
     */
    private ActivityController<PlayerActivity> player;
    /**
     * The shadow of the most recently created MediaPlayer, captured by the create listener set in
     * hostDownloads.
     */
    private ShadowMediaPlayer decoder;

    /**
     * The host's part: a disk with room, a decoder for every source, and FileDownloader's download
     * service (its own process on a device) bound in this process.
     */
    @Before
    public void hostDownloads() {
        // Gives the root path 2^20 (1,048,576) blocks in total, free and available, so the app's
        // free-space check finds room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Every source reports a 600000 ms duration and a 500 ms preparation delay, so any data
        // source can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 500));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> decoder = shadow);
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is only created, not started. The next call hands its binder to every bind
        // the app makes to that component.
        downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), downloadService.get().onBind(bind));
        // The service takes the message flow over, as it may in its own process; in this one the
        // app's side must go on receiving the download events.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void unhostDownloads() {
        // Turns slow sending off again so the next test's downloads run at full speed.
        AppHost.server().slowMedia(false);
        // Only the offline playback test sets player, so it is closed here when present and still
        // alive.
        if (player != null && !player.get().isDestroyed()) {
            player.pause().stop().destroy();
        }
        // Unbound, pauseAll would leave a marker that pauses the next test's downloads.
        if (FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().pauseAll();
        }
        // Unbinds before the service is destroyed, so the app does not keep a binder to a
        // destroyed service.
        FileDownloader.getImpl().unBindService();
        downloadService.destroy();
    }

    @Test
    public void filmIsSavedAfterTheAdEncipheredUntilItsOfflineDaysAndDeleted() throws IOException {
        MainActivity main = openFilm(1004);
        assertEquals("Offline speichern", storage(main).getText());

        tapStorage(main);
        assertEquals(main.getString(R.string.download_note), dialogText());
        // save returns the intent that started the ad-only player, whose extra marks the ad as
        // played alone ahead of the download.
        Intent ad = save(main, false);
        assertTrue(ad.getBooleanExtra(PlayerActivity.IS_AD_ONLY_PLAY, false));
        // Completion is detected by the film's row appearing in the download table.
        AppHost.idleUntil(() -> till(1004) != null, 20000);

        long days = TimeUnit.DAYS.toMillis(14);
        // 14 days is 1,209,600,000 ms, so the stored expiry minus now must lie within 60000 ms of
        // that.
        assertTrue(Math.abs(till(1004) - System.currentTimeMillis() - days) < 60000);
        byte[] stored = Files.readAllBytes(new File(app.getFilesDir(), "1004").toPath());
        assertEquals(ReplacementServer.MEDIA_LENGTH, stored.length);
        // Same length as the served media but different bytes, so the stored file is not a plain
        // copy of what the server sent.
        assertFalse(Arrays.equals(served(), stored));
        Notification notification = notification();
        assertEquals("Nebel über Hallstedt", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download abgeschlossen", notification.extras.getString(Notification.EXTRA_TEXT));

        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged);
        // Waits until the first tile's overlay shows the days left.
        AppHost.idleUntil(() -> "Noch 13 Tage".equals(overlay(list)), 5000);
        openRow(main);
        assertEquals("Film löschen", storage(main).getText());
        tapStorage(main);
        // yes_button confirms the delete, after which the page, the row and the file are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertEquals("Offline speichern", storage(main).getText());
        assertNull(till(1004));
        assertFalse(new File(app.getFilesDir(), "1004").exists());
    }

    @Test
    public void aFailedSizeCheckStartsNeitherAdNorDownload() {
        MainActivity main = openFilm(1004);
        // Drains what the start recorded, so the final null check sees only what the storage tap
        // could start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // passes over what the start opened
        }
        // With the server stopped, confirming the note and choosing quality 1 makes the size check
        // fail. The server is back on the same port afterwards.
        AppHost.withServerDown(() -> {
            tapStorage(main);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            AppHost.chooseInDialog(1);
            // Three seconds of real time let the failed request come back before anything is
            // checked.
            AppHost.idle(3000);
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Offline speichern", storage(main).getText());
        assertNull(till(1004));
    }

    @Test
    public void runningDownloadShowsItsProgressAndHoldsBackASecond() {
        MainActivity main = openFilm(1004);
        tapStorage(main);
        // slow keeps the download running long enough to watch its progress.
        save(main, true);

        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged);
        // Matches a one- or two-digit number from 1 to 99 followed by " %", so neither "0 %" nor a
        // finished tile counts.
        AppHost.idleUntil(() -> overlay(list).matches("[1-9][0-9]? %"), 20000);
        assertEquals("Nebel über Hallstedt", AppHost.titles(list).get(0));
        Notification notification = notification();
        assertEquals("Nebel über Hallstedt", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Wird heruntergeladen …", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's progress maximum is the full media length, so progress counts bytes.
        assertEquals(ReplacementServer.MEDIA_LENGTH, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(notification.extras.getInt(Notification.EXTRA_PROGRESS) > 0);

        // A second film page while 1004 is still running; its storage tap must bring the
        // download_running note.
        MainActivity other = openFilm(1005);
        tapStorage(other);
        assertEquals(other.getString(R.string.download_running), dialogText());
    }

    /** A phone held sideways shows one row of tiles; the running download comes last. */
    @Test
    @Config(qualifiers = "+land")
    public void progressStaysOnTheRunningFilmsTileWhileTheListScrolls() throws IOException {
        MainActivity main = openFilm(1004);
        // Seven stored downloads (ids 1 to 7, three bytes each, ten days left) make the list
        // longer than one row, so film 1004's new tile comes last.
        int id = 1;
        for (int film : new int[] {1001, 1002, 1003, 1005, 1006, 1007, 1008}) {
            File file = new File(app.getFilesDir(), String.valueOf(film));
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            new DownloadData(id++, film, file.getPath(), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10)).storeOrUpdate(app.getContentResolver());
        }
        tapStorage(main);
        save(main, true);

        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged);
        AppHost.idle(500);
        // Scrolls to the end, where the running download's tile is.
        scroll(list, 1);
        AppHost.idleUntil(() -> overlays(list).get(overlays(list).size() - 1).matches("[1-9][0-9]? %"), 20000);
        // Back to the top, where the shown tiles hold stored films in views the list may have
        // reused.
        scroll(list, -1);
        int soFar = notification().extras.getInt(Notification.EXTRA_PROGRESS);
        // Waits for more than 10000 further bytes, so progress events arrive while the running
        // tile is off screen.
        AppHost.idleUntil(() -> notification().extras.getInt(Notification.EXTRA_PROGRESS) > soFar + 10000, 20000);
        AppHost.idle(300);
        // Each tile at the top must show days left, with no percentage carried over from the
        // running tile.
        for (String overlay : overlays(list)) {
            assertTrue(overlay, overlay.startsWith("Noch "));
        }
        // The download ends here, so none runs on into the next test.
        AppHost.server().slowMedia(false);
        // The download is then waited out to its row, at full speed.
        AppHost.idleUntil(() -> till(1004) != null, 20000);
    }

    @Test
    public void notificationOpensTheFilmWhoseDownloadStops() throws Exception {
        MainActivity main = openFilm(1004);
        tapStorage(main);
        save(main, true);
        // The notification exists once the download has started.
        AppHost.idleUntil(() -> notification() != null, 20000);

        // Sends the notification's PendingIntent. Robolectric records the MainActivity it starts
        // instead of showing it.
        notification().contentIntent.send();
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        waitForFilm(tapped);
        // A running download's page offers to cancel it.
        assertEquals("Download abbrechen", storage(tapped).getText());
        ProgressBar progress = AppHost.top(tapped).getView().findViewById(R.id.progress_bar);
        AppHost.idleUntil(() -> progress.getProgress() > 0, 20000);
        // While running, the data goes to a file with a .temp suffix next to the final one.
        File partial = new File(app.getFilesDir(), "1004.temp");
        assertTrue(partial.exists());

        // Tapping the storage button again cancels: the partial file and the notification must be
        // gone.
        tapStorage(tapped);
        assertEquals("Offline speichern", storage(tapped).getText());
        assertFalse(partial.exists());
        assertNull(notification());
        AppHost.server().slowMedia(false);
        // After full speed is restored, one second shows that no late event writes a row.
        AppHost.idle(1000);
        assertNull(till(1004));
    }

    @Test
    public void downloadEventsThatComeWhileAFilmPageLoadsLeaveThePageAsItIs() throws Exception {
        MainActivity main = AppHost.start(null);
        // The film page is shown as switchToMovieFragment shows it; its film is still loading.
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, MovieFragment.newInstance(1004, "", false)).commitNow();
        // A different film id, so events for 1005 must leave the page for 1004 unchanged.
        Movie other = new Movie();
        other.id = 1005;
        // A task that is created but never started, used only as the listeners' argument.
        BaseDownloadTask task = FileDownloader.getImpl().create(Movie.MOVIE_URL_PREFIX_DOWNLOAD + SERVED);
        // MainController's registered listeners are reached by reflection and given a start, an
        // error and a completion for 1005, in that order.
        Field listeners = MainController.class.getDeclaredField("mDownloadListenerList");
        listeners.setAccessible(true);
        for (MovieDownloadListener listener : (List<MovieDownloadListener>) listeners.get(MainController.getInstance())) {
            listener.started(task, other);
            listener.error(task, new IOException("reset"), other);
            listener.completed(task, other);
        }
        // The page must then load and show its normal state for 1004.
        waitForFilm(main);
        assertEquals("Offline speichern", storage(main).getText());
    }

    @Test
    public void eachDownloadKeepsItsOwnNotification() {
        MainActivity main = openFilm(1004);
        tapStorage(main);
        save(main, false);
        AppHost.idleUntil(() -> till(1004) != null, 20000);
        MainActivity other = openFilm(1005);
        tapStorage(other);
        save(other, false);
        AppHost.idleUntil(() -> till(1005) != null, 20000);

        List<String> titles = new ArrayList<>();
        // Both notifications must remain, each reporting completion. Sorting the titles makes the
        // check independent of their order.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            assertEquals("Download abgeschlossen", notification.extras.getString(Notification.EXTRA_TEXT));
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("Der falsche Onkel", "Nebel über Hallstedt"), titles);
    }

    @Test
    public void voucherFilmIsSavedWithoutAdUntilTheVoucherEnds() {
        VoucherData voucher = new VoucherData("1003", "Die Chronik", "4,99 €");
        // The voucher gets its end date before it is stored, so the download's expiry can be
        // compared with it.
        voucher.setTillDate();
        voucher.storeOrUpdate(app.getContentResolver());
        MainActivity main = openFilm(1003);

        tapStorage(main);
        // A voucher film gets the note that names no ad.
        assertEquals(main.getString(R.string.download_note_no_ad), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppHost.chooseInDialog(1);
        // No ad-only player is followed here: the download starts right after the size check.
        AppHost.idleUntil(() -> till(1003) != null, 20000);
        // The expiry is the voucher's end date, not fourteen days from now.
        assertEquals(voucher.getTillDate(), (long) till(1003));
    }

    @Test
    public void downloadsScreenListsStoredFilmsAndDeletesInEditMode() {
        MainActivity main = openFilm(1004);
        tapStorage(main);
        save(main, false);
        AppHost.idleUntil(() -> till(1004) != null, 20000);

        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged);
        AppHost.idleUntil(() -> "Noch 13 Tage".equals(overlay(list)), 5000);
        assertEquals(Arrays.asList("Nebel über Hallstedt"), AppHost.titles(list));
        // Switches the screen into edit mode, which gives each tile its edit_delete control.
        AppHost.top(main).getView().findViewById(R.id.edit_start).performClick();
        AppHost.idle(200);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_delete).performClick();
        // The tile, the row and the file all go with one tap.
        assertEquals(0, AppHost.titles(list).size());
        assertNull(till(1004));
        assertFalse(new File(app.getFilesDir(), "1004").exists());
    }

    @Test
    public void storedFilmPlaysOfflineThroughFilmHttpd() throws IOException {
        MainActivity main = openFilm(1004);
        tapStorage(main);
        save(main, false);
        AppHost.idleUntil(() -> till(1004) != null, 20000);
        openRow(main);

        // Tapping the cover opens the quality list, where entry 3 plays the stored copy.
        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        ListView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("Gespeicherten Film abspielen", qualities.getAdapter().getItem(3));
        AppHost.chooseInDialog(3);
        // Kept in the field so unhostDownloads closes it.
        player = Robolectric.buildActivity(PlayerActivity.class, started(PlayerActivity.class)).setup();
        assertEquals(new File(app.getFilesDir(), "1004").getPath(), player.get().getIntent().getStringExtra(PlayerActivity.EXTRA_LOCAL_PLAY_PATH));
        // The intent names the stored file, but the decoder is given FilmHTTPD's URL.
        assertEquals(DataSource.toDataSource(FilmHTTPD.getURL()), decoder.getDataSource());

        byte[] served = served();
        assertArrayEquals(served, read(FilmHTTPD.getURL(), null));
        // FilmHTTPD returns the served bytes: the whole body matches, and the range 200000-200099
        // returns exactly the 100 bytes at those offsets.
        assertArrayEquals(Arrays.copyOfRange(served, 200000, 200100), read(FilmHTTPD.getURL(), "bytes=200000-200099"));
    }

    @Test
    public void expiredOrMissingDownloadsAreDeletedOnTheNextRead() throws IOException {
        File expired = new File(app.getFilesDir(), "1004");
        Files.write(expired.toPath(), new byte[] {1, 2, 3});
        // Film 1004's row ran out one second ago and its file exists.
        new DownloadData(1, 1004, expired.getPath(), System.currentTimeMillis() - 1000).storeOrUpdate(app.getContentResolver());
        // Film 1005's row has about 1.16 days left (100000000 ms is about 27.8 h), but its file
        // was never written.
        new DownloadData(2, 1005, new File(app.getFilesDir(), "1005").getPath(), System.currentTimeMillis() + 100000000).storeOrUpdate(app.getContentResolver());
        MainActivity main = AppHost.start(null);

        // Opens the downloads screen, whose read must remove both rows and the expired file.
        AppHost.tab(main, 3);
        AppHost.idle(500);
        assertEquals(0, AppHost.titles(AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged)).size());
        assertNull(till(1004));
        assertNull(till(1005));
        assertFalse(expired.exists());
    }

    @Test
    public void chosenDownloadLocationIsUsedAndFallsBackWhenGone() throws IOException {
        File card = app.getExternalFilesDir(null);
        // Makes the external files directory look like a mounted removable card, so the settings
        // offer it as a location.
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.start(null);
        // The settings tab holds btn_download_location.
        AppHost.tab(main, 4);

        View entry = AppHost.top(main).getView().findViewById(R.id.btn_download_location);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ListView locations = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("Interner Speicher", row(locations, 0).getText());
        assertEquals("SD-Karte", row(locations, 1).getText());
        // Row 1 is the card, as checked just above.
        AppHost.chooseInDialog(1);
        assertEquals("SD-Karte ist jetzt Dein Speicherort für Downloads.", ShadowToast.getTextOfLatestToast());
        MainActivity film = openFilm(1004);
        tapStorage(film);
        save(film, false);
        AppHost.idleUntil(() -> till(1004) != null, 20000);
        assertTrue(new File(card, "1004").exists());

        // The card is taken out.
        try (Stream<Path> files = Files.walk(card.getParentFile().toPath())) {
            // Reverse order puts children before their parents, so each directory is empty when
            // its turn comes.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        film = openFilm(1005);
        tapStorage(film);
        save(film, false);
        // The app reports that it fell back to the default location.
        assertEquals(app.getString(R.string.download_location_change_default_info), ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(() -> till(1005) != null, 20000);
        // The second film ends up in internal storage.
        assertTrue(new File(app.getFilesDir(), "1005").exists());
    }

    private static MainActivity openFilm(int id) {
        // Starts the app from a film link for the given id and returns once its first screen
        // shows.
        return AppHost.start("http://www.moviesite.example/movie?id=" + id);
    }

    private static TextView storage(MainActivity main) {
        return AppHost.top(main).getView().findViewById(R.id.button_storage_tv);
    }

    private static void tapStorage(MainActivity main) {
        AppHost.top(main).getView().findViewById(R.id.button_storage_ll).performClick();
    }

    private static String dialogText() {
        // The content_text of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
    }

    /**
     * Goes on from the download note: confirms it, chooses SD, follows the ad-only player until it
     * gives its result back, and lets the media host send slowly from then on if asked.
     */
    private Intent save(MainActivity main, boolean slow) {
        // Confirms the note and chooses quality 1, which starts the ad-only player.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppHost.chooseInDialog(1);
        Intent ad = started(PlayerActivity.class);
        ActivityController<PlayerActivity> adPlayer = Robolectric.buildActivity(PlayerActivity.class, ad).setup();
        // The ad-only player must finish by itself; its result code is then read from it.
        AppHost.idleUntil(adPlayer.get()::isFinishing, 20000);
        adPlayer.pause().stop().destroy();
        // Slow sending is switched before the result is passed back, so the download starts
        // already throttled.
        AppHost.server().slowMedia(slow);
        // Passes the player's result back to main, which answers by starting the download.
        shadowOf(main).receiveResult(ad, shadowOf(adPlayer.get()).getResultCode(), null);
        // The result leads the app to the downloads screen.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof DownloadsFragment, 5000);
        return ad;
    }

    /** The next activity the app started of that type; the ones before it are passed over. */
    private Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        // Intents for other classes are taken off the record and dropped while waiting; the first
        // match is returned.
        AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()), 20000);
        return next[0];
    }

    /** Taps the first film on the downloads screen, once it shows the stored film, and waits for its page. */
    private static void openRow(MainActivity main) {
        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_storaged);
        // A tile reads "Noch ..." once it is bound to a stored film.
        AppHost.idleUntil(() -> overlay(list).startsWith("Noch "), 5000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        waitForFilm(main);
    }

    private static void waitForFilm(MainActivity main) {
        // Also waits for film 1004's title, so a page still loading does not count.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment
                && AppHost.screen(main).startsWith("Titel: Nebel über Hallstedt\n"), 10000);
    }

    /** The text over the first tile of the downloads screen, "" until it is laid out. */
    private static String overlay(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The first tile's holder is null until the list has laid it out.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.downloads_overlay)).getText().toString();
    }

    /** Scrolls the list as a finger would, a little at a time, until it goes no further that way. */
    private static void scroll(RecyclerView list, int direction) {
        while (list.canScrollVertically(direction)) {
            // 40-pixel steps with 50 ms of idling each let the list bind tiles as it passes them.
            list.scrollBy(0, direction * 40);
            AppHost.idle(50);
        }
    }

    /** The texts over the tiles the list shows now, in its order. */
    private static List<String> overlays(RecyclerView list) {
        List<String> overlays = new ArrayList<>();
        // Only attached children are read, so this is what the list shows on screen now.
        for (int i = 0; i < list.getChildCount(); i++) {
            overlays.add(((TextView) list.getChildAt(i).findViewById(R.id.downloads_overlay)).getText().toString());
        }
        return overlays;
    }

    private static TextView row(ListView list, int position) {
        // A fresh row view is built from the adapter instead of reading a laid-out child.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.text);
    }

    /** The notification of film 1004's download, whose id is its download task's. */
    private Notification notification() {
        // The task id comes from the download URL and the target path. The path here is 1004 in
        // internal storage, so a download saved to the card is not found this way.
        int task = FileDownloadUtils.generateId(Movie.MOVIE_URL_PREFIX_DOWNLOAD + SERVED, new File(app.getFilesDir(), "1004").getPath());
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(task);
    }

    /** The stored expiry of a film's download, null without a row. */
    private Long till(int filmId) {
        try (Cursor row = app.getContentResolver().query(NContract.DownloadData.buildUri(String.valueOf(filmId)),
                NContract.DownloadData.projection, null, null, null)) {
            // Reads available_till from the first row of the film's query, or null when there is
            // none.
            return row.moveToFirst() ? row.getLong(row.getColumnIndex("available_till")) : null;
        }
    }

    /** What the download host serves for the film in SD. */
    private static byte[] served() throws IOException {
        // Fetched over HTTP from the replacement server, the same bytes the download receives.
        return read(Movie.MOVIE_URL_PREFIX_DOWNLOAD + SERVED, null);
    }

    private static byte[] read(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            // With a range such as "bytes=200000-200099" only that part is requested, and the body
            // is read to its end.
            connection.setRequestProperty("Range", range);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
