/*
 * Runs ExampleGame under Robolectric through the real quick-register screen. Matching passwords
 * with the agreement ticked must close the screen, create a server account whose name starts with
 * SW, and make a heartbeat for the new uid reach the server.
 */
package com.tellerel.example;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tellerel.sdk2.SdkTestBase;
import com.tellerel.sdk2.base.KyzhSpDatas;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExampleGameTest extends SdkTestBase {
    @Test
    public void gameLogsInThroughQuickRegisterScreen() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        Activity screen = openedLoginScreen(game);
        fillAndEnter(screen, "secret12", "secret12", true);
        waitFor(screen::isFinishing);
        assertTrue(server.accountOfUid(KyzhSpDatas.UID).name.startsWith("SW"));
        waitFor(() -> server.heartBeats.contains(KyzhSpDatas.UID));
    }
}
