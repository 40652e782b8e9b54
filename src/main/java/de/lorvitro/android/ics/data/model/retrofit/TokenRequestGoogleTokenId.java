/*
 * Body for the Google ID-token login, sent under the field name id_token.
 */
package de.lorvitro.android.ics.data.model.retrofit;

public class TokenRequestGoogleTokenId {

    String id_token;

    public TokenRequestGoogleTokenId(String id_token) {
        this.id_token = id_token;
    }

}
