/*
 * Result of the login calls, whose id NInterceptor sends as the sid cookie whenever the controller
 * holds a login response.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("unused")
public class LoginResponse {
    /**
     * Both times are kept as raw longs, exactly as received.
     */
    public long createdOn;
    public long lastActive;
    public String path;
    public String uid;
    public String id;

    public LoginResponse(long createdOn, long lastActive, String path, String uid, String id) {
        this.createdOn = createdOn;
        this.lastActive = lastActive;
        this.path = path;
        this.uid = uid;
        this.id = id;
    }


}
