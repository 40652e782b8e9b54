/*
 * Robolectric tests that drive the app's account screens through AppHost as a user would, then
 * check the result twice. They look at the app's dialogs and screens, and they query the login
 * server directly over HTTP as a second client. Helpers tap a view of the top screen and wait for
 * the app, seed a user with list entries, and read the server's sessions and lists. All tests
 * share the AppHost server and the MainController singleton, so each one uses its own address, and
 * tests that simulate a new process reset that state explicitly.
 */
package de.lorvitro.android.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.KontoFragment;
import de.lorvitro.android.ics.ui.fragments.LoginFragment;
import de.lorvitro.android.ics.ui.fragments.LoginRegisterFragment;
import de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.android.ics.utils.Preferences;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs against the replacement login server: register, log in (and again on the next
 * start), log out, a new password, the account page, Mein Lorvitro and the Merkliste.
 */
@RunWith(AppRunner.class)
public class AccountTest {

    /**
     * Indexes of bottom tabs passed to AppHost.tab.
     */
    private static final int TAB_MEIN_LORVITRO = 2;
    private static final int TAB_SETTINGS = 4;
    /**
     * Expected both for a wrong password and for a login attempt after the social buttons found no
     * account.
     */
    private static final String LOGIN_FAILED = "Die Anmeldung ist fehlgeschlagen. Bitte prüfe E-Mail-Adresse und Passwort.";

    /**
     * A fresh install: the app opens its preferences once per process (a static), so under the
     * host a login stored by one test would otherwise start the next one logged in.
     */
    @Test
    public void landingLeadsToRegistrationWhichCreatesTheAccountAndLogsIn() throws IOException {
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_MEIN_LORVITRO);
        assertTrue(AppHost.top(main) instanceof LoginRegisterFragment);
        RecyclerView slider = AppHost.top(main).getView().findViewById(R.id.slider_register);
        // The landing slider has four pages, and the first one holds only its headline.
        assertEquals(4, slider.getAdapter().getItemCount());
        assertEquals("Filme jederzeit kostenlos streamen\n", AppHost.texts(slider.getChildAt(0)));
        assertTrue(AppHost.screen(main).endsWith("Registrieren\nAnmelden\n"));
        // Login and register both open from the landing screen; back returns to it between the
        // two.
        click(main, R.id.login);
        assertTrue(AppHost.screen(main).startsWith("Titel: Anmelden"));
        main.onBackPressed();
        AppHost.idle(500);
        click(main, R.id.register);
        assertTrue(AppHost.screen(main).startsWith("Titel: Registrieren"));

