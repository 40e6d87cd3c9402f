// Small working replacement of TarsosDSP's AudioEvent for this app: one block of recorded audio, as
// samples between -1 and 1 at a sample rate, that a pitch result was found in.
package be.tarsos.dsp;

public class AudioEvent {

    private final float[] floatBuffer;
    private final float sampleRate;

    /**
     * TarsosDSP's AudioEvent is built from an audio format instead.
     */
    public AudioEvent(float[] floatBuffer, float sampleRate) {
        this.floatBuffer = floatBuffer;
        this.sampleRate = sampleRate;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }

    public float getSampleRate() {
        return sampleRate;
    }
}
