/*
 * Drives the app under Robolectric through the genre tab, a genre's details, its full film list,
 * search, the film page and the film page's share, similar-film and geo behaviour, and checks what
 * reaches the screen. Each test starts the app through AppHost and steps through taps. The helpers
 * genreTab, genre and allFilms build on one another, so a test can begin deeper in the navigation.
 * After each tap, AppHost.idle or idleUntil lets queued work run before the assertions read the
 * top fragment, the screen text, toasts or the latest dialog. The cell helper forces a large
 * layout so a RecyclerView binds the requested position before its view holder is read.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.GenreRecyclerViewAdapterAds;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.download.NotificationItem;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.GenreFragment;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.android.ics.ui.fragments.MovieListFragment;
import de.lorvitro.android.ics.ui.fragments.SearchResultsFragment;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #8: genres, genre details, all films, search, the film page, share, similar films, geo. */
@RunWith(AppRunner.class)
public class GenreSearchFilmTest {

    @Test
    public void theGenreTabShowsTheGenresAndAnEmptyOneSaysSo() {
        MainActivity main = genreTab();
        RecyclerView grid = AppHost.top(main).getView().findViewById(R.id.recyclerview);
        // The titles come in grid order. The fourth genre, at position 3, is the one with no films
        // and is tapped below.
        assertEquals(Arrays.asList("Drama", "Komödie", "Krimi", "Dokumentation"), AppHost.titles(grid));
        // Only the path suffix of the cover address is compared, so the image host is not fixed by
        // the test.
        assertTrue(image(cell(grid, 0, R.id.genre_cover)).endsWith("/img/cat/drama.jpg"));

        // Tapping the empty genre must not navigate. The genre grid stays on top and the no-films
        // toast is the latest one.
        cell(grid, 3, R.id.genre_cover).performClick();
        AppHost.idle(1000);
        assertEquals(main.getString(R.string.toast_error_no_movies_in_category), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.top(main) instanceof GenreFragment);

        // The first genre has films, so this tap replaces the grid with the details screen once
        // the app has had up to 2000 ms to load.
        cell(grid, 0, R.id.genre_cover).performClick();
        AppHost.idle(2000);
        assertTrue(AppHost.top(main) instanceof GenreDetailsFragment);
    }

    @Test
    public void aLongGenreListReachesItsLastGenreBetweenTheAdRows() {
        // A phone's ad spacing; a TV screen earlier in this process leaves its own.
        GenreRecyclerViewAdapterAds.AD_SPACING = 8;
        // The spacing is a static field, so it is set before the app starts and builds its grid.
        MainActivity main = AppHost.start(null);
        // The catalogue grows to 63 genres, stored as the home document stores its own.
        for (int i = 5; i <= 63; i++) {
            // Adds 59 genres with ids 105 to 163 and slugs genre-5 to genre-63. With the four
            // seeded genres that makes 63 titles, so the last one is genre-63.
            new Category(100 + i, "genre-" + i, "Genre " + i, 0, "", 1, 1).storeOrUpdate(main.getContentResolver());
        }
        // The genre tab opens only after the rows are stored, so its grid is built from the
        // enlarged store.
        AppHost.tab(main, 1);
        AppHost.idle(1000);
        RecyclerView grid = AppHost.top(main).getView().findViewById(R.id.recyclerview);
        assertEquals(63, AppHost.titles(grid).size());

        // The last adapter position, after any ad rows, must hold the last genre. Scrolling first
        // lets cell bind that far position.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        View last = cell(grid, grid.getAdapter().getItemCount() - 1, R.id.genre_cover);
        // The message argument prints the actual address if the suffix differs.
        assertTrue(image(last), image(last).endsWith("/img/cat/genre-63.jpg"));
    }