        fill(main, "neu@account.test", "geheim");
        click(main, R.id.agbAndDataProtectionCheckBox);
        // Registration also logs in, which the welcome-style message and the move to Mein Lorvitro
        // show.
        assertEquals("Danke für Deine Registrierung! Du bist jetzt als neu@account.test angemeldet.", answer(main, R.id.login));
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MeinLorvitroFragment, 10000);
        // A new account starts with both lists empty.
        assertTrue(AppHost.screen(main).contains("Weiterschauen\n[row] []\nMerkliste\n[row] []"));
        // A server session for this password proves the account exists with it.
        assertNotNull(session("neu@account.test", "geheim"));
    }

    @Test
    public void registrationRefusesInvalidFieldsAndATakenAddress() throws IOException {
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_MEIN_LORVITRO);
        click(main, R.id.register);
        fill(main, "lena@account.test", "geheim");
        // Only the missing agreement is wrong at this point; the address and the password are
        // valid.
        assertEquals("Hinweis\n\nBitte akzeptiere noch unsere AGB und Datenschutzbestimmungen.", answer(main, R.id.login));
        click(main, R.id.agbAndDataProtectionCheckBox);
        // The checkbox stays ticked, so each following attempt fails on the one field that
        // changed.
        fill(main, "lena-account.test", "geheim");
        assertEquals("Bitte gib eine gültige E-Mail-Adresse ein.", answer(main, R.id.login));
        fill(main, "lena@account.test", "");
        assertEquals("Bitte gib ein Passwort ein.", answer(main, R.id.login));
        // Nothing was sent: the address is still free for another client.
        assertNotNull(call("POST", "/users", null, "{\"email\":\"lena@account.test\",\"password\":\"erstes\"}"));

        // The server refuses the taken address; the app says so and tries no login.
        fill(main, "lena@account.test", "zweites");
        assertEquals("Die Registrierung ist fehlgeschlagen. Bitte versuche es später noch einmal.", answer(main, R.id.login));
        // After the refused registration the login screen stays on top, and the user is still
        // logged out.
        assertTrue(AppHost.top(main) instanceof LoginFragment);
        assertFalse(MainController.getInstance().isLoggedIn());
        // No session with the second password means the server kept the first client's account
        // unchanged.
        assertNull(session("lena@account.test", "zweites"));
    }

    @Test
    public void loginLoadsTheListsAndTheNextStartLogsInAgain() throws IOException {
        // The watch list entry shows under Weiterschauen and the wish list entry under Merkliste.
        account("anna@account.test", "geheim", List.of(1002), List.of(1001));
        MainActivity main = AppHost.start((String) null);
        assertEquals("Willkommen, anna@account.test!", login(main, "anna@account.test", "geheim"));
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("Weiterschauen\nBearbeiten\n[row] [Sommerkomödie]\nMerkliste\nBearbeiten\n[row] [Der lange Weg]\nEmpfehlungen der Woche\n[row] [Sommerkomödie, "));

        // A new process knows only the stored login.
        MainController.getInstance().mUser = null;
        MainController.getInstance().mLoginResponse = null;
        // mLoginResponse was nulled above, so after this start it holds only what the app restored
        // from the stored login.
        main = AppHost.start((String) null);
        AppHost.tab(main, TAB_MEIN_LORVITRO);
        assertTrue(AppHost.screen(main).contains("Merkliste\nBearbeiten\n[row] [Der lange Weg]"));

        // A stored login whose session the server has ended logs the user out on the next start.
        call("POST", "/auth/logout", MainController.getInstance().mLoginResponse.id, "{}");
        // mLoginResponse is kept this time, so the next start must check the session with the
        // server to notice it is gone.
        MainController.getInstance().mUser = null;
        main = AppHost.start((String) null);
        AppHost.tab(main, TAB_MEIN_LORVITRO);
        assertTrue(AppHost.top(main) instanceof LoginRegisterFragment);
        // The stored login is removed as well, not only the screen state.
        assertNull(Preferences.getLoginResponse());
    }

    @Test
    public void wrongPasswordLeavesTheUserLoggedOut() throws IOException {
        account("bert@account.test", "richtig", List.of(), List.of());
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_SETTINGS);
        // This time login starts from Settings rather than from the landing screen.
        click(main, R.id.btn_login_logout);
        fill(main, "bert@account.test", "falsch");
        assertEquals(LOGIN_FAILED, answer(main, R.id.login));
        // After the failed attempt, the Mein Lorvitro tab still shows the landing screen.
        AppHost.tab(main, TAB_MEIN_LORVITRO);
        assertTrue(AppHost.top(main) instanceof LoginRegisterFragment);
    }

    @Test
    public void logoutEndsTheSessionOnServerAndDevice() throws IOException {
        account("carla@account.test", "geheim", List.of(), List.of());
        MainActivity main = AppHost.start((String) null);
        login(main, "carla@account.test", "geheim");
        // Saved before logout so the server can be asked about the session afterwards.
        String sid = MainController.getInstance().mLoginResponse.id;
        AppHost.tab(main, TAB_SETTINGS);
        assertTrue(AppHost.screen(main).contains("Konto\nAbmelden\n"));
        assertEquals("Du wurdest abgemeldet.", answer(main, R.id.btn_login_logout));
        assertTrue(AppHost.screen(main).contains("Konto\nAnmelden\n"));
        // The stored login may be cleared after the dialog appears, so the test waits for it.
        AppHost.idleUntil(() -> Preferences.getLoginResponse() == null, 10000);
        // A null reply means the server answered with an error status, so the old session no
        // longer works.
        assertNull(call("GET", "/users/me", sid, null));
    }

    @Test
    public void forgottenPasswordSendsTheRequest() {
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_SETTINGS);
        click(main, R.id.btn_login_logout);
        click(main, R.id.forgot_password);
        assertTrue(AppHost.screen(main).startsWith("Titel: Neues Passwort"));
        // The count before the attempt, so later requests can be found by index.
        int sent = AppHost.server().passwordRequests().size();
        // An empty address is refused in the app, and no request reaches the server.
        assertEquals("Bitte gib eine gültige E-Mail-Adresse ein.", answer(main, R.id.forgot_password));
        assertEquals(sent, AppHost.server().passwordRequests().size());
        // A null password leaves the password field untouched, as this screen only needs the
        // address.
        fill(main, "vergesslich@account.test", null);
        assertEquals("Wir haben Dir eine E-Mail zum Zurücksetzen Deines Passworts geschickt.", answer(main, R.id.forgot_password));
        // Index sent is the first request made after the count was taken.
        assertEquals("vergesslich@account.test", AppHost.server().passwordRequests().get(sent));
    }

    @Test
    public void forgottenPasswordReportsAServerErrorAndSurvivesLeavingTheScreen() {
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_SETTINGS);
        click(main, R.id.btn_login_logout);
        click(main, R.id.forgot_password);
        fill(main, "vergesslich@account.test", null);
        // The server answers this path with an error status until failing(null) is called.
        AppHost.server().failing("/auth/forgot-password");
        try {
            assertEquals("Die E-Mail konnte nicht versendet werden. Bitte prüfe Deine E-Mail-Adresse.", answer(main, R.id.forgot_password));
        } finally {
            AppHost.server().failing(null);
        }

        // The user goes back before the answer comes.
        int sent = AppHost.server().passwordRequests().size();
        // Tapped without waiting, so the answer arrives only after the screen has been left.
        AppHost.top(main).getView().findViewById(R.id.forgot_password).performClick();
        main.onBackPressed();
        AppHost.idleUntil(() -> AppHost.server().passwordRequests().size() > sent, 10000);
        // Gives the late answer time to reach the app before the screen is checked.
        AppHost.idle(500);
        assertTrue(AppHost.top(main) instanceof LoginFragment);
    }

    @Test
    public void accountPageChangesEmailAndPassword() throws IOException {
        account("dora@account.test", "altes", List.of(), List.of());
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_SETTINGS);
        // Logged out, the account button answers with a message instead of opening the account
        // page.
        assertEquals("Bitte melde Dich an, um Dein Konto zu verwalten.", answer(main, R.id.btn_konto));
        login(main, "dora@account.test", "altes");
        AppHost.tab(main, TAB_SETTINGS);
        click(main, R.id.btn_konto);
        assertTrue(AppHost.top(main) instanceof KontoFragment);

        click(main, R.id.btn_change_email);
        fill(main, "dora.neu@account.test", null);
        assertEquals("Deine E-Mail-Adresse wurde geändert.", answer(main, R.id.change_email));
        // The new address logs in with the unchanged password.
        assertNotNull(session("dora.neu@account.test", "altes"));
        main.onBackPressed();
        AppHost.idle(500);
        // Going back shows the account page refreshed with the new address.
        assertTrue(AppHost.screen(main).contains("E-Mail-Adresse: dora.neu@account.test"));

        click(main, R.id.btn_change_password);
        // A wrong old password changes nothing.
        ((TextView) AppHost.top(main).getView().findViewById(R.id.password_old)).setText("falsch");
        ((TextView) AppHost.top(main).getView().findViewById(R.id.password_new)).setText("neues");
        assertEquals("Das Passwort konnte nicht geändert werden.", answer(main, R.id.change_password));
        assertNotNull(session("dora.neu@account.test", "altes"));
        ((TextView) AppHost.top(main).getView().findViewById(R.id.password_old)).setText("altes");
        assertEquals("Dein Passwort wurde geändert.", answer(main, R.id.change_password));
        // The old password stops working and the new one works, both checked on the server.
        assertNull(session("dora.neu@account.test", "altes"));
        assertNotNull(session("dora.neu@account.test", "neues"));
    }

    @Test
    public void googleAndFacebookFindNoAccount() {
        MainActivity main = AppHost.start((String) null);
        AppHost.tab(main, TAB_SETTINGS);
        click(main, R.id.btn_login_logout);
        main.findViewById(R.id.googleplus).performClick();
        // The Google button starts an activity for a result, and the intent must resolve to one
        // under the test.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(main.getPackageManager().resolveActivity(signIn, 0));
        // A cancelled result is what the app gets when no Google account answers.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        AppHost.idle(500);
        assertEquals("Google-Abfrage fehlgeschlagen", ShadowToast.getTextOfLatestToast());
        // Facebook leads to no login and leaves the login screen in place.
        main.findViewById(R.id.facebook).performClick();
        AppHost.idle(500);
        assertFalse(MainController.getInstance().isLoggedIn());
        assertTrue(AppHost.screen(main).startsWith("Titel: Anmelden"));
        // The plain login button on this screen still answers with the generic failure.
        assertEquals(LOGIN_FAILED, answer(main, R.id.login));
    }

    @Test
    public void meinLorvitroEditModeRemovesFromBothLists() throws IOException {
        // Each list gets two films, and the first entry of each is removed.
        account("emil@account.test", "geheim", List.of(1002, 1003), List.of(1001, 1005));
        MainActivity main = AppHost.start((String) null);
        login(main, "emil@account.test", "geheim");
        View screen = AppHost.top(main).getView();
        screen.findViewById(R.id.vs_edit_watchlist).findViewById(R.id.edit_start).performClick();
        removeFirst(screen.findViewById(R.id.recyclerview_watchlist));
        screen.findViewById(R.id.vs_edit_weiterschauen).findViewById(R.id.edit_start).performClick();
        removeFirst(screen.findViewById(R.id.recyclerview_watchlisted));
        // The second entry of each list remains and still shows in edit mode.
        assertTrue(AppHost.screen(main).contains("Weiterschauen\nFertig\n[row] [Die Chronik]\nMerkliste\nFertig\n[row] [Der falsche Onkel]"));
        // The server lists confirm that each removal reached it.
        assertEquals(List.of(1003), list("emil@account.test", "geheim", "watchlist"));
        assertEquals(List.of(1005), list("emil@account.test", "geheim", "wishlist"));
    }

    @Test
    public void theLastFilmRemovedLeavesAPlaceholderThatDoesNothing() throws IOException {
        // One film per list, so removing it empties the watch list.
        account("greta@account.test", "geheim", List.of(1002), List.of(1005));
        MainActivity main = AppHost.start((String) null);
        login(main, "greta@account.test", "geheim");
        View screen = AppHost.top(main).getView();
        screen.findViewById(R.id.vs_edit_watchlist).findViewById(R.id.edit_start).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerview_watchlist);
        AppHost.idle(300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        // The titles are empty, yet position 0 still has a view holder: a placeholder item.
        AppHost.idleUntil(() -> AppHost.titles(list).isEmpty(), 10000);
        AppHost.idle(300);

        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        AppHost.idle(1000);
        // No new dialog and no new toast appeared: tapping the placeholder does nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(AppHost.top(main) instanceof MeinLorvitroFragment);
    }

    @Test
    public void merklisteButtonOnTheFilmPage() throws IOException {
        account("frida@account.test", "geheim", List.of(), List.of());
        // Started through a link to film 1004, so the film page opens first.
        MainActivity main = AppHost.start("http://www.moviesite.example/movie?id=1004");
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        assertEquals("Auf die Merkliste", merkliste(main).getText().toString());
        click(main, R.id.button_watchlist_ll);
        // Logged out, the Merkliste button leads to the landing screen instead of adding the film.
        assertTrue(AppHost.top(main) instanceof LoginRegisterFragment);
        click(main, R.id.login);
        fill(main, "frida@account.test", "geheim");
        click(main, R.id.login);
        // After login the app returns to the same film page.
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MovieFragment, 10000);
        assertTrue(AppHost.screen(main).startsWith("Titel: Nebel über Hallstedt"));

        // Each tap toggles the film on the server's wish list, and the label follows once the
        // answer arrives.
        click(main, R.id.button_watchlist_ll);
        AppHost.idleUntil(() -> merkliste(main).getText().toString().equals("Auf der Merkliste"), 10000);
        assertEquals(List.of(1004), list("frida@account.test", "geheim", "wishlist"));
        click(main, R.id.button_watchlist_ll);
        AppHost.idleUntil(() -> merkliste(main).getText().toString().equals("Auf die Merkliste"), 10000);
        assertEquals(List.of(), list("frida@account.test", "geheim", "wishlist"));
    }

    /** Logs in from Settings, as a user would; returns the welcome message once Mein Lorvitro shows. */
    private static String login(MainActivity main, String email, String password) {
        // The Settings entry is used because every screen here offers login through the
        // btn_login_logout button.
        AppHost.tab(main, TAB_SETTINGS);
        click(main, R.id.btn_login_logout);
        fill(main, email, password);
        String welcome = answer(main, R.id.login);
        AppHost.idleUntil(() -> AppHost.top(main) instanceof MeinLorvitroFragment, 10000);
        // Gives the lists time to load after Mein Lorvitro appears.
        AppHost.idle(500);
        return welcome;
    }

    /** Taps the first cover of a list in edit mode and waits until the server's answer removed it. */
    private static void removeFirst(RecyclerView list) {
        AppHost.idle(300);
        // The count is taken before the tap so that the wait can tell when the entry is gone.
        int count = list.getAdapter().getItemCount();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() < count, 10000);
        AppHost.idle(300);
    }

    /** The label of the film page's Merkliste button. */
    private static TextView merkliste(MainActivity main) {
        return AppHost.top(main).getView().findViewById(R.id.button_watchlist_tv);
    }

    /** Taps a view of the screen on top and lets the app answer. */
    private static void click(MainActivity main, int id) {
        AppHost.top(main).getView().findViewById(id).performClick();
        // A fixed 1000 ms wait, long enough for screen changes that show no dialog.
        AppHost.idle(1000);
    }

    /** Taps a view of the screen on top; returns the message of the dialog the app answers with. */
    private static String answer(MainActivity main, int id) {
        // The dialog shown before the tap, so a stale one is not read as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.top(main).getView().findViewById(id).performClick();
        // A progress dialog has no content_text, so the wait passes it and stops only at the
        // answering dialog.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before && message() != null, 10000);
        return message().getText().toString();
    }

    /** The message view of the dialog shown last, or null for one without (the progress dialog). */
    private static TextView message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(R.id.content_text);
    }

    /** Types into the e-mail and password fields of the screen on top. */
    private static void fill(MainActivity main, String email, String password) {
        View screen = AppHost.top(main).getView();
        ((TextView) screen.findViewById(R.id.email)).setText(email);
        // With a null password the field is left as it was, so this also works on screens without
        // a password field.
        if (password != null) {
            ((TextView) screen.findViewById(R.id.password)).setText(password);
        }
    }

    /** A user made on the server by another client, with films on its watch list and wish list. */
    private static void account(String email, String password, List<Integer> watch, List<Integer> wish) throws IOException {
        // The reply is ignored; the login that follows fails if the account was not created.
        call("POST", "/users", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        String sid = session(email, password);
        for (int id : watch) {
            call("POST", "/watchlist/add/" + id, sid, "{}");
        }
        for (int id : wish) {
            call("POST", "/wishlist/add/" + id, sid, "{}");
        }
    }

    /** The session the server gives for this login, or null when it refuses it. */
    private static String session(String email, String password) throws IOException {
        // The server takes the address as username, and its JSON reply holds the session id.
        JsonElement reply = call("POST", "/auth/login", null, "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}");
        return reply == null ? null : reply.getAsJsonObject().get("id").getAsString();
    }

    /** The film ids on a list of the server ("watchlist" or "wishlist") for this login. */
    private static List<Integer> list(String email, String password, String name) throws IOException {
        List<Integer> ids = new ArrayList<>();
        // A list is read through a fresh login, so it reflects the server and not the app's
        // session.
        for (JsonElement entry : call("GET", "/" + name, session(email, password), null).getAsJsonArray()) {
            ids.add(entry.getAsJsonObject().get("movieId").getAsInt());
        }
        return ids;
    }

    /** One request to the login/user server as another client; its JSON reply, or null for an error status. */
    private static JsonElement call(String method, String path, String sid, String body) throws IOException {
        // Paths are written with a leading slash, which is cut before they are joined onto
        // baseUrl().
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path.substring(1)).openConnection();
        connection.setRequestMethod(method);
        if (sid != null) {
            // The session travels as the sid cookie, the same way the tests end and check
            // sessions.
            connection.setRequestProperty("Cookie", "sid=" + sid);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Checking the status first means no error body is read; any status of 300 or more counts
        // as a refusal.
        if (connection.getResponseCode() >= 300) {
            return null;
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }
}
