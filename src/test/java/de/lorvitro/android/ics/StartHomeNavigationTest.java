/*
 * Tests start-up, the home screen and tab navigation by starting MainActivity through AppHost,
 * with or without a film link, and reading the fragment on top, its lists and the screen text.
 * Recursive helpers walk the view tree: lists gathers every RecyclerView depth-first in layout
 * order, and tab and icon find a bottom navigation item by its label and report which drawable
 * resource its icon was made from. The stored home document is checked by starting once with a
 * working server and then again with it down or failing, so the second start can show only what
 * the first one stored. The splash test ends the activity early and checks that the main looper
 * has nothing scheduled afterwards.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.SplashScreenActivity;
import de.lorvitro.android.ics.ui.fragments.GenreFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.ui.fragments.SettingsFragment;
import de.lorvitro.android.ics.utils.Preferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue #7: start-up, home screen, navigation, film links, consent (the country: GenreSearchFilmTest). */
@RunWith(AppRunner.class)
public class StartHomeNavigationTest {

    @Test
    public void startStoresTheHomeDocumentAndShowsItsRows() {
        MainActivity main = AppHost.start(null);

        assertTrue(AppHost.top(main) instanceof HomeFragment);
        // Depth-first order makes index 0 the first row of the screen and index 1 the "Neu" row.
        List<RecyclerView> lists = lists(AppHost.top(main).getView());
        assertEquals(Arrays.asList("Der lange Weg", "Die Chronik", "Spur im Schnee"), AppHost.titles(lists.get(0)));
        assertEquals(Arrays.asList("Der lange Weg", "Sommerkomödie", "Nebel über Hallstedt", "Spur im Schnee"), AppHost.titles(lists.get(1)));
        assertTrue(AppHost.screen(main).startsWith("Titel: [Logo]\n"));
        assertTrue(AppHost.screen(main).contains("Neu\n[row] [Der lange Weg, Sommerkomödie, Nebel über Hallstedt, Spur im Schnee]\n"
                + "Empfehlungen der Woche\n[row] [Sommerkomödie, Die Chronik, Der falsche Onkel, Die Gärtnerin]\nKlassiker\n"));

        // stored: the raw document and the films of every home row and of the Glückskino
        assertNotNull(Preferences.getHomescreenResponse());
        try (Cursor films = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NContract.Movie.CONTENT_URI, null, null, null, null)) {
            // Eight films: the home rows hold seven distinct titles (Der lange Weg, Die Chronik,
            // Spur im Schnee, Sommerkomödie, Nebel über Hallstedt, Der falsche Onkel, Die
            // Gärtnerin), plus the Glückskino film.
            assertEquals(8, films.getCount());
        }