    @Test
    public void genreDetailsShowTheSubcategoryRowsTheSliderAndAllFilms() {
        // Opens Drama and waits until its "Alle Filme (" heading appears.
        MainActivity main = genre(0);
        String screen = AppHost.screen(main);
        // The screen starts with the title, then the slider row of two films, then the all-films
        // heading and its strip of eleven entries.
        assertTrue(screen, screen.startsWith("Titel: Drama\n[row] [Der lange Weg, Die Chronik]\nAlle Filme\n"
                + "[row] [Der lange Weg, Die Chronik, Der lange Weg, Zwei Schwestern, Die Chronik, Die Gärtnerin, Das stille Haus, "
                + "Der lange Weg, Die Chronik, Die Gärtnerin, Zwei Schwestern]\n"));
        // Each subcategory heading carries its film count, and the count matches the row below it:
        // 2, 3, and 5 for all of the genre's films.
        assertTrue(screen, screen.contains("Familiendrama (2)\n[row] [Der lange Weg, Zwei Schwestern]\n"
                + "Historiendrama (3)\n[row] [Die Chronik, Die Gärtnerin, Das stille Haus]\n"
                + "Alle Filme (5)\n[row] [Der lange Weg, Die Chronik, Die Gärtnerin, Zwei Schwestern, Das stille Haus]\n"));
        // No progress dialog may still be showing once details are loaded. The null check keeps
        // the assertion meaningful when no dialog was ever shown.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theShowAllTileListsTheGenresFilms() {
        MainActivity main = allFilms();
        assertTrue(AppHost.top(main) instanceof MovieListFragment);
        // The whole screen is compared, so the list must hold exactly the genre's five films in
        // this order and nothing else.
        assertEquals("Titel: Drama\n[row] [Der lange Weg, Die Chronik, Die Gärtnerin, Zwei Schwestern, Das stille Haus]\n", AppHost.screen(main));
    }

    @Test
    public void aGenresFilmListComesFromTheStoreWhenTheFilmIndexLacksIt() {
        MainActivity main = genre(0);
        // Lets the details finish loading before the film index is cleared, so the clearing is not
        // overwritten by that load.
        AppHost.idle(1500);
        // A new process starts with an empty film index, as when Android shows the list again
        // after it ended the app in the background.
        MainController.getInstance().mMovieController.setMovieList(new HashMap<>());
        // Opens the list directly with Drama's id 10, name and slug, as the details screen would.
        // The same five films must then come from the stored data.
        main.switchToMovielistFragment(10, "Drama", "drama");
        AppHost.idle(1500);
        assertEquals("Titel: Drama\n[row] [Der lange Weg, Die Chronik, Die Gärtnerin, Zwei Schwestern, Das stille Haus]\n", AppHost.screen(main));
    }

    @Test
    public void theAllFilmsStripEndsWithItsShowAllTile() {
        MainActivity main = genre(0);
        // The all-films strip is its own RecyclerView, separate from the slider and subcategory
        // rows.
        RecyclerView strip = AppHost.top(main).getView().findViewById(R.id.recyclerview_all_movies);
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        // The strip's last position holds the show-all tile. Tapping its cover must open the film
        // list.
        cell(strip, strip.getAdapter().getItemCount() - 1, R.id.cover).performClick();
        AppHost.idle(1500);
        assertTrue(AppHost.top(main) instanceof MovieListFragment);
    }

