/*
 * Empty base type that bus events can extend; it carries no data.
 */
package de.lorvitro.android.ics.utils.bus.events;

public class AbstractEvent {
}
