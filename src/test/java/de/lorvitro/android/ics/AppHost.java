/*
 * Lets tests run the app under Robolectric as a device and a user would. server() starts the
 * replacement server once and publishes its address in a system property before anything launches,
 * and start and startWith then open the splash screen and build the MainActivity it hands over to.
 * idleUntil and idle run the main looper in small steps while the app's background threads work in
 * real time. follow records the activities a test opens so leaveFollowed can close them after the
 * test. screen, texts and titles turn the visible view tree into plain text for assertions, and
 * read list contents through reflection.
 */
package de.lorvitro.android.ics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.network.Hosts;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.SplashScreenActivity;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.stubserver.ReplacementServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, as Android does it: the replacement servers on this machine, the setting that
 * points the app at them, the launcher intent, and the main looper.
 */
public final class AppHost {

    /**
     * Null until the first server() call, then kept; withServerDown replaces it with a new
     * instance on the same port.
     */
    private static ReplacementServer server;
    /**
     * Controllers built by follow, kept only until leaveFollowed closes them and clears the list,
     * so it holds one test's activities at a time.
     */
    private static final List<ActivityController<?>> followed = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the replacement servers once and points the app at them. */
    public static synchronized ReplacementServer server() {
        // Checked under the class lock, so the start, the address property and the Retrofit setup
        // run once while server stays set.
        if (server == null) {
            // The argument is 0 here, so the address is built from port() after start rather than
            // from this number.
            server = new ReplacementServer(0);
            server.start();
            // The app finds this server through the property named by Hosts.SERVER_PROPERTY, so it
            // has to be set before the app reads it.
            System.setProperty(Hosts.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
            // Retrofit delivers its callbacks on the main thread when it finds itself on Android.
            String vm = System.getProperty("java.vm.name");
            // The real VM name is saved first and faked only around the forced load below.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                // With initialize set to true, Class.forName runs Platform's static setup now,
                // while the faked VM name is visible.
                Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // A missing Retrofit class fails the test run rather than letting the app run
                // without this setup.
                throw new AssertionError(e);
            } finally {
                // Restored in finally, so the rest of the run sees the real VM name even if the
                // load throws.
                System.setProperty("java.vm.name", vm);
            }
        }
        return server;
    }

    /**
     * Each test starts as a new install: the app's preferences, opened once per process, are
     * emptied (on a device every test would be a new process).
     */
    public static void newInstall() {
        // commit writes synchronously, so the preferences are empty before the test body runs.
        // AppRunner calls this only after the Application exists.
        Preferences.getPreferences().edit().clear().commit();
    }

    /** Runs the given steps while the replacement servers are down, then starts them again. */
    public static synchronized void withServerDown(Runnable steps) {
        // server() makes sure a server exists. Its port is kept so the restarted server listens at
        // the address the app already uses.
        int port = server().port();
        server.stop();
        try {
            steps.run();
        } finally {
            // Built and started in finally, so the server comes back even when the steps throw,
            // and the address property stays correct because the port is the same.
            server = new ReplacementServer(port);
            server.start();
        }
    }

    /** Picks the item at the given position in the list of the dialog shown last. */
    public static void chooseInDialog(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Passes the laid-out child at that position, or null if the list has no child there yet.
        // The position also serves as the row id, so position 1 with three rows laid out clicks
        // the second row with id 1.
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
    }

