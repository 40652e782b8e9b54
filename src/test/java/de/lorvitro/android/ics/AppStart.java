/*
 * A single test used as a launch command: it starts the app from the launcher, or from the link
 * system property when set, and prints the first screen's text.
 */
package de.lorvitro.android.ics;

import de.lorvitro.android.ics.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;


/**
 * The start command (README): the replacement servers, then the app from its launcher intent (or
 * from -Dlink=...), printing what its first screen shows. Not a test of a job.
 */
@RunWith(AppRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity main = AppHost.start(System.getProperty("link"));
        System.out.println(AppHost.screen(main));
    }
}
