/*
 * Switches the camera torch with claps. The button alternates between startListening and
 * stopListening. startListening opens the microphone recorder and the camera, then starts a worker
 * thread. stopListening also runs on pause: it stops recording, waits for the worker, releases the
 * recorder, then turns the torch off and releases the camera. The worker loops while the volatile
 * listening flag holds, and toggleFlashLight flips the torch mode tracked in isFlashOn.
 */
package com.ralbedex.apps.flash.on.clap.newDebuilt;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.ralbedex.apps.flash.on.clap.R;

/**
 * Flash on clap. While listening, a worker thread reads the microphone; a buffer whose peak
 * passes CLAP_THRESHOLD is a clap, and each clap switches the torch on, then off.
 */
public class ClapOnDeFlasher extends AppCompatActivity {
    static final int SAMPLE_RATE = 8000;
    /** Peak amplitude, of 32767, that a clap passes. */
    static final int CLAP_THRESHOLD = 20000;
    /** Samples ignored after a clap, a quarter second, so that one clap counts once. */
    static final int QUIET_SAMPLES = SAMPLE_RATE / 4;

    Button clapButton;
    /**
     * Written on the UI thread and read by the worker loop; volatile makes the worker see a stop.
     */
    volatile boolean listening;
    Thread listenThread;
    AudioRecord audioRecord;
    private Camera mCamera;
    private boolean isFlashOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clap_de);
        clapButton = (Button) findViewById(R.id.clapButton);
        clapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listening)
                    stopListening();
                else
                    startListening();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening() {
        try {
            // The size is in bytes, and each 16-bit sample takes two, so the short buffer below
            // holds half as many entries.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The camera opens before recording starts, so a failure here reaches the catch before
            // any worker exists.
            initializeCamera();
            audioRecord.startRecording();
            listening = true;
            clapButton.setText(R.string.clap_stop);
            final short[] buffer = new short[bufferSize / 2];
            // The thread keeps its own recorder: stopListening clears the field once it has waited.
            final AudioRecord recorder = audioRecord;
            listenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int quiet = 0;
                    while (listening) {
                        // A negative result is an error code and ends the loop.
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read < 0)
                            break;
                        // Each read subtracts its sample count from quiet, so buffers are skipped
                        // until a quarter second of samples has passed since the clap. A loud echo
                        // in that span does not toggle again.
                        if (quiet > 0) {
                            quiet -= read;
                            continue;
                        }
                        int peak = 0;
                        for (int i = 0; i < read; i++)
                            peak = Math.max(peak, Math.abs(buffer[i]));
                        if (peak > CLAP_THRESHOLD) {
                            toggleFlashLight();
                            quiet = QUIET_SAMPLES;
                        }
                    }
                }
            });
            listenThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopListening();
        }
    }

    private void stopListening() {
        listening = false;
        clapButton.setText(R.string.clap_start);
        try {
            if (audioRecord != null) {
                // The recorder is stopped first; then the join waits up to a second for the worker
                // to see listening false, before the recorder is released.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    audioRecord.stop();
                if (listenThread != null)
                    listenThread.join(1000);
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when no recorder exists, and does nothing if the camera is null.
        stopCamera();
    }

    private void initializeCamera() throws Exception {
        mCamera = Camera.open();
        // The preview runs on an off-screen texture, so no view is needed.
        mCamera.setPreviewTexture(new SurfaceTexture(0));
        mCamera.startPreview();
        // The torch starts off, so the first clap sets TORCH.
        isFlashOn = false;
    }

    private void toggleFlashLight() {
        Camera.Parameters mParams = mCamera.getParameters();
        // Off switches to TORCH and on switches to OFF. The flag flips only after setParameters
        // returns, so a throwing call leaves it as it was.
        mParams.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_OFF
                : Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(mParams);
        isFlashOn = !isFlashOn;
    }

    private void stopCamera() {
        try {
            if (mCamera != null) {
                // A lit torch is switched off before the preview stops and the camera is released.
                if (isFlashOn)
                    toggleFlashLight();
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