    @Test
    public void theFilmPageShowsTheFilmTheGenreDocumentStored() {
        MainActivity main = allFilms();
        // Position 3 of the five-film list is "Zwei Schwestern", the film the assertions below
        // expect.
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview), 3, R.id.cover).performClick();
        // Waits up to 10 s until the film page is on top and shows its age-rating line, which
        // appears only once the film's details are bound.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment && AppHost.screen(main).contains("FSK"), 10000);

        String screen = AppHost.screen(main);
        assertTrue(screen, screen.startsWith("Titel: Zwei Schwestern\n"));
        assertTrue(screen, screen.contains("Nach dem Tod der Mutter führen zwei Schwestern gemeinsam den Hof weiter, "
                + "den keine von beiden wollte.\n"));
        // Age rating, year, director and cast each fill their own line, in this order.
        assertTrue(screen, screen.contains("FSK 12\nJahr: 2008\nRegie: Hanna Blatt\nDarsteller: Marie Acker, Jule Acker\n"));
        View page = AppHost.top(main).getView();
        // IMDb 6.9 of 10 gives 3.45 stars, shown 0.2 higher and in tenths
        assertEquals(3.7f, ((RatingBar) page.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        // The cover address comes from the stored film record and is compared by suffix only.
        assertTrue(image(page.findViewById(R.id.cover)).endsWith("/img/1009/seven.jpg"));
    }

    @Test
    public void aFilmThatIsNotStoredGivesTheNotFoundToast() {
        AppHost.start(null);
        // Builds the intent a notification tap delivers. It carries film id 4711, for which no
        // film is stored.
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra(NotificationItem.EXTRA_NOTIDICATION_FILM_ID, 4711);
        // The first start prepares the app. This second activity is built straight from the
        // notification intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppHost.idle(1500);
        assertEquals(main.getString(R.string.toast_error_movie_not_found), ShadowToast.getTextOfLatestToast());
        // With no stored film, the film page must not open.
        assertFalse(AppHost.top(main) instanceof MovieFragment);
    }

    @Test
    public void searchFindsTheFilmsWhoseTitlesContainTheTerm() {
        MainActivity main = AppHost.start(null);
        // The toolbar's search action reveals the search field.
        main.findViewById(R.id.action_search).performClick();
        EditText field = main.findViewById(R.id.edittext_search);
        assertEquals(View.VISIBLE, field.getVisibility());

        // The term matches regardless of case and anywhere in a title: "Sommerkomödie" contains it
        // in the middle, and the other two start with "Die".
        search(field, "die");
        assertTrue(AppHost.top(main) instanceof SearchResultsFragment);
        assertEquals(Arrays.asList("Sommerkomödie", "Die Chronik", "Die Gärtnerin"),
                AppHost.titles(AppHost.top(main).getView().findViewById(R.id.recyclerview)));
        // Position 1 of the results is "Die Chronik", the film page awaited below.
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview), 1, R.id.cover).performClick();
        AppHost.idleUntil(() -> AppHost.screen(main).startsWith("Titel: Die Chronik\n"), 10000);
    }

    @Test
    public void searchResultsOnAPhoneShowTheirHeadlineAndLeaveTheSearchFieldToTheToolbar() {
        MainActivity main = AppHost.start(null);
        main.findViewById(R.id.action_search).performClick();
        search(main.findViewById(R.id.edittext_search), "die");
        // The results screen has its own search field. On a phone it must stay hidden and
        // unfocused, so typing still goes to the toolbar field.
        View tvField = AppHost.top(main).getView().findViewById(R.id.search_tv);
        assertEquals(View.GONE, tvField.getVisibility());
        assertFalse(tvField.isFocused());
        // The results headline is shown on a phone.
        assertEquals(View.VISIBLE, AppHost.top(main).getView().findViewById(R.id.tv_search_results).getVisibility());
    }

    @Test
    public void searchRefusesShortTermsSaysWhenNothingIsFoundAndCancels() {
        MainActivity main = AppHost.start(null);
        main.findViewById(R.id.action_search).performClick();
        EditText field = main.findViewById(R.id.edittext_search);

        // Two letters are refused with the minimum-length dialog. dialogText dismisses that
        // dialog, so the next check reads a new one.
        search(field, "ab");
        assertEquals(main.getString(R.string.dialog_search_min_lenght), dialogText());
        // Three letters that match no title give the no-results dialog.
        search(field, "xyz");
        assertEquals(main.getString(R.string.dialog_no_results), dialogText());
        // This term has results. Cancelling afterwards must hide the field and return to the home
        // screen, whose text starts with the logo.
        search(field, "nebel");
        main.findViewById(R.id.cancel_action).performClick();
        AppHost.idle(500);
        assertEquals(View.GONE, field.getVisibility());
        assertTrue(AppHost.screen(main).startsWith("Titel: [Logo]\n"));
    }

    /** A progress dialog hidden before its time is up does not take the next one with it. */
    @Test
    public void aProgressDialogShownAfterAnEarlierOneWasHiddenKeepsItsOwnTime() {
        MainActivity main = AppHost.start(null);
        // The first dialog gets a 300 ms limit and is hidden well before that limit runs out.
        main.showProgressDialog(main.getString(R.string.progress_wird_ausgefuehrt), main.getString(R.string.dialog_wait_searching), 300);
        main.hideProgressDialog();
        // as genre details show it: no time limit, hidden when the genre is loaded
        main.showProgressDialog(main.getString(R.string.progress_wird_ausgefuehrt), main.getString(R.string.progress_geduld), 0);
        // The handle is taken right after showing, so the check applies to this second dialog and
        // not to any later one.
        Dialog second = ShadowDialog.getLatestDialog();
        // 2000 ms passes the first dialog's 300 ms limit. If that limit still acted, it would hide
        // this second dialog.
        AppHost.idle(2000);
        assertTrue(second.isShowing());
    }

    @Test
    public void shareSendsTheFilmsPermalink() {
        // Starts on the page of film 1004 through its film link.
        MainActivity main = AppHost.start("http://www.moviesite.example/movie?id=1004");
        AppHost.idleUntil(() -> AppHost.screen(main).contains("FSK"), 10000);
        AppHost.top(main).getView().findViewById(R.id.button_share_ll).performClick();
        // Robolectric records started activities instead of running them. The share button's
        // chooser wraps the actual send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the permalink built from the film's slug, not the link that opened
        // the page.
        assertEquals("https://www.moviesite.example/search/nebel-ueber-hallstedt.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void similarFilmsComeThroughTheCategoryDocumentWhenTooFewAreKnown() {
        // Position 2 of the genre grid is Krimi.
        MainActivity main = genre(2);
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview_all_movies), 0, R.id.cover).performClick();
        // Krimi knows two films; the film's first category ("Neu") brings the rest.
        AppHost.idleUntil(() -> AppHost.screen(main).startsWith("Titel: Nebel über Hallstedt\n")
                && AppHost.screen(main).contains("[row] [Der lange Weg, Sommerkomödie, Nebel über Hallstedt, Spur im Schnee]\n"), 10000);
    }

    @Test
    public void aFilmExcludedInTheCountryShowsTheGeoSignAndDoesNotPlay() {
        // The second film in Krimi's strip is the one excluded in the country.
        MainActivity main = genre(2);
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview_all_movies), 1, R.id.cover).performClick();
        AppHost.idleUntil(() -> AppHost.screen(main).startsWith("Titel: Spur im Schnee\n"), 10000);
        // Extra time lets the film page finish binding before its cover is tapped.
        AppHost.idle(500);
        AppHost.top(main).getView().findViewById(R.id.cover).performClick();
        // After the tap, the quality dialog opens. AppHost.chooseInDialog(0) picks the first
        // quality.
        AppHost.idle(300);
        AppHost.chooseInDialog(0);
        AppHost.idle(500);
        assertEquals(View.VISIBLE, AppHost.top(main).getView().findViewById(R.id.geoBlockingInfoImageView).getVisibility());
        // The geo sign is visible, and no player activity was started for the excluded film.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the app and taps the Genre tab. */
    private static MainActivity genreTab() {
        // The tab tap reaches through the bottom navigation's second item to its second child, so
        // it depends on the navigation view's own child order.
        MainActivity main = AppHost.start(null);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(1)).getChildAt(1).performClick();
        AppHost.idle(1500);
        return main;
    }

    /** Starts the app and opens the genre at the given grid position. */
    private static MainActivity genre(int position) {
        MainActivity main = genreTab();
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview), position, R.id.genre_cover).performClick();
        // Waits until the details screen shows the "Alle Filme (" heading, which appears once the
        // genre has loaded.
        AppHost.idleUntil(() -> AppHost.screen(main).contains("Alle Filme ("), 10000);
        return main;
    }

    /** Drama's details, then the "show all" tile of its all-films strip. */
    private static MainActivity allFilms() {
        MainActivity main = genre(0);
        // Position 10 is the last of the all-films strip's eleven entries, the show-all tile.
        cell(AppHost.top(main).getView().findViewById(R.id.recyclerview_all_movies), 10, R.id.cover).performClick();
        AppHost.idle(1500);
        return main;
    }

    private static void search(EditText field, String term) {
        field.setText(term);
        // Sends the keyboard's search action, as pressing the search key would, then gives the
        // search 1500 ms.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(1500);
    }

    private static String dialogText() {
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
        // Dismissing after reading keeps this dialog from answering the next call, and from being
        // counted as still showing.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** The address of the image a cover view shows. */
    private static String image(View cover) {
        String controller = String.valueOf(((SimpleDraweeView) cover).getController());
        // The image address is the text between "uri=" and ", cacheChoice" in the controller's
        // string form. The +4 skips "uri=" itself.
        return controller.substring(controller.indexOf("uri=") + 4, controller.indexOf(", cacheChoice"));
    }

    /** The view with the given id in a list's item, laid out as the screen would. */
    private static View cell(RecyclerView list, int position, int id) {
        // An exact 4000 by 4000 layout lets the list bind the items it can show. For a position it
        // has not laid out, findViewHolderForAdapterPosition gives null, so far positions are
        // scrolled to first.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
