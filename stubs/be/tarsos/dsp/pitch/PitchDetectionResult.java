// Small working replacement of TarsosDSP's PitchDetectionResult for this app: the pitch found in one
// block of audio, in Hz (-1 when none), how sure the detector is of it, and whether the block is
// pitched at all.
package be.tarsos.dsp.pitch;

public class PitchDetectionResult {

    private final float pitch;
    private final float probability;
    private final boolean pitched;

    /**
     * Fixed here at construction; TarsosDSP's result takes setPitch and like setters.
     */
    public PitchDetectionResult(float pitch, float probability, boolean pitched) {
        this.pitch = pitch;
        this.probability = probability;
        this.pitched = pitched;
    }

    public float getPitch() {
        return pitch;
    }

    public float getProbability() {
        return probability;
    }

    public boolean isPitched() {
        return pitched;
    }
}
