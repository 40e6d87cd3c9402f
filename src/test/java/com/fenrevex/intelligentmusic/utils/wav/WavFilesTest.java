package com.fenrevex.intelligentmusic.utils.wav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.utils.music.MediaUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WavFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] ramp(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (seed + i * 7);
        }
        return data;
    }

    private String write(byte[]... parts) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file.getPath();
    }

    private static byte[] data(String wavPath, int channels, int length) throws Exception {
        WavFileReader reader = new WavFileReader();
        assertTrue(reader.openFile(new File(wavPath)));
        WavFileReader.WavFileHeader header = reader.getWavFileHeader();
        assertEquals(channels, header.mNumChannel);
        assertEquals(44100, header.mSampleRate);
        assertEquals(16, header.mBitsPerSample);
        assertEquals(length, header.mDataSize);
        assertEquals(new File(wavPath).length() - 8, header.mChunkSize);
        byte[] samples = new byte[length];
        new DataInputStream(reader.getInputStream()).readFully(samples);
        assertEquals(-1, reader.getInputStream().read());
        reader.closeFile();
        return samples;
    }

    @Test
    public void sungTakeBecomesStereoWavThenMp3() throws Exception {
        // One second of a mono take, cut to the 500 ms the song lasts.
        byte[] take = new byte[88200];
        for (int i = 0; i < take.length / 2; i++) {
            int s = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            take[2 * i] = (byte) s;
            take[2 * i + 1] = (byte) (s >> 8);
        }
        String pcm = write(take);
        String wav = PitchUtil.pcmc1ToWavc2(pcm, 22050, new File(tmp.getRoot(), "take.wav").getPath(), 500, 0);
        byte[] stereo = data(wav, 2, 88200);
        assertArrayEquals(MediaUtils.byteMerger(Arrays.copyOf(take, 44100)), stereo);

        String back = new File(tmp.getRoot(), "back.pcm").getPath();
        assertTrue(PcmUtils.wavToPcm(wav, back));
        assertArrayEquals(Arrays.copyOf(take, 44100), Files.readAllBytes(new File(back).toPath()));

        String mp3 = new File(tmp.getRoot(), "take.mp3").getPath();
        assertTrue(Wav2Mp3Util.wav2Mp3(wav, mp3));
        byte[] frame = Files.readAllBytes(new File(mp3).toPath());
        assertTrue(frame.length > 1000);
        // Frame sync, MPEG-1 Layer III, 128 kbit/s, 44100 Hz, not mono.
        assertEquals(0xFF, frame[0] & 0xFF);
        assertEquals(0xFA, frame[1] & 0xFE);
        assertEquals(0x9, (frame[2] & 0xFF) >> 4);
        assertEquals(0, (frame[2] >> 2) & 0x3);
        assertTrue((frame[3] & 0xFF) >> 6 != 3);

        // Many tools write a LIST chunk after the samples; it is no audio, so the mp3 is the same.
        byte[] list = "LIST\u001a\0\0\0INFOISFT\u000e\0\0\0Lavf58.76.100\0".getBytes("US-ASCII");
        byte[] tagged = Files.readAllBytes(new File(wav).toPath());
        ByteBuffer.wrap(tagged).order(ByteOrder.LITTLE_ENDIAN).putInt(4, tagged.length - 8 + list.length);
        String taggedMp3 = new File(tmp.getRoot(), "tagged.mp3").getPath();
        assertTrue(Wav2Mp3Util.wav2Mp3(write(tagged, list), taggedMp3));
        assertArrayEquals(frame, Files.readAllBytes(new File(taggedMp3).toPath()));

        // A pcm is no wav.
        assertFalse(Wav2Mp3Util.wav2Mp3(pcm, mp3));
        assertFalse(PcmUtils.wavToPcm(pcm, back));
    }

    @Test
    public void savedMixIsCutToItsLength() throws Exception {
        byte[] a = ramp(100000, 1);
        byte[] b = ramp(100000, 2);
        String path = new File(tmp.getRoot(), "mix.wav").getPath();
        assertEquals(path, PcmUtils.saveToFile(Arrays.asList(new ByteCache(a), null, new ByteCache(b)), 1.0, path));
        byte[] saved = data(path, 2, 176400);
        assertArrayEquals(a, Arrays.copyOf(saved, 100000));
        assertArrayEquals(Arrays.copyOf(b, 76400), Arrays.copyOfRange(saved, 100000, 176400));

        PcmUtils.saveToFile(Arrays.asList(new ByteCache(a), new ByteCache(b)), 0, path);
        data(path, 2, 200000);
    }

    @Test
    public void mergedChordFilesHoldEverySampleOnce() throws Exception {
        byte[] a = ramp(4000, 3);
        byte[] b = ramp(6000, 5);
        File first = new File(write(MediaUtils.createWaveFileHeader(a.length, 2, 44100, 16), a));
        File second = new File(write(MediaUtils.createWaveFileHeader(b.length, 2, 44100, 16), b));
        File merged = new File(tmp.getRoot(), "merged.wav");
        WavMergeUtil.mergeWav(Arrays.asList(first, second), merged);

        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(a);
        both.write(b);
        assertArrayEquals(both.toByteArray(), data(merged.getPath(), 2, 10000));
    }

    @Test
    public void sungTakeIsMixedWithTheAccompaniment() throws Exception {
        // As SingActivity mixes the take's wav with the accompaniment's, lengths off the 2048-byte
        // frames.
        File take = new File(tmp.getRoot(), "take.wav");
        write(take, 3000, 1000);
        File accompaniment = new File(tmp.getRoot(), "accompaniment.wav");
        write(accompaniment, 5000, 3000);
        final CountDownLatch done = new CountDownLatch(1);
        final ByteArrayOutputStream mix = new ByteArrayOutputStream();
        WavMergeUtil.mixWavFile(new File[]{take, accompaniment}, new WavMergeUtil.OnWavMixListener() {
            public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer) {
            }

            public void onMixError(int error) {
            }

            public void onMixComplete(List<ByteCache> mixResult, List<String> chordPaths, String structure) {
                for (ByteCache cache : mixResult) {
                    mix.write(cache.getBuffer(), 0, cache.getBuffer().length);
                }
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        ShortBuffer samples = ByteBuffer.wrap(mix.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        for (int i = 0; i < samples.limit(); i++) {
            assertEquals("sample " + i, i < 1500 ? 2000 : i < 2500 ? 1500 : 0, samples.get(i));
        }
    }

    /** A wav of bytes / 2 samples, each of the given value. */
    private static void write(File file, int bytes, int value) throws Exception {
        ByteBuffer data = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
        while (data.hasRemaining()) {
            data.putShort((short) value);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(MediaUtils.createWaveFileHeader(bytes, 2, 44100, 16));
        out.write(data.array());
        out.close();
    }

    @Test
    public void sectionsOfTheMelodyAreRemovedAndInserted() throws Exception {
        MusicModel model = new MusicModel();
        model.pitchByteCount = 4;
        model.pitchCount = 2;
        byte[] s0 = ramp(8, 10);
        byte[] s1 = ramp(8, 20);
        byte[] s2 = ramp(8, 30);
        byte[] silence = new byte[8];
        model.pcmPath = write(s0, s1, s2);
        String out = new File(tmp.getRoot(), "out.pcm").getPath();

        PcmUtils.removeItemBytes(model, out, 1);
        assertArrayEquals(concat(s0, s2), Files.readAllBytes(new File(out).toPath()));
        PcmUtils.addEmptyBytes(model, out, 1);
        assertArrayEquals(concat(s0, silence, s1, s2), Files.readAllBytes(new File(out).toPath()));
        PcmUtils.addEmptyBytes(model, out, -1);
        assertArrayEquals(concat(s0, s1, s2, silence), Files.readAllBytes(new File(out).toPath()));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
