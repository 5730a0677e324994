package com.draderia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StandInServer;

/** The start (mvn -B test -Dtest=StartApp): the stand-in server, then the first screen's texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Runs as a test so that Robolectric supplies Android. It prints the first screen's
        // visible texts, one per line.
        StandInServer server = new StandInServer();
        System.setProperty("qoder.server", server.url());
        System.out.print(MainActivityTest.shown(MainActivityTest.launch()));
        server.stop();
    }
}
