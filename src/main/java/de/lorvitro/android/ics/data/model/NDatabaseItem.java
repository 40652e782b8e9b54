/*
 * Abstract base with no members of its own, so subclasses must supply both interface methods.
 */
package de.lorvitro.android.ics.data.model;

public abstract class NDatabaseItem implements NDatabaseItemInterface {
}
