// Stand-in for the Cast Companion Library (not served by the registry): no cast device is found, never connected.
package com.google.sample.castcompanionlibrary.widgets;

/**
 * Declares none of the methods of the library's interface.
 */
public interface IMiniController {
}
