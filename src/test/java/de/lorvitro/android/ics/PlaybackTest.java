/*
 * Plays film 1004 online from its film page under Robolectric and checks the player. The checks
 * cover the stream opened for each chosen quality, media keys, falling back to lower qualities on
 * errors, a resume position kept on the test server, the position thread after leaving, and the
 * switch-in cue. ShadowMediaPlayer acts as the decoder. media registers a ten-minute stream per
 * address, and a create listener records every decoder so decoder() means the newest one. play
 * taps the cover, picks a quality, and builds PlayerActivity from the intent the page started. The
 * result is kept in the player field so leavePlayer can close it after each test. Time moves only
 * through AppHost idling and later.
 */
package de.lorvitro.android.ics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.PlayerActivity;
import de.lorvitro.android.ics.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a film online from its film page: the quality choice, the player after the (failing)
 * pre-roll, media keys, the quality fall-back, the resume position and the cast button. The
 * decoder is Robolectric's media player, which gets the streams' media info from the test.
 */
@RunWith(AppRunner.class)
public class PlaybackTest {

    /**
     * This link opens the page of film 1004, whose stream addresses stream() builds for each
     * bitrate.
     */
    private static final String LINK = "http://www.moviesite.example/movie?id=1004";

    /** The decoders the player opened, in order. */
    private final List<ShadowMediaPlayer> decoders = new ArrayList<>();
    /**
     * Set by play, or directly by tests that build the player themselves. Stays null if no player
     * was built.
     */
    private ActivityController<PlayerActivity> player;

    @Before
    public void watchDecoders() {
        // JUnit makes a new test instance per test, so decoders starts empty. The listener is
        // registered again before every test.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> decoders.add(shadow));
    }

    /** Leaves the player, so the shared AvoPlayer and the position thread stop before the next test. */
    @After
    public void leavePlayer() {
        // Skips a player that was never built, or one a test already left, so the lifecycle is not
        // driven past destroy twice.
        if (player != null && !player.get().isDestroyed()) {
            leave();
        }
    }

    /** J14, J15, J17: no cast device, so the chosen quality plays here after the ad request fails. */
    @Test
    public void chosenQualityPlaysHereOnceThePreRollFails() {
        // The SD address, bitrate 1000000, is what quality index 1 must open.
        String sd = stream("_1000000");
        MainActivity main = AppHost.start(LINK);
        // With no cast device, the cast button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.media_route_button).getVisibility());

        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The dialog offers the three qualities from highest to lowest. Their indexes 0, 1 and 2
        // map to bitrates 1700000, 1000000 and 600000.
        assertEquals(Arrays.asList("HD-Qualität", "SD-Qualität", "Geringe Qualität"), items(list));
        PlayerActivity activity = play(main, 1);

        // The player intent carries the film id under the "_id" extra.
        assertEquals(1004, activity.getIntent().getIntExtra("_id", 0));
        assertEquals(DataSource.toDataSource(sd), decoder().getDataSource());
        assertEquals(State.STARTED, decoder().getState());
        assertEquals(View.VISIBLE, controls(activity).getVisibility());
        // The pre-roll failed, so the player's controls are shown and the ad container is gone.
        assertEquals(View.GONE, adContainer(activity).getVisibility());
    }

