/*
 * Holds a grid cell's width and height in pixels, together with the number of columns that size
 * was worked out for. All fields are public and can be changed.
 */
package de.lorvitro.android.ics.data.model;

/**
 * Pixel size of one grid cell as Utils.getImageSize computes it, with the column count it was
 * computed for. Width and height stay writable, since getAdjustedImageSize widens a cell.
 */
public class ImageSize {
    public int width;
    public int height;
    public int columns;

    public ImageSize(int width, int height, int columns) {
        this.width = width;
        this.height = height;
        this.columns = columns;
    }
}