    /** Runs the main looper until the condition holds, while the app's threads work for real. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall-clock time, because the app's threads run in real time while the
        // looper's clock is moved separately.
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition that already holds returns at once, without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            // Moves the paused main looper's clock 50 ms ahead and runs what falls due, including
            // work posted from background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real pause gives background threads time to post their results before
                // the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // This is idleUntil on a time condition. Each turn sleeps about 10 ms but moves the looper
        // 50 ms, so idle(500) can move the looper clock well past 500 ms. The ms plus 60 s timeout
        // is only an outer bound.
        idleUntil(() -> System.currentTimeMillis() > end, ms + 60000);
    }

    /**
     * Starts the app from the launcher (optionally from a link), as Android does: the splash
     * screen, then the MainActivity it hands over to, until that shows its first screen.
     */
    public static MainActivity start(String link) {
        // Without a link this is a plain launcher start (ACTION_MAIN plus CATEGORY_LAUNCHER). A
        // link becomes an ACTION_VIEW intent carrying the link as data, like opening it from
        // outside the app.
        Intent launch = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        if (link == null) {
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            launch.setData(Uri.parse(link));
        }
        // The intent is made explicit for SplashScreenActivity, since the activity is built from
        // the intent's class and not resolved.
        return startWith(launch.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    /** Starts the app from the given launch intent for the splash screen. */
    public static MainActivity startWith(Intent launch) {
        // Makes sure the server runs and its address is set even when called outside AppRunner.
        server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // One-element array so the lambda can pass the intent out, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        // Robolectric records started activities instead of launching them. This waits up to 20 s
        // for the splash screen to record its successor.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
        // The recorded intent is built straight into a MainActivity, following the splash screen's
        // handover.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // At least one fragment means the main screen has begun to show something.
        idleUntil(() -> main.getSupportFragmentManager().getFragments().size() > 0, 20000);
        // 1.5 s more of real time lets the first screen finish loading its data.
        idle(1500);
        return main;
    }

    /** Follows an activity the app started from the given one, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent from the activity's record of what it started, which removes it
        // from that record.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when the next intent targets another class. The class
        // is compared through the intent's component, so the intent must name one.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        // Kept so leaveFollowed closes it when the test ends.
        followed.add(controller);
        return controller.get();
    }

    /** Leaves the activities a test followed, as the user would, so none plays into the next test. */
    public static void leaveFollowed() {
        for (ActivityController<?> controller : followed) {
            // Activities the test already destroyed are skipped.
            if (!controller.get().isDestroyed()) {
                // Back is pressed first, as a user would leave, and the lifecycle is then run down
                // to destroy.
                controller.get().onBackPressed();
                controller.pause().stop().destroy();
            }
        }
        followed.clear();
    }

    /** The fragment on top of the main screen, the one the user sees. */
    public static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Searches from the last added fragment down, so a screen added on top wins over those
        // beneath it. Only fragments with a view that are visible count.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getView() != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        throw new AssertionError("no screen shown");
    }

    /** Taps a tab of the bottom bar and lets the app answer. */
    public static void tab(MainActivity main, int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(1)).getChildAt(position).performClick();
        // Half a second of real time lets the tab's screen come up.
        idle(500);
    }

    /** What the main screen shows: the toolbar title (or the logo), the screen's texts and lists. */
    public static String screen(MainActivity main) {
        TextView title = main.findViewById(R.id.app_bar_title);
        // Every result starts with "Titel: " and the title text, which callers match on as a
        // prefix. For example, waitForFilm checks for "Titel: Nebel über Hallstedt\n".
        return "Titel: " + (title.getVisibility() == View.VISIBLE ? title.getText() : "[Logo]") + "\n"
                + texts(top(main).getView());
    }

    /** The visible texts of a view tree, one per line, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // The indent passed is empty and collect never widens it, so all lines come out flush.
        collect(view, out, "");
        return out.toString();
    }

    /** The titles of what a list holds (films, genres, vouchers, downloads), in its order. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        try {
            // Reads the adapter's private mData field by reflection, so any adapter that keeps its
            // items under that name works here.
            Field data = list.getAdapter().getClass().getDeclaredField("mData");
            data.setAccessible(true);
            for (Object item : (List<?>) data.get(list.getAdapter())) {
                titles.add(title(item));
            }
        } catch (ReflectiveOperationException | NullPointerException e) {
            titles.add("?");
        }
        return titles;
    }

    private static String title(Object item) throws ReflectiveOperationException {
        // Only public fields are found. They are tried in this order and the first non-null one
        // wins, and a non-String value is searched the same way. So an item whose movie field
        // holds an object with a title gives that title.
        for (String name : new String[] {"title", "movie", "movieName", "text"}) {
            try {
                Object value = item.getClass().getField(name).get(item);
                if (value != null) {
                    return value instanceof String ? (String) value : title(value);
                }
            } catch (NoSuchFieldException e) {
                // the next name
            }
        }
        // Falls back to toString when none of the names is a set field.
        return String.valueOf(item);
    }

    private static void collect(View view, StringBuilder out, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        // A RecyclerView becomes one "[row]" line of its item titles instead of its laid-out
        // children. Items scrolled out of sight are still listed, and none appears twice.
        if (view instanceof RecyclerView) {
            out.append(indent).append("[row] ").append(titles((RecyclerView) view)).append('\n');
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, indent);
            }
        }
    }
}
