/*
 * Rewrites outgoing URLs to the server named in the lorvitro.server system property, keeping only
 * their path.
 */
package de.lorvitro.android.ics.network;

/**
 * The one setting that points every host the app calls at another server, e.g. the replacement
 * servers on this machine: the system property {@value #SERVER_PROPERTY} ("http://127.0.0.1:8080").
 * Unset, every URL stays as the code has it.
 */
public final class Hosts {

    public static final String SERVER_PROPERTY = "lorvitro.server";

    private Hosts() {
    }

    /**
     * Replaces scheme, host and port of the url with the set server and keeps its path.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // The search for '/' starts after "://", so the scheme's slashes are skipped. A path
        // /v1/list is appended to the server unchanged, and a url without a path becomes the
        // server alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