    /** J14: a stream that does not answer the check is not offered. */
    @Test
    public void unreachableStreamIsNotAvailable() {
        MainActivity main = AppHost.start(LINK);
        // The film page's recyclerview holds the similar films.
        RecyclerView similar = AppHost.top(main).getView().findViewById(R.id.recyclerview);
        // While the server is down, the test opens the first similar film and picks HD. The stream
        // check cannot succeed, so no player starts.
        AppHost.withServerDown(() -> {
            similar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
            AppHost.idle(3000);
            AppHost.top(main).getView().findViewById(R.id.cover).performClick();
            AppHost.chooseInDialog(0);
        });

        assertEquals("Dieser Film ist aktuell leider nicht verfügbar.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J15: media keys as PlayerActivity.onKeyDown maps them. */
    @Test
    public void mediaKeysControlThePlayer() {
        MainActivity main = AppHost.start(LINK);
        PlayerActivity activity = play(main, 0);
        // Two seconds of playback before any key is pressed.
        later(2000);

        key(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The raw position at pause is the base for the seek checks below.
        int paused = decoder().getCurrentPositionRaw();
        // The pre-roll's ten-second timeout passes: the pause holds.
        later(11000);
        assertEquals(State.PAUSED, decoder().getState());
        key(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // Fast forward moves 10000 ms ahead, and rewind moves the same 10000 ms back. So after
        // both, the position equals the paused one again.
        assertEquals(paused + 10000, decoder().getCurrentPositionRaw());
        key(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(paused, decoder().getCurrentPositionRaw());
        key(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(State.STARTED, decoder().getState());

        // After 3.5 s of playing with no key, the controls are hidden. The info key shows them
        // again.
        later(3500);
        assertEquals(View.GONE, controls(activity).getVisibility());
        key(activity, KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, controls(activity).getVisibility());
    }

    /** A rotation closes the player; the next film then plays its own stream, not the one before. */
    @Test
    public void afterARotationTheNextFilmPlaysItsOwnStream() {
        play(AppHost.start(LINK), 0);
        // recreate stands for a rotation. The player finishes instead of restarting.
        player.recreate();
        assertTrue(player.get().isFinishing());

        String other = Movie.MOVIE_URL_PREFIX_DEFAULT + "der-falsche-onkel_1000000.mp4";
        // The other film's stream is registered before its page opens, so its decoder can prepare.
        media(other);
        MainActivity main = AppHost.start("http://www.moviesite.example/movie?id=1005");
        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        AppHost.chooseInDialog(0);
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waiting for more than one decoder ensures the first film's decoder cannot satisfy the
        // condition.
        AppHost.idleUntil(() -> decoder().getState() == State.STARTED && decoders.size() > 1, 10000);
        assertEquals(DataSource.toDataSource(other), decoder().getDataSource());
    }

    /** Quality fall-back: each playback error goes on one quality lower, the last one stops. */
    @Test
    public void playbackErrorFallsBackToLowerQualities() {
        // HD fails 5 s in, SD fails 10 s in, and low fails 15 s in.
        media(stream("_1700000")).scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        media(stream("_1000000")).scheduleErrorAtOffset(10000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        media(stream("_600000")).scheduleErrorAtOffset(15000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        MainActivity main = AppHost.start(LINK);
        // play registers only missing streams, so the errors scheduled above are kept.
        play(main, 0);

        // After HD fails at 5000 ms, SD must open near that position. After SD fails at 10000 ms,
        // low must open near 10000.
        goesOnWith("_1000000", 5000);
        goesOnWith("_600000", 10000);
        // Low has nothing below it, so its error at 15000 ms ends playback.
        AppHost.idleUntil(() -> decoder().getState() == State.END, 20000);
        AppHost.idle(1000);
        // One more second confirms no fourth decoder is created after the last quality fails.
        assertEquals(3, decoders.size());
    }

    /** J16: the watch list keeps the position, and the next play goes on from it. */
    @Test
    public void positionIsKeptOnTheServerAndResumed() {
        // A new account each time starts with an empty watch list.
        String sid = loggedInUser();
        MainActivity main = AppHost.start(LINK);
        play(main, 0);
        // The film goes on the watch list and its position is uploaded every ten seconds.
        AppHost.idleUntil(() -> storedPosition(sid) > 0, 30000);
        // Sets the decoder to 300000 ms, five minutes, so the next upload carries a clearly larger
        // position.
        later(1000);
        decoder().setCurrentPosition(300000);
        AppHost.idleUntil(() -> storedPosition(sid) >= 300000, 30000);
        // Leaving stops the player before the stored position is read.
        leave();

        double stored = storedPosition(sid);
        // Playing again must start at or after the stored position.
        play(main, 0);
        later(2000);
        assertTrue(decoder().getCurrentPositionRaw() >= stored);
        // The server's position must not have gone down after the second play.
        assertTrue(storedPosition(sid) >= stored);
    }

    /** J16: a player left before the watch list confirms the film keeps no position thread running. */
    @Test
    public void playerLeftBeforeTheWatchListAnswersLeavesNoPositionThread() {
        String sid = loggedInUser();
        // Only the HD stream is registered, since only the first quality is chosen here.
        media(stream("_1700000"));
        MainActivity main = AppHost.start(LINK);
        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        AppHost.chooseInDialog(0);
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The player is left at once, before the watch-list request can answer.
        leave();

        // A stored position of 0 or more means the film is on the list, so the late answer has
        // arrived. -1 means it has not.
        AppHost.idleUntil(() -> storedPosition(sid) >= 0, 10000);
        // Two more seconds give a thread started by that late answer time to appear before the
        // check.
        AppHost.idle(2000);
        assertFalse(playerThreadRuns());
    }

    /** Five seconds into a streamed film the switch-in timer passes its first cue (the stand-in fills no banner). */
    @Test
    public void switchInTimerPassesItsFirstCueFiveSecondsIntoTheFilm() {
        MainActivity main = AppHost.start(LINK);
        play(main, 0);
        // Seven seconds of playing pass the five-second cue. The timer's log line then names the
        // second cue point.
        later(7000);
        assertTrue(ShadowLog.getLogsForTag("Switch In").toString().contains("nextSwitchInCuePoint: " + PlayerActivity.SWITCH_AD_SECOND_QUE_POINT));
    }

    /** Whether a thread runs the player's code, as its position timer does. */
    private static boolean playerThreadRuns() {
        // Scans every live thread's stack. A frame in one of PlayerActivity's nested or anonymous
        // classes, whose names carry "$", shows a running player timer.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(PlayerActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String stream(String bitrate) {
        return Movie.MOVIE_URL_PREFIX_DEFAULT + "nebel-ueber-hallstedt" + bitrate + ".mp4";
    }

    /** Gives the decoder a ten-minute film at url, ready half a second after preparing. */
    private static MediaInfo media(String url) {
        // Duration 600000 ms, ready 500 ms after preparing.
        MediaInfo info = new MediaInfo(600000, 500);
        // Keyed by data source, so the decoder finds this info when the player sets the same
        // address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    /** Chooses the quality on the film page and follows the player it starts until it plays. */
    private PlayerActivity play(MainActivity main, int quality) {
        // Registers only streams that are still missing, so a test's own MediaInfo with scheduled
        // errors is not replaced.
        for (String bitrate : new String[] {"_1700000", "_1000000", "_600000"}) {
            if (ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(stream(bitrate))) == null) {
                media(stream(bitrate));
            }
        }
        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        AppHost.chooseInDialog(quality);
        // Robolectric does not launch started activities, so the player is built from the intent
        // the film page started.
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The non-empty check keeps decoder() from being called on an empty list.
        AppHost.idleUntil(() -> !decoders.isEmpty() && decoder().getState() == State.STARTED, 10000);
        return player.get();
    }

    /** Waits for the player to open the stream at the bitrate and checks it goes on from the position. */
    private void goesOnWith(String bitrate, int position) {
        // The count is taken before waiting, so only a newly created decoder satisfies the
        // condition.
        int count = decoders.size();
        AppHost.idleUntil(() -> decoders.size() > count && decoder().getState() == State.STARTED, 20000);
        assertEquals(DataSource.toDataSource(stream(bitrate)), decoder().getDataSource());
        // The new stream must resume within 1500 ms of the position where the previous one failed.
        assertTrue(Math.abs(decoder().getCurrentPositionRaw() - position) < 1500);
    }

    private void leave() {
        // The back press runs the player's own leave path before the lifecycle is driven to
        // destroyed.
        player.get().onBackPressed();
        player.pause().stop().destroy();
    }

    /** Runs the app for ms of its own time. */
    private static void later(long ms) {
        // The end is computed on the app's clock, and idling continues until that clock reaches
        // it.
        long end = SystemClock.uptimeMillis() + ms;
        AppHost.idleUntil(() -> SystemClock.uptimeMillis() >= end, ms);
    }

    private ShadowMediaPlayer decoder() {
        // The newest decoder. This throws if none was created yet.
        return decoders.get(decoders.size() - 1);
    }

    private static void key(PlayerActivity activity, int keyCode) {
        // Down, then up, as a real key press. Then 100 ms lets the player react.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.idle(100);
    }

    /** The player view's bar with play/pause and the seek bar. */
    private static View controls(PlayerActivity activity) {
        // The first SeekBar found depth-first sits inside the controls bar, which is its parent.
        return (View) find(activity.findViewById(R.id.avo_video_surface_container), SeekBar.class).getParent();
    }

    private static View adContainer(PlayerActivity activity) {
        ViewGroup view = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.avo_video_surface_container)).getChildAt(1);
        // The ad container is the last child of the surface container's second child, so it
        // depends on that view order.
        return view.getChildAt(view.getChildCount() - 1);
    }

    /**
     * Depth-first search from view, returning the first match or null if none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** A user who logged in on an earlier start: the app keeps the session and logs in with it. */
    private static String loggedInUser() {
        // nanoTime makes the address unique, so each call registers a fresh account.
        String account = "{\"email\":\"zuschauer" + System.nanoTime() + "@example.org\",\"password\":\"Kino2024!\"}";
        call("users", account, null);
        // Logs in with the same JSON, with the "email" key renamed to "username".
        LoginResponse login = new Gson().fromJson(call("auth/login", account.replace("email", "username"), null), LoginResponse.class);
        // Stored as an earlier login, so the app logs in with this session on its next start.
        Preferences.storeLoginResponse(login);
        // The id serves as the sid cookie value for the watch-list calls.
        return login.id;
    }

    /** The position the server holds for film 1004 on the user's watch list, -1 if not listed. */
    private static double storedPosition(String sid) {
        for (JsonElement entry : JsonParser.parseString(call("watchlist", null, sid)).getAsJsonArray()) {
            // Only film 1004's entry counts, and its currentTime is the stored position.
            if (entry.getAsJsonObject().get("movieId").getAsInt() == 1004) {
                return entry.getAsJsonObject().get("currentTime").getAsDouble();
            }
        }
        return -1;
    }

    /** Calls the replacement login server as another client would: POST with a body, else GET. */
    private static String call(String path, String body, String sid) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
            con.setRequestProperty("Cookie", "sid=" + sid);
            if (body != null) {
                // Turning on output makes HttpURLConnection send a POST.
                con.setDoOutput(true);
                con.getOutputStream().write(body.getBytes(UTF_8));
            }
            // Reading the body sends the request. An error status or a failed connection raises an
            // IOException, which fails the test as an AssertionError.
            try (InputStream in = con.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
