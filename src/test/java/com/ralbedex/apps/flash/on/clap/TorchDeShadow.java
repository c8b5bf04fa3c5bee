package com.ralbedex.apps.flash.on.clap;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: Robolectric's camera, recording each flash mode set and each release, in order, so
 * that tests see the torch blink whichever thread drives it. A test may name a flash mode that
 * this camera then fails to set, as a device without a torch does.
 */
@Implements(Camera.class)
public class TorchDeShadow extends ShadowCamera {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static String failing;

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        events.add(parameters.getFlashMode());
        if (parameters.getFlashMode().equals(failing))
            throw new RuntimeException("setParameters failed");
        super.setParameters(parameters);
    }

    private boolean released;

    /** Counts a camera once: Camera's finalizer releases it again whenever it is collected. */
    @Implementation
    protected void release() {
        if (!released)
            events.add("released");
        released = true;
        super.release();
    }

    /** Waits up to ten seconds until the camera has been released count times in all. */
    public static boolean awaitReleases(int count) throws InterruptedException {
        for (int i = 0; i < 200 && Collections.frequency(events, "released") < count; i++)
            Thread.sleep(50);
        return Collections.frequency(events, "released") >= count;
    }
}
