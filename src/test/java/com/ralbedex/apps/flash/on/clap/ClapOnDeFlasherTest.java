/*
 * Drives ClapOnDeFlasher with a scripted microphone and the TorchDeShadow camera, then checks
 * which torch modes were set and when the camera was released. microphone installs a source that
 * returns one chosen peak per buffer read. awaitEvents polls for events, which arrive from the
 * listening thread.
 */
package com.ralbedex.apps.flash.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.media.AudioRecord;

import com.ralbedex.apps.flash.on.clap.newDebuilt.ClapOnDeFlasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchDeShadow.class)
public class ClapOnDeFlasherTest {

    @Before
    public void setUp() {
        TorchDeShadow.events.clear();
    }

    /** Feeds the microphone the given peaks, one buffer each, then silence. */
    static void microphone(final short... peaks) {
        // One counter shared by all reads, so each read takes the next peak in turn.
        final AtomicInteger next = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                        int i = next.getAndIncrement();
                        // Zeros the buffer and sets one middle sample, so a buffer's peak is
                        // exactly the given value. Returning size makes every read full.
                        Arrays.fill(buffer, offset, offset + size, (short) 0);
                        buffer[offset + size / 2] = i < peaks.length ? peaks[i] : 0;
                        return size;
                    }
                };
            }
        });
    }

    static void awaitEvents(int count) throws InterruptedException {
        // Waits up to 100 × 50 ms = 5 s and returns either way, leaving the verdict to the
        // assertion.
        for (int i = 0; i < 100 && TorchDeShadow.events.size() < count; i++)
            Thread.sleep(50);
    }

    @Test
    public void clapsSwitchTheTorchOnThenOff() throws Exception {
        // Clap, its echo (within the quiet time), quiet, clap.
        microphone((short) 1000, (short) 30000, (short) 30000, (short) 0, (short) -31000);
        // Traced through: 1000 passes nothing, the first 30000 turns the torch on, and the second
        // 30000 is skipped as quiet. After the 0 buffer, -31000 has a peak of 31000 and turns it
        // off.
        ActivityController<ClapOnDeFlasher> controller = Robolectric.buildActivity(ClapOnDeFlasher.class).setup();
        controller.get().findViewById(R.id.clapButton).performClick();
        awaitEvents(2);
        // An extra wait, so that any further toggle would show up in the events.
        Thread.sleep(200);
        assertEquals("[torch, off]", TorchDeShadow.events.toString());

        // Pausing stops listening. The torch is already off, so only the release is added.
        controller.pause();
        assertEquals("[torch, off, released]", TorchDeShadow.events.toString());
    }

    @Test
    public void quietSoundsLeaveTheTorchOff() throws Exception {
        // Every magnitude stays at or below 19000, under the 20000 threshold, so no buffer counts
        // as a clap.
        microphone((short) 500, (short) -15000, (short) 19000);
        Activity activity = Robolectric.buildActivity(ClapOnDeFlasher.class).setup().get();
        activity.findViewById(R.id.clapButton).performClick();
        Thread.sleep(300);
        activity.findViewById(R.id.clapButton).performClick();
        // The camera was opened but never set, so the second click's stop records only its
        // release.
        assertEquals("[released]", TorchDeShadow.events.toString());
    }
}
