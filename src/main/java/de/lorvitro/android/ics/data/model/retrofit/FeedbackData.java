/*
 * Request body for sendFeedback; debug defaults to false unless set.
 */
package de.lorvitro.android.ics.data.model.retrofit;

@SuppressWarnings("FieldCanBeLocal")
public class FeedbackData {
    public boolean debug = false;
    public String message;
    public String sender;
    public String subject;

}
