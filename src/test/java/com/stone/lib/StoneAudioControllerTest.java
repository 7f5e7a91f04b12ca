/*
 * Drives StoneAudioController through Robolectric's shadow media player. A 3 s track is registered
 * for a path, then played, paused and resumed, and the main looper is run past its end so the
 * completion reaches the controller. A list records every string the OnStoneAudioListener
 * receives, so the test checks both the controller's state flags and the exact sequence of
 * callbacks.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing a sound: begin, pause, resume, and the end of the track reported to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneAudioControllerTest {

    @Test
    public void playsPausesResumesAndReportsTheEnd() {
        String path = "/sdcard/GroupShare/ring.mp3";
        // the device's media player knows a 3 s track at this path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Filled from inside the anonymous listener, so it must be final; its toString gives the
        // order of callbacks.
        final List<String> heard = new ArrayList<String>();
        StoneAudioController audio = new StoneAudioController(RuntimeEnvironment.getApplication());
        audio.setOnStoneAudioListener(new StoneAudioController.OnStoneAudioListener() {
            @Override
            public void onAudioBeginListener(String begin) {
                heard.add(begin);
            }

            @Override
            public void onAudioFinishListener(String stop) {
                heard.add(stop);
            }
        });

        audio.playAudio(path, false);
        assertTrue(audio.isAudioPlaying());
        // The registered duration of 3000 ms comes back as 3, so getMusicLength reports whole
        // seconds.
        assertEquals(3, audio.getMusicLength());
        audio.pauseAudio();
        assertTrue(audio.isAudioPaused());
        assertFalse(audio.isAudioPlaying());
        audio.resumeAudio();
        assertTrue(audio.isAudioPlaying());

        // Advancing the main looper by 4 s passes the 3 s end of the track, so the completion
        // callback runs before the following checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(audio.isAudioPlaying());
        // Exactly two entries: begin sends "playAudio" and the end sends "stopAudio", while pause
        // and resume report nothing to the listener.
        assertEquals("[playAudio, stopAudio]", heard.toString());

        // a path the player cannot open leaves no player
        audio.playAudio("/sdcard/none.mp3", false);
        assertFalse(audio.isAudioPlaying());
        // closeAudioPlaying is called when no player is left and must not throw.
        audio.closeAudioPlaying();
    }
}
