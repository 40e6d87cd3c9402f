/*
 * Stand-in for the app's backend, which can't be had here: the media that the seed describes. A
 * chord's part, a chord's sample and a key's sound are a tone of the chord's notes (a triad named
 * as in the seed, moved to the asked key), struck on each beat, as a 44.1 kHz 16-bit stereo WAV
 * like the app's mixes. A part fills one cell of the accompaniment screen, as the app's merge reads
 * it: four lines of eight half-beat slots (sixteen beats) at the asked tempo, each slot PitchUtil's
 * byte count per channel. A seeded work's .lrc is its lyrics from the seed, and its melody, backing
 * and song are its notes (one a beat), its chords (one a bar) and both, for its length at its tempo.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.IntFunction;

import static standin.backend.Store.arr;
import static standin.backend.Store.find;
import static standin.backend.Store.obj;
import static standin.backend.Store.str;

final class Media {
    private static final int RATE = 44100;
    private static final List<String> NOTES = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    private Media() {
    }

    /** The WAV that the seed describes under this media name, or null. */
    static byte[] audio(Store st, String name) {
        JsonObject creation = obj(st.seed, "creation");
        JsonArray chords = arr(obj(creation, "chords"), "material");
        String[] p = name.replaceAll("\\.\\w+$", "").split("_");
        try {
            if (p.length == 6 && p[0].equals("acc")) {
                // acc_<style>_<speed id>_<key>_<chord id>_<instrument id>; each instrument an octave lower
                JsonObject style = find(arr(creation, "options"), "styleId", p[1]);
                JsonObject speed = style == null ? null : find(arr(style, "speeds"), "id", p[2]);
                JsonObject chord = find(chords, "id", p[4]);
                JsonArray instruments = arr(obj(creation, "accompany"), "material");
                for (int i = 0; speed != null && chord != null && i < instruments.size(); i++) {
                    if (str(instruments.get(i).getAsJsonObject(), "id").equals(p[5])) {
                        int[] notes = triad(str(chord, "name"), key(p[3]), 4 - i);
                        return tone(beat -> notes, Double.parseDouble(str(speed, "speed_val")), 16);
                    }
                }
                return null;
            }
            if (p.length == 4 && p[0].equals("tune")) {
                // tune_<style>_<bpm>_<key>: the key's own chord
                return tone(beat -> triad(p[3], 0, 4), Double.parseDouble(p[2]), 4);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        // a chord's sample, heard alone: a bar at 120 bpm
        for (JsonElement e : chords) {
            if (str(e.getAsJsonObject(), "url").endsWith("/media/" + name)) {
                return tone(beat -> triad(str(e.getAsJsonObject(), "name"), 0, 4), 120, 4);
            }
        }
        return work(st, name);
    }

    /** A seeded work's backing (its chords), melody (its notes) or song (both) by the name of its file, or null. */
    private static byte[] work(Store st, String name) {
        String file = "/media/" + name;
        JsonObject w = null;
        synchronized (st) {
            for (JsonElement e : arr(st.seed, "works")) {
                for (String part : new String[]{"url", "melody_url", "melody_synth_url", "accompany_url"}) {
                    if (e.getAsJsonObject().has("notes") && str(e.getAsJsonObject(), part).endsWith(file)) {
                        w = e.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        if (w == null) {
            return null;
        }
        // a work whose song is its melody (types 1 and 2) has no chords in it
        boolean backing = !str(w, "melody_url").endsWith(file) && !str(w, "melody_synth_url").endsWith(file);
        boolean melody = !str(w, "accompany_url").endsWith(file);
        String[] chords = str(w, "chords").split(" "), notes = str(w, "notes").split(" ");
        double bpm = Double.parseDouble(str(w, "speed"));
        return tone(beat -> {
            int[] chord = backing ? triad(chords[beat / 4 % chords.length], 0, 3) : new int[0];
            int[] struck = Arrays.copyOf(chord, chord.length + (melody ? 1 : 0));
            if (melody) {
                struck[chord.length] = 12 * 5 + root(notes[beat % notes.length]);
            }
            return struck;
        }, bpm, (int) (Double.parseDouble(str(w, "time")) * bpm / 60));
    }

    /** A seeded work's lyrics as LRC, by the name of its lyric file, or null. */
    static String lyrics(Store st, String name) {
        synchronized (st) {
            for (JsonElement e : arr(st.seed, "works")) {
                JsonArray lines = arr(obj(st.seed, "lyrics"), str(e.getAsJsonObject(), "id"));
                if (lines.size() > 0 && str(e.getAsJsonObject(), "lyric").endsWith("/media/" + name)) {
                    StringBuilder lrc = new StringBuilder();
                    for (JsonElement l : lines) {
                        // [seconds, text]
                        long cs = Math.round(l.getAsJsonArray().get(0).getAsDouble() * 100);
                        lrc.append(String.format(Locale.US, "[%02d:%02d.%02d]%s\n", cs / 6000, cs / 100 % 60, cs % 100,
                                l.getAsJsonArray().get(1).getAsString()));
                    }
                    return lrc.toString();
                }
            }
        }
        return null;
    }

    /** Semitones from C of a key's major scale ("Am" is C's). */
    private static int key(String key) {
        return root(key) + (key.endsWith("m") ? 3 : 0);
    }

    private static int root(String chord) {
        int root = NOTES.indexOf(chord.replaceAll("m$", ""));
        if (root < 0) {
            throw new IllegalArgumentException("no such note: " + chord);
        }
        return root;
    }

    /** MIDI notes of a major or minor ("m") triad, moved up shift semitones, rooted in octave. */
    private static int[] triad(String chord, int shift, int octave) {
        int root = 12 * (octave + 1) + (root(chord) + shift) % 12;
        return new int[]{root, root + (chord.endsWith("m") ? 3 : 4), root + 7};
    }

    /** The notes struck on each of the beats at bpm, as a stereo WAV of two half-beat slots a beat. */
    private static byte[] tone(IntFunction<int[]> notes, double bpm, int beats) {
        if (bpm <= 0) {
            throw new IllegalArgumentException("no tempo");
        }
        int slot = ((int) (RATE * 2 * 30 / bpm)) & ~1;
        int frames = beats * slot;
        int data = frames * 4;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2)
                .putInt(RATE).putInt(RATE * 4).putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(data);
        double beat = RATE * 60 / bpm;
        double[] hz = new double[0];
        for (int i = 0, at = -1; i < frames; i++) {
            if ((int) (i / beat) != at) {
                int[] struck = notes.apply(at = (int) (i / beat));
                hz = new double[struck.length];
                for (int n = 0; n < struck.length; n++) {
                    hz[n] = 440 * Math.pow(2, (struck[n] - 69) / 12.0);
                }
            }
            double s = 0;
            for (double f : hz) {
                s += Math.sin(2 * Math.PI * f * i / RATE);
            }
            short v = (short) (8000 * Math.exp(-3 * (i % beat) / beat) * s / hz.length);
            b.putShort(v).putShort(v);
        }
        return b.array();
    }
}
