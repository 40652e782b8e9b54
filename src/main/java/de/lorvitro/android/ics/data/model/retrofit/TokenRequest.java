/*
 * Body for the Facebook token login, sent under the field name access_token.
 */
package de.lorvitro.android.ics.data.model.retrofit;

public class TokenRequest {

    String access_token;

    public TokenRequest(String accessToken) {
        this.access_token = accessToken;
    }

}