        // the first film of the "neu" row follows the ad slot and opens its own page
        RecyclerView neu = lists.get(1);
        // Adapter position 1, because position 0 of this row is the ad slot.
        neu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover).performClick();
        AppHost.idle(1500);
        // A film page's screen starts with its title line.
        assertTrue(AppHost.screen(main).startsWith("Titel: Der lange Weg\n"));
        main.onBackPressed();
        AppHost.idle(500);
        assertTrue(AppHost.top(main) instanceof HomeFragment);
    }

    /** Back on the splash screen before the handover: the screen is gone and nothing of it keeps running. */
    @Test
    public void backOnTheSplashScreenEndsItsWaiting() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                launch.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)).setup();
        splash.get().onBackPressed();
        // Driving the lifecycle to destroy ends the activity the same way the system would after
        // Back.
        splash.pause().stop().destroy();

        // the splash's requests answer; then a minute of the app's time lets every one-off task run
        AppHost.idle(2000);
        // Runs every task scheduled within the next minute of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The shadow looper reports Duration.ZERO when nothing is queued, so any task the splash
        // left scheduled fails this check.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void withTheCatalogueDownTheStoredHomeDocumentIsShown() {
        // This first start, with the server up, stores the home document the second start needs.
        AppHost.start(null);
        AppHost.withServerDown(() -> {
            MainActivity main = AppHost.start(null);
            // The Klassiker row can only come from the stored document, because the server cannot
            // be reached.
            assertTrue(AppHost.screen(main).contains("Klassiker\n[row] [Nebel über Hallstedt, Der falsche Onkel, Die Gärtnerin]"));
        });
    }

    @Test
    public void withTheCatalogueAnsweringAnErrorTheStoredHomeDocumentIsShown() {
        AppHost.start(null);
        // Every request under the catalogue path now gets an error until failing(null) in the
        // finally block.
        AppHost.server().failing("/capi-2.0a/");
        try {
            MainActivity main = AppHost.start(null);
            assertTrue(AppHost.screen(main).contains("Klassiker\n[row] [Nebel über Hallstedt, Der falsche Onkel, Die Gärtnerin]"));
        } finally {
            AppHost.server().failing(null);
        }
    }

    @Test
    public void tabsSwitchScreensAndBackReturnsHome() {
        MainActivity main = AppHost.start(null);

        // The tab is found by its label text; the click lands on the label's parent item.
        tab(main, "Genre").performClick();
        AppHost.idle(500);
        assertTrue(AppHost.top(main) instanceof GenreFragment);
        assertTrue(AppHost.screen(main).startsWith("Titel: [Logo]\n"));
        // The icon drawable's resource id tells which state the tab shows.
        assertEquals(R.drawable.ic_genre_active, icon(main, "Genre"));

        tab(main, "Einstellungen").performClick();
        AppHost.idle(500);
        assertTrue(AppHost.top(main) instanceof SettingsFragment);
        assertEquals(R.drawable.ic_settings_active, icon(main, "Einstellungen"));
        // Switching tabs also resets the icon of the tab that was left.
        assertEquals(R.drawable.ic_genre_inactive, icon(main, "Genre"));

        // a tab starts its own stack: Back leaves it for the home screen
        main.onBackPressed();
        // Lets the back navigation finish before the top fragment and icons are read.
        AppHost.idle(500);
        assertTrue(AppHost.top(main) instanceof HomeFragment);
        assertEquals(R.drawable.ic_home_active, icon(main, "Startseite"));
        assertEquals(R.drawable.ic_settings_inactive, icon(main, "Einstellungen"));
    }

    @Test
    public void aFilmLinkOpensThatFilmAfterConsent() {
        MainActivity main = AppHost.start("http://www.moviesite.example/movie?id=1004");
        // The link's id 1004 opens Nebel über Hallstedt rather than the home screen.
        assertTrue(AppHost.screen(main).startsWith("Titel: Nebel über Hallstedt\n"));
    }

    @Test
    public void theLauncherExtraOpensItsFilmAndABadLinkOpensNone() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("extra_amazon_data", "1002");
        // The launcher extra carries the film id 1002, which opens Sommerkomödie when the splash
        // screen hands over.
        MainActivity main = AppHost.startWith(launch.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        assertTrue(AppHost.screen(main).startsWith("Titel: Sommerkomödie\n"));

        // An id that is not a number opens no film; the start ends on the home screen.
        main = AppHost.start("http://www.moviesite.example/movie?id=abc");
        assertTrue(AppHost.top(main) instanceof HomeFragment);
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> lists = new ArrayList<>();
        // A RecyclerView's own children are not searched, so lists nested inside a list's cells
        // are not collected.
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }

    private static View tab(MainActivity main, String title) {
        List<View> found = new ArrayList<>();
        find(main.findViewById(R.id.bottom_navigation), title, found);
        // The label's parent is the tab item. get(0) throws if no label matches, which fails the
        // test.
        return (View) found.get(0).getParent();
    }

    private static int icon(MainActivity main, String title) {
        // The icon is expected as the item's first child.
        ImageView icon = (ImageView) ((ViewGroup) tab(main, title)).getChildAt(0);
        // The shadow reports the resource id the drawable was loaded from, comparable with
        // R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void find(View view, String text, List<View> found) {
        // contentEquals compares the characters of any CharSequence, so labels given as styled
        // text match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
