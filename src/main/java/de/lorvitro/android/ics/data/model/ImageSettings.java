/*
 * Margin, column and aspect-ratio settings for an image grid, with helpers that sum opposite
 * margins.
 */
package de.lorvitro.android.ics.data.model;

public class ImageSettings {
    public int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;
    public int marginOuterLeft = 0, marginOuterRight = 0, marginOuterTop = 0, marginOuterBottom = 0;
    public int columns = 1;
    public float ratio = 0.0f;

    /**
     * One margin value for all four inner sides; the outer margins stay 0 until their setters are
     * called.
     */
    public ImageSettings(int margin, int columns, float ratio) {
        this.marginLeft = margin;
        this.marginRight = margin;
        this.marginTop = margin;
        this.marginBottom = margin;
        this.columns = columns;
        this.ratio = ratio;
    }

    /**
     * This constructor leaves ratio at 0.0f.
     */
    public ImageSettings(int left, int right, int top, int bottom, int columns) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
        this.columns = columns;
    }

    public void setOuterLeftRightMargin(int margin) {
        this.marginOuterLeft = margin;
        this.marginOuterRight = margin;
    }

    public void setOuterTopBottomMargin(int margin) {
        this.marginOuterTop = margin;
        this.marginOuterBottom = margin;
    }


    /**
     * A uniform margin of 4 gives 8, the left and right margins added.
     */
    public int getMarginBetweenImagesHorizontal() {
        return (this.marginLeft + this.marginRight);
    }

    public int getMarginBetweenImagesVertical() {
        return (this.marginTop + this.marginBottom);
    }

    /**
     * Sum of the outer left and right margins; setOuterLeftRightMargin(10) gives 20.
     */
    public int getLeftRightOuterMargin() {
        return (this.marginOuterLeft + this.marginOuterRight);
    }

    public int getTopBottomOuterMargin() {
        return (this.marginOuterBottom + this.marginOuterTop);
    }
}
