/*
 * Pairs an image resource id with the text shown for one slide.
 */
package de.lorvitro.android.ics.data.model;

public class Slide {
    public int imageRes = 0;
    public String text = "";

    public Slide(int imgRes, String text) {
        imageRes = imgRes;
        this.text = text;
    }
}
