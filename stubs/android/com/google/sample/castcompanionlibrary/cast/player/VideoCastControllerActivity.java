// Stand-in for the Cast Companion Library (not served by the registry): no cast device is found, never connected.
package com.google.sample.castcompanionlibrary.cast.player;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets up no layout or controls, unlike the library's player screen, so it shows nothing.
 */
public class VideoCastControllerActivity extends AppCompatActivity {
}
