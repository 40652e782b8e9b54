/*
 * Runs the app under the television qualifier and drives it the way a remote does, through focus
 * changes and key events. press sends a key down and up and idles, open clicks a drawer item by
 * index and returns the fragment then on top, and cover measures a list at 1920 x 1000 so its
 * first cell exists to focus or click. The index constants follow the drawer's child order, which
 * the first test pins down through the drawer's text. seedAccount creates a server account before
 * the tests that log in, and stickyTitleAfterBannerFilmAndBack chains focus, banner, film page and
 * back into a single check of the sticky header.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.PlayerActivity;
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.GenreFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.ui.fragments.LoginFragment;
import de.lorvitro.android.ics.ui.fragments.LoginRegisterFragment;
import de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.android.ics.ui.fragments.PasswortVergessenFragment;
import de.lorvitro.android.ics.ui.fragments.SearchResultsFragment;
import de.lorvitro.android.ics.ui.fragments.SettingsFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The TV mode (R.bool.isTv under the television qualifier): top navigation and drawer, the banner
 * flipper and sticky header on Home, the film index refresh, search from the drawer, and the TV
 * buttons of the film page, login and forgotten password.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "television")
public class TvModeTest {

    /**
     * Indexes of the drawer's direct children, in the order asserted through the drawer's text in
     * the first test.
     */
    private static final int STARTSEITE = 0;
    private static final int MEIN_LORVITRO = 1;
    private static final int GENRE = 2;
    private static final int SUCHE = 3;
    private static final int EINSTELLUNGEN = 4;

    /** A fresh install: a login stored by another test must not carry over. */
    @Test
    public void startShowsTopNavigationBannerRowsAndTheDrawerOpensEachScreen() {
        MainActivity main = AppHost.start((String) null);
        // In TV mode the top navigation replaces the bottom bar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_navigation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_navigation).getVisibility());
        View home = AppHost.top(main).getView();
        assertEquals(List.of("Der lange Weg", "Die Chronik", "Spur im Schnee"), banner(home));
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("Klassiker\n[row] [Nebel über Hallstedt, Der falsche Onkel, Die Gärtnerin]"));
        // One line per drawer child, in the order the constants above assume.
        assertEquals("Startseite\nMein Lorvitro\nGenre\nSuche\nEinstellungen\n", AppHost.texts(main.findViewById(R.id.drawerLayout)));

        // Focus on an item opens the drawer; back closes it and stays on Home.
        drawerItem(main, STARTSEITE).requestFocus();
        // Focus alone, with no click, opens the drawer; the idle lets it open.
        AppHost.idle(500);
        assertTrue(main.isDrawerVisible());
        // The first back only closes the drawer; the screen stays on Home.
        main.onBackPressed();
        AppHost.idle(500);
        assertFalse(main.isDrawerVisible());
        assertTrue(AppHost.top(main) instanceof HomeFragment);

        // Each drawer item shows its screen as the fragment on top.
        assertTrue(open(main, GENRE) instanceof GenreFragment);
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("[row] [Drama, Komödie, Krimi"));
        assertTrue(open(main, EINSTELLUNGEN) instanceof SettingsFragment);
        assertTrue(open(main, MEIN_LORVITRO) instanceof LoginRegisterFragment);
        assertTrue(open(main, SUCHE) instanceof SearchResultsFragment);
        assertTrue(open(main, STARTSEITE) instanceof HomeFragment);
    }

    @Test
    public void focusedFilmShowsItsStickyHeaderAndTheBannerOpensItsFilmWithTheRefreshedIndex() {
        MainActivity main = AppHost.start((String) null);
        View home = AppHost.top(main).getView();
        // Child 2 of the row layout is the Klassiker row, whose first film is Nebel über
        // Hallstedt.
        RecyclerView klassiker = ((ViewGroup) home.findViewById(R.id.recyclerview_layout)).getChildAt(2).findViewById(R.id.recyclerview);
        cover(klassiker).requestFocus();
        AppHost.idle(500);
        View header = home.findViewById(R.id.currentMovieContent);
        // Header lines are title, cast and director, then age rating and year.
        assertEquals("Nebel über Hallstedt\nmit Vera Brandt, Karl Eisen | von Moritz Dunkel\nFSK 16 | 2005\n", AppHost.texts(header));

        // Back up on the banner the header goes; DPAD-right shows the next film, DPAD-center opens it.
        home.findViewById(R.id.focus_receiver).requestFocus();
        // Moving focus to the banner hides the header; the 1000 ms idle lets that happen.
        AppHost.idle(1000);
        assertEquals(View.GONE, header.getVisibility());
        AdapterViewFlipper flipper = home.findViewById(R.id.featured_banner_flipper);
        // The banner starts at child 0. One step right shows child 1, Die Chronik in the banner
        // order checked in the first test, which the film page must then show.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, flipper.getDisplayedChild());
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // The film page opens asynchronously; the extra idle lets its similar films load.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        AppHost.idle(1500);
        assertTrue(AppHost.screen(main), AppHost.screen(main).startsWith("Titel: Die Chronik\n"));
        // The similar films come from the index of every stored film that Home rebuilt (J46).
        List<String> similar = AppHost.titles(AppHost.top(main).getView().findViewById(R.id.recyclerview));
        // Sorting in natural order makes the check independent of the order the page lists them
        // in.
        similar.sort(null);
        // The expected list is written alphabetically to match the sort above.
        assertEquals(List.of("Der falsche Onkel", "Der lange Weg", "Die Chronik", "Die Gärtnerin", "Sommerkomödie", "Spur im Schnee"), similar);
    }

    @Test
    public void theStickyHeaderShowsAgainOnHomeAndGenreDetailsAfterAFilmOpenedFromTheBanner() {
        MainActivity main = AppHost.start((String) null);
        // Row 2 on Home is Klassiker, so the header should show its first film, Nebel über
        // Hallstedt.
        assertEquals("Nebel über Hallstedt\n", stickyTitleAfterBannerFilmAndBack(main, 2));
        open(main, GENRE);
        // The first genre cell has no R.id.cover, so cover() returns the cell and the click goes
        // to its genre_cover.
        cover(AppHost.top(main).getView().findViewById(R.id.recyclerview)).findViewById(R.id.genre_cover).performClick();
        AppHost.idleUntil(() -> AppHost.top(main) instanceof GenreDetailsFragment && AppHost.screen(main).contains("Familiendrama"), 10000);
        // Row 0 on the Drama details is Familiendrama, whose first film is Der lange Weg.
        assertEquals("Der lange Weg\n", stickyTitleAfterBannerFilmAndBack(main, 0));
    }

    @Test
    public void genreDetailsShowTheBannerAndRowsAfterTheIndexRefresh() {
        MainActivity main = AppHost.start((String) null);
        open(main, GENRE);
        RecyclerView genres = AppHost.top(main).getView().findViewById(R.id.recyclerview);
        cover(genres).findViewById(R.id.genre_cover).performClick();
        AppHost.idleUntil(() -> AppHost.top(main) instanceof GenreDetailsFragment && AppHost.screen(main).contains("Familiendrama"), 10000);
        View details = AppHost.top(main).getView();
        assertEquals(List.of("Der lange Weg", "Die Chronik"), banner(details));
        // The list of all films stays hidden while the rows are shown.
        assertEquals(View.GONE, details.findViewById(R.id.recyclerview_all_movies).getVisibility());
        String screen = AppHost.screen(main);
        // Each row title carries its film count, e.g. "Familiendrama (2)".
        assertTrue(screen, screen.startsWith("Titel: Drama\nFamiliendrama (2)\n[row] [Der lange Weg, Zwei Schwestern]\nHistoriendrama (3)\n"));
    }

    @Test
    public void searchFromTheDrawerShowsResultsInItsOwnScreen() {
        MainActivity main = AppHost.start((String) null);
        Fragment results = open(main, SUCHE);
        EditText field = results.getView().findViewById(R.id.search_tv);
        field.setText("Weg");
        // Fires the field's editor action as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idleUntil(() -> AppHost.screen(main).contains("Suchergebnisse"), 10000);
        // The results appear in the same fragment instance that the drawer opened, not in a new
        // screen.
        assertSame(results, AppHost.top(main));
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("Weg\nSuchergebnisse\n[row] [Der lange Weg]"));
        AppHost.idle(1000);

        // "Suche" again keeps the results and puts the focus back into the field.
        assertSame(results, open(main, SUCHE));
        assertTrue(field.isFocused());
    }

    /** A search query extra clears the back stack, so its results open a results screen of their own. */
    @Test
    public void aSearchExtraShowsItsResultsInANewResultsScreen() {
        MainActivity main = AppHost.start((String) null);
        Intent search = new Intent(main, MainActivity.class).putExtra(MainActivity.EXTRA_SEARCH_QUERY, "Weg");
        // Delivers the intent to the running activity's onNewIntent, as the system does for an
        // activity that is already open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, search);
        AppHost.idleUntil(() -> AppHost.top(main) instanceof SearchResultsFragment, 10000);
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("[row] [Der lange Weg]"));
    }

    @Test
    public void filmPageTvButtonsPlayOpenTheDrawerAndAfterATvLoginKeepTheFilm() throws Exception {
        // The account must exist before the TV login below can succeed.
        seedAccount("tv@example.de", "geheim");
        MainActivity main = AppHost.start("http://www.moviesite.example/movie?id=1004");
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        AppHost.idle(1000);
        View page = AppHost.top(main).getView();
        // Below the header lines come the two TV buttons, play and the watch list.
        assertTrue(AppHost.screen(main), AppHost.screen(main).startsWith(
                "Titel: Nebel über Hallstedt\nNebel über Hallstedt\nmit Vera Brandt, Karl Eisen | von Moritz Dunkel\nFSK 16 | 2005\nAbspielen\nMeine Liste\n"));

        // DPAD-left on play opens the drawer.
        page.findViewById(R.id.playSmallView).requestFocus();
        // Focus on the play button makes DPAD-left open the drawer.
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        AppHost.idle(500);
        assertTrue(main.isDrawerVisible());
        // Back closes the drawer so the next click reaches the film page.
        main.onBackPressed();

        page.findViewById(R.id.playSmallView).performClick();
        AppHost.idle(500);
        // Three qualities are offered; chooseInDialog(1) picks the second, SD.
        assertEquals("HD-Qualität\nSD-Qualität\nGeringe Qualität\n", AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        AppHost.chooseInDialog(1);
        // peek waits without taking the intent from the queue; getNextStartedActivity then takes
        // it for the check.
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logged out, "Meine Liste" leads to the landing page; the TV login button brings it back.
        page.findViewById(R.id.watchlistSmall).performClick();
        // Logged out, the watch list button shows the landing page with its login button.
        AppHost.idle(1000);
        AppHost.top(main).getView().findViewById(R.id.buttonLogin).performClick();
        AppHost.idle(1000);
        View login = AppHost.top(main).getView();
        ((EditText) login.findViewById(R.id.email)).setText("tv@example.de");
        ((EditText) login.findViewById(R.id.password)).setText("geheim");
        // buttonLoginTablet is the login button used in TV mode.
        login.findViewById(R.id.buttonLoginTablet).performClick();
        // After the login the app returns to the film that was open.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        assertTrue(AppHost.screen(main).startsWith("Titel: Nebel über Hallstedt\n"));
        View film = AppHost.top(main).getView();
        film.findViewById(R.id.watchlistSmall).performClick();
        // Logged in, the same button adds the film, and its text switches to the remove label.
        AppHost.idleUntil(() -> AppHost.texts(film).contains("Von Watchlist Entfernen"), 10000);
    }

    @Test
    public void backLeavesMeinLorvitroFromTheFirstFilmOfARow() throws Exception {
        seedAccount("liste@example.de", "geheim");
        MainActivity main = AppHost.start((String) null);
        open(main, MEIN_LORVITRO).getView().findViewById(R.id.buttonLogin).performClick();
        AppHost.idle(1000);
        View login = AppHost.top(main).getView();
        ((EditText) login.findViewById(R.id.email)).setText("liste@example.de");
        ((EditText) login.findViewById(R.id.password)).setText("geheim");
        login.findViewById(R.id.buttonLoginTablet).performClick();
        // A successful login shows the Mein Lorvitro screen; the extra idle lets its rows fill.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MeinLorvitroFragment, 10000);
        AppHost.idle(1000);
        Fragment meinLorvitro = AppHost.top(main);

        cover(meinLorvitro.getView().findViewById(R.id.recyclerview_featured)).requestFocus();
        // Back pressed while the first film of a row has focus must leave the screen rather than
        // be used up inside the row.
        press(main, KeyEvent.KEYCODE_BACK);
        AppHost.idle(500);
        // A different fragment on top shows the screen was left.
        assertNotSame(meinLorvitro, AppHost.top(main));
    }

    @Test
    public void forgottenPasswordThroughTheTvButtons() {
        MainActivity main = AppHost.start((String) null);
        open(main, MEIN_LORVITRO).getView().findViewById(R.id.buttonLogin).performClick();
        AppHost.idle(1000);
        assertTrue(AppHost.top(main) instanceof LoginFragment);
        // The login page's forgotten password button opens the page that has a button with the
        // same id, used below to submit.
        AppHost.top(main).getView().findViewById(R.id.buttonForgotPasswordTV).performClick();
        AppHost.idle(1000);
        assertTrue(AppHost.top(main) instanceof PasswortVergessenFragment);
        View page = AppHost.top(main).getView();
        ((EditText) page.findViewById(R.id.email)).setText("vergessen@example.de");
        page.findViewById(R.id.buttonForgotPasswordTV).performClick();
        // Waits until the server has recorded a reset request for this address.
        AppHost.idleUntil(() -> AppHost.server().passwordRequests().contains("vergessen@example.de"), 10000);
        AppHost.idle(500);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Wir haben Dir eine E-Mail"));
    }

    private static View drawerItem(MainActivity main, int position) {
        // The drawer's direct children are its items, so the index picks one item.
        return ((ViewGroup) main.findViewById(R.id.drawerLayout)).getChildAt(position);
    }

    /** Clicks a drawer item and returns the screen it shows. */
    private static Fragment open(MainActivity main, int position) {
        drawerItem(main, position).performClick();
        AppHost.idle(1000);
        return AppHost.top(main);
    }

    /** A key press on the focused view, as the remote sends it. */
    private static void press(MainActivity main, int keyCode) {
        // Down and up are both sent, as a remote does, so views acting on either event respond.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.idle(300);
    }

    /**
     * Focuses the first film of the screen's given row, opens the banner's film, comes back, focuses
     * that film again and gives the title its sticky header shows then.
     */
    private static String stickyTitleAfterBannerFilmAndBack(MainActivity main, int row) {
        Fragment screen = AppHost.top(main);
        // Focusing a film of the row shows the sticky header before the banner is used.
        cover(((ViewGroup) screen.getView().findViewById(R.id.recyclerview_layout)).getChildAt(row).findViewById(R.id.recyclerview)).requestFocus();
        AppHost.idle(500);
        // The focus receiver takes focus from the rows and moves it to the banner, hiding the
        // header.
        screen.getView().findViewById(R.id.focus_receiver).requestFocus();
        AppHost.idle(1000);
        // DPAD-center opens the film the banner shows.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        AppHost.idle(1000);
        main.onBackPressed();
        // Compared by class, not identity, so a recreated fragment of the same type also counts as
        // being back.
        AppHost.idleUntil(() -> AppHost.top(main).getClass() == screen.getClass(), 10000);
        AppHost.idle(1000);
        View again = AppHost.top(main).getView();
        // The view is looked up again after returning, since the fragment on top may be a new one.
        cover(((ViewGroup) again.findViewById(R.id.recyclerview_layout)).getChildAt(row).findViewById(R.id.recyclerview)).requestFocus();
        AppHost.idle(500);
        View header = again.findViewById(R.id.currentMovieContent);
        // A hidden header gives an empty string, so the caller's comparison reports it as "".
        return header.getVisibility() == View.VISIBLE ? AppHost.texts(header.findViewById(R.id.titleTextView)) : "";
    }

    /** The films of a screen's banner flipper. */
    private static List<String> banner(View screen) {
        Adapter adapter = ((AdapterViewFlipper) screen.findViewById(R.id.featured_banner_flipper)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every banner item is expected to be a Movie; another type would throw here.
            titles.add(((Movie) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** The first cell of a list, laid out on a TV-wide screen. */
    private static View cover(RecyclerView list) {
        // Measured and laid out at TV size so the list creates the view holder for position 0;
        // without layout it would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1000);
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        View cover = cell.findViewById(R.id.cover);
        // Cells without a cover view, such as the genre cells, are returned whole, and callers
        // look up genre_cover in them.
        return cover != null ? cover : cell;
    }

    /** An account on the replacement login server, as a registration elsewhere made it. */
    private static void seedAccount(String email, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "users").openConnection();
        post.setRequestMethod("POST");
        // Sends the body as JSON, which the register helper in the settings tests leaves unset.
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code waits for the server to answer the request; its value is not
        // checked.
        post.getResponseCode();
    }
}
