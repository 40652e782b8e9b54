/*
 * Body for updateUser; the caller sets email and password directly before sending.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("FieldCanBeLocal")
public class UpdateUserRequest {


    public String email;
    public String password;
}
