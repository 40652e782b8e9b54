/*
 * Drives the settings tab end to end under Robolectric. Every test starts the app and moves to tab
 * 4 through settings(), then taps views by id through click(), which idles 1500 ms so the fragment
 * on top has settled before AppHost.screen or the latest dialog is read. The shared helpers do the
 * rest: they read the text of the showing dialog, lay out voucher tiles so their view holders
 * exist, redeem codes through the voucher dialog and create accounts on the replacement server
 * over plain HTTP. Tests that make the server fail reset it in a finally block, so later tests
 * meet a working server.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.PlayerActivity;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.android.ics.ui.fragments.WebFragment;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.stubserver.ReplacementServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue #12: the settings entries, the legal and info pages, the privacy settings, rating the app,
 * vouchers ("Gutscheinfilme"), feedback and the terms and privacy web pages, from the app's start
 * against the replacement servers.
 */
@RunWith(AppRunner.class)
public class SettingsVoucherTest {

    /**
     * Each test starts as a fresh install: Preferences keeps the first test's preferences in a
     * static, so a login stored by an earlier test would carry over.
     */
    @Test
    public void settingsEntriesOpenTheirPages() {
        MainActivity main = settings();
        // entry -> the page's title and the first line of its text
        int[] entries = {R.id.btn_agb, R.id.btn_impressum, R.id.btn_jugendschutz, R.id.btn_rechtliche_informationen,
                R.id.btn_ueber_lorvitro, R.id.btn_feedback, R.id.btn_gutscheinfilme, R.id.btn_login_logout};
        // pages[i] is the expected start of the screen after tapping entries[i]. The two arrays
        // must keep the same length and order, or the loop compares the wrong page or runs past
        // the end of pages.
        String[] pages = {"Titel: AGB\nAllgemeine Geschäftsbedingungen (AGB) von Lorvitro",
                "Titel: Impressum\nImpressum: Angaben zum Anbieter", "Titel: Jugendschutz\nJugendschutz bei Lorvitro",
                "Titel: Rechtliche Informationen\nRechtliche Informationen zu Lorvitro",
                "Titel: Über Lorvitro\nLorvitro zeigt Dir Spielfilme", "Titel: Feedback\nAn: Lorvitro-Support",
                "Titel: Gutscheinfilme\n[row] [Glück im Kiosk]", "Titel: Anmelden\n"};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // The message puts the index before the screen text, so a failure names which entry's
            // page differed. startsWith lets everything after the first line of each page vary.
            assertTrue(i + AppHost.screen(main), AppHost.screen(main).startsWith(pages[i]));
            // Back returns to the settings screen so the next entry can be found on the fragment
            // on top; the 500 ms idle lets the pop finish before that lookup.
            main.onBackPressed();
            AppHost.idle(500);
        }
        // Konto without an account asks to log in; one storage hides the download location.
        click(main, R.id.btn_konto);
        // dialogText gives null when no dialog is showing, so this also fails if Konto opened a
        // page instead of the dialog.
        assertEquals(main.getString(R.string.dialog_no_account), dialogText());
        // The dialog does not replace the settings fragment, so AppHost.top still yields the
        // settings view whose download entry is checked.
        assertEquals(View.GONE, AppHost.top(main).getView().findViewById(R.id.btn_download_location).getVisibility());
    }

    @Test
    public void privacySettingsShowTheConsentFormAndRestoreTheEntry() {
        MainActivity main = settings();
        click(main, R.id.btn_privacy_orgury);
        // The stand-in's form is dismissed at once; the entry is back and the progress gone.
        View settings = AppHost.top(main).getView();
        // Together, a visible entry and a gone progress bar show that the loading state set by the
        // tap was undone once the form closed.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_privacy_orgury).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.progress_bar_privacy_orgury).getVisibility());
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        MainActivity main = settings();
        click(main, R.id.btn_app_bewerten);
        // Robolectric does not check by default whether an intent resolves, so the first tap
        // records the market intent as started. getNextStartedActivity also removes it from the
        // queue.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // Without a market app, the store's web page opens in the browser.
        String page = "http://play.google.com/store/apps/details?id=" + main.getPackageName();
        // With checks on, an intent that nothing resolves fails to start. The market intent now
        // fails and the app has to fall back; only the store page intent is made resolvable on the
        // next line.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)),
                new ResolveInfo());
        click(main, R.id.btn_app_bewerten);
        // The market intent was already taken from the queue above, so the next started activity
        // is the fallback's.
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void voucherFilmIsRedeemedListedAndPlaysWithoutAd() {
        MainActivity main = settings();
        click(main, R.id.btn_gutscheinfilme);
        redeem(main, "KINO-2024");
        assertEquals(main.getString(R.string.dialog_voucher_success), dialogText());
        // Gives the list time to reload with the redeemed film before it is read.
        AppHost.idle(1000);
        // Adapter position 0 is the redeem tile that redeem() taps, so tile 1 is the first film,
        // Die Chronik, whose overlay and cover are used below.
        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_gutscheine);
        assertEquals(Arrays.asList("Die Chronik", "Glück im Kiosk"), AppHost.titles(list));
        // valid two days
        assertTrue(texts(tile(list, 1).findViewById(R.id.downloads_overlay)).matches("Noch 4[6-8] Std\\."));

        tile(list, 1).findViewById(R.id.cover).performClick();
        // Waits up to 10000 ms until the film page is on top and its screen names the redeemed
        // film.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment && AppHost.screen(main).contains("Die Chronik"), 10000);
        View movie = AppHost.top(main).getView();
        assertEquals(View.GONE, movie.findViewById(R.id.button_share_ll).getVisibility());
        // A tap on the cover opens the quality dialog, whose list is read from the latest dialog
        // after a short idle.
        movie.findViewById(R.id.cover).performClick();
        AppHost.idle(300);
        ListView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Passing a null view and id 0 still fires the list's item click listener for position 0,
        // the first quality.
        qualities.performItemClick(null, 0, 0);
        AppHost.follow(main, PlayerActivity.class);
        // The ad is skipped for a voucher film, which is read from the config of the player the
        // controller holds.
        assertTrue(MainController.getAvoPlayerInstance().mConfig.skipAd);
    }

    @Test
    public void gluecksKinoTileOpensItsFilmPageOnAFreshInstall() {
        MainActivity main = settings();
        // the start stores the Glückskino film in the background
        AppHost.idleUntil(() -> {
            try (Cursor film = RuntimeEnvironment.getApplication().getContentResolver().query(NContract.Movie.CONTENT_URI,
                    null, NContract.Movie.TITLE + " = ?", new String[] {"Glück im Kiosk"}, null)) {
                return film.getCount() > 0;
            }
        }, 10000);
        click(main, R.id.btn_gutscheinfilme);
        // Position 1 is the first film after the redeem tile; here it is Glück im Kiosk.
        tile(AppHost.top(main).getView().findViewById(R.id.recyclerview_gutscheine), 1).findViewById(R.id.cover).performClick();
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment && AppHost.screen(main).contains("Glück im Kiosk"), 10000);
        // Null means no toast at all was shown during the test, so no error toast came with the
        // film page.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownVoucherGivesTheInvalidDialog() {
        MainActivity main = settings();
        click(main, R.id.btn_gutscheinfilme);
        redeem(main, "FALSCH-1");
        assertEquals(main.getString(R.string.dialog_voucher_invalid), dialogText());
        // A rejected code leaves the list unchanged: it still holds only the film from the start.
        assertEquals(Arrays.asList("Glück im Kiosk"),
                AppHost.titles(AppHost.top(main).getView().findViewById(R.id.recyclerview_gutscheine)));
    }

    @Test
    public void feedbackIsSentWithTheDeviceInformation() throws Exception {
        MainActivity main = settings();
        // The account must exist on the login server before the login form can succeed with it.
        register("feedback12@example.org", "geheim123");
        click(main, R.id.btn_login_logout);
        View login = AppHost.top(main).getView();
        ((EditText) login.findViewById(R.id.email)).setText("feedback12@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("geheim123");
        login.findViewById(R.id.login).performClick();
        // Polls the controller's login state, up to 10000 ms.
        AppHost.idleUntil(MainController.getInstance()::isLoggedIn, 10000);
        AppHost.idle(1000);
        // The login leaves a dialog on top. It is dismissed here so it neither covers the
        // following taps nor is mistaken for a later dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // After the login the app is no longer on settings, so tab 4 is chosen again.
        AppHost.tab(main, 4);
        click(main, R.id.btn_konto);
        // Logged in, Konto opens the account page rather than the no-account dialog seen in the
        // first test.
        assertTrue(AppHost.screen(main).startsWith("Titel: Konto\n"));
        main.onBackPressed();
        AppHost.idle(500);
        click(main, R.id.btn_feedback);

        View form = AppHost.top(main).getView();
        // The sender field is filled in from the logged-in account.
        assertEquals("feedback12@example.org", texts(form.findViewById(R.id.email_from)));
        ((EditText) form.findViewById(R.id.email_subject)).setText("Ton");
        ((EditText) form.findViewById(R.id.email_content)).setText("Kein Ton bei Film 1003");
        form.findViewById(R.id.send).performClick();
        // Waits for the success dialog; sending is asynchronous.
        AppHost.idleUntil(() -> main.getString(R.string.dialog_message_send).equals(dialogText()), 10000);
        // Filtering by sender finds this test's message among any others the server holds. get()
        // throws if none arrived, which fails the test.
        ReplacementServer.Feedback sent = AppHost.server().feedback().stream()
                .filter(f -> "feedback12@example.org".equals(f.sender())).findFirst().get();
        assertEquals("Ton", sent.subject());
        // The server receives the typed text, a blank line, then the device information starting
        // with the app version.
        assertTrue(sent.message(), sent.message().startsWith("Kein Ton bei Film 1003\n\nApp-Version: 2.8.0"));
    }

    @Test
    public void feedbackFieldsAreCheckedInTurn() {
        MainActivity main = settings();
        click(main, R.id.btn_feedback);
        View form = AppHost.top(main).getView();
        List<String> dialogs = new ArrayList<>();
        // an invalid sender, then no subject, then no message
        String[][] inputs = {{"kein-at", "x", "y"}, {"a@example.org", "", "y"}, {"a@example.org", "x", ""}};
        for (String[] input : inputs) {
            ((EditText) form.findViewById(R.id.email_from)).setText(input[0]);
            ((EditText) form.findViewById(R.id.email_subject)).setText(input[1]);
            ((EditText) form.findViewById(R.id.email_content)).setText(input[2]);
            form.findViewById(R.id.send).performClick();
            AppHost.idle(200);
            // The dialog text is read after each send. A form that showed no dialog adds null,
            // which breaks the list comparison.
            dialogs.add(dialogText());
        }
        assertEquals(Arrays.asList(main.getString(R.string.dialog_message_email_failed),
                main.getString(R.string.dialog_message_subject_failed),
                main.getString(R.string.dialog_message_content_failed)), dialogs);
        assertTrue(AppHost.server().feedback().stream().noneMatch(f -> "a@example.org".equals(f.sender())));
    }

    @Test
    public void feedbackTheServerRefusesIsNotReportedAsSent() {
        MainActivity main = settings();
        click(main, R.id.btn_feedback);
        View form = AppHost.top(main).getView();
        ((EditText) form.findViewById(R.id.email_from)).setText("b@example.org");
        ((EditText) form.findViewById(R.id.email_subject)).setText("Ton");
        ((EditText) form.findViewById(R.id.email_content)).setText("Kein Ton bei Film 1003");
        // The server answers the feedback path with an error until failing(null) in the finally
        // block restores it, even if the wait times out.
        AppHost.server().failing("/feedback");
        try {
            form.findViewById(R.id.send).performClick();
            // Waits for any dialog; which one is checked only after the server is restored.
            AppHost.idleUntil(() -> dialogText() != null, 10000);
        } finally {
            AppHost.server().failing(null);
        }
        assertEquals(main.getString(R.string.dialog_message_failure), dialogText());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirWebPages() {
        MainActivity main = settings();
        click(main, R.id.btn_login_logout);
        // Links of the login screen's terms text come first, then those of the registration form
        // after switching tab.
        List<String> opened = openLinks(main, R.id.agbAndDataProtectionLoginTextView);
        AppHost.tab(main, 2);
        click(main, R.id.register);
        opened.addAll(openLinks(main, R.id.agbAndDataProtectionRegisterTextView));
        String agb = "https://www.moviesite.example/agb.html";
        String datenschutz = "https://www.moviesite.example/datenschutz.html";
        // Each text has the terms link before the privacy link, and the login screen comes before
        // registration.
        assertEquals(Arrays.asList(agb, datenschutz, agb, datenschutz), opened);
    }

    /** Taps each link of a text and returns the pages the web page screen loaded. */
    private static List<String> openLinks(MainActivity main, int text) {
        List<String> opened = new ArrayList<>();
        TextView links = AppHost.top(main).getView().findViewById(text);
        // Spans are clicked in the order getSpans returns them, which the order of the caller's
        // expected list relies on.
        for (ClickableSpan link : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            // Calls the span's click directly, as a tap on the linked text would.
            link.onClick(links);
            AppHost.idle(500);
            assertTrue(AppHost.top(main) instanceof WebFragment);
            // The WebView's shadow records the last URL it was asked to load, which is the page
            // the link opened.
            opened.add(shadowOf((WebView) AppHost.top(main).getView().findViewById(R.id.webview)).getLastLoadedUrl());
            // Back returns to the text so the next span can be clicked on it; the idle lets the
            // web screen leave first.
            main.onBackPressed();
            AppHost.idle(500);
        }
        return opened;
    }

    /** Starts the app and opens the settings tab, as the user does. */
    private static MainActivity settings() {
        // Null starts the app without a film link.
        MainActivity main = AppHost.start(null);
        AppHost.tab(main, 4);
        return main;
    }

    private static void click(MainActivity main, int id) {
        AppHost.top(main).getView().findViewById(id).performClick();
        // Every tap in these tests waits this 1500 ms, long enough for the fragment changes it
        // causes to finish.
        AppHost.idle(1500);
    }

    /** The text of the dialog on top. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can still return a dialog after it was dismissed, so a dialog that is
        // not showing counts as none. A dialog without a content_text view also gives null.
        View text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.content_text);
        return text == null ? null : texts(text);
    }

    private static String texts(View view) {
        // Trimmed so trailing line breaks from the text collection do not enter comparisons.
        return AppHost.texts(view).trim();
    }

    /** Enters a code on the "Gutschein einlösen" tile. */
    private static void redeem(MainActivity main, String code) {
        RecyclerView list = AppHost.top(main).getView().findViewById(R.id.recyclerview_gutscheine);
        // Tile 0 is the redeem tile; its cover opens the code dialog.
        tile(list, 0).findViewById(R.id.cover).performClick();
        AppHost.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edit)).setText(code);
        dialog.findViewById(R.id.confirm_button).performClick();
        // The result arrives in a new dialog. Comparing identity with the input dialog ensures its
        // text is not read as the answer, up to 10000 ms.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && dialogText() != null, 10000);
    }

    private static View tile(RecyclerView list, int position) {
        // RecyclerView only creates view holders during layout, so the list is measured and laid
        // out at 1080 x 1920. Without this, or for a position outside that area,
        // findViewHolderForAdapterPosition returns null and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user on the login server, as the registration leaves it. */
    private static void register(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "users").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body carries the email and password as a JSON object.
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // 201 means the server created the user; any other answer fails the test before the app is
        // used.
        assertEquals(201, connection.getResponseCode());
    }
}
