/*
 * Maps raw amplitude values to one of four wave levels for the audio visualizer, and stops its
 * rendering without throwing.
 */
package com.zenvolio.core.audio.recorder;

import com.cleveroad.audiovisualization.DbmHandler;

public class AmplitudeRenderer extends DbmHandler<Float> {

	public AmplitudeRenderer() {

	}

	@Override
	protected void onDataReceivedImpl(Float object, int index, float[] magnitudes,
                     float[] phases) {
        // Divides by 100, then picks a band: 65 gives 0.65 and so level 0.6, while 50 or less
        // gives 0.
        Float ratio = object / 100.0f;
        if (ratio <= 0.5) {
            ratio = 0.0f;
        } else if (ratio > 0.5 && ratio <= 0.6) {
            ratio = 0.2f;
        } else if (ratio > 0.6 && ratio <= 0.7) {
            ratio = 0.6f;
        } else if (ratio > 0.7) {
            ratio = 1.0f;
        }

        try {
            magnitudes[0] = ratio;
            phases[0] = ratio;

        } catch (Exception e) {

        }
	}

    /**
     * Any exception from the library's stop is swallowed.
     */
    public void stop() {
        try {
            calmDownAndStopRendering();
        } catch (Exception e) {
        }
    }

}
