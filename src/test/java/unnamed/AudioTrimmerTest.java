package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appsupport.mediapicker.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The branches of the builders that the editor's and the cut screens' tests don't take: a
 * slideshow of no whole second, a speed beyond one atempo step, music mixed with the video's own
 * sound or faded in. Each command runs in the machine's ffmpeg and is read back with ffprobe.
 */
public class AudioTrimmerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSlideshowOfNoWholeSecondGetsNoSoundCommand() {
        assertTrue(AudioTrimmer.trim(path("list.txt"), 0, path("out.mp3")).isEmpty());
    }

    @Test
    public void aQuarterSpeedChainsTempoSteps() throws Exception {
        String clip = make("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
        // atempo takes 0.5 at the least, so 0.25 needs two steps.
        String slow = path("slow.mp4");
        run(AudioTrimmer.buildSpeedCommandWithAudio(clip, new TrimRange(500, 1500), 0.25f, slow));
        assertMedia("video audio", 4.0, slow);
    }

    @Test
    public void musicIsMixedWithTheVideosSoundOrFadedIn() throws Exception {
        String clip = make("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
        String silent = make("silent.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-pix_fmt", "yuv420p");
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=duration=1");
        String mixed = path("mixed.mp4");
        run(AudioTrimmer.createTrimTask(clip, song, new TrimRange(0, 1000), 1, false, true, mixed));
        assertMedia("video audio", 1.0, mixed);
        // A song shorter than the video is padded: the video keeps its 2 s.
        String faded = path("faded.mp4");
        run(AudioTrimmer.createFadeTrimTask(silent, song, null, 0, 1, false, faded));
        assertMedia("video audio", 2.0, faded);
    }

    /** Runs the command's arguments in ffmpeg, as the FFmpeg runner does. */
    private static void run(VideoCommand command) throws Exception {
        ffmpeg(command.getCommand());
    }

    private static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        cmd.addAll(List.of(args));
        TestMedia.run(cmd.toArray(new String[0]));
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Makes a test input with ffmpeg, outside the code under test. */
    private String make(String name, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(args));
        cmd.add(path(name));
        ffmpeg(cmd.toArray(new String[0]));
        return path(name);
    }

    /** Reads the stream types in order and the duration back with ffprobe. */
    private static void assertMedia(String streams, double seconds, String file) throws Exception {
        assertTrue(file + " not written", new File(file).exists());
        List<String> lines = new String(TestMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1:nk=1", file)).lines().collect(Collectors.toList());
        assertEquals(streams, String.join(" ", lines.subList(0, lines.size() - 1)));
        // Frames and audio packets round the length a little.
        assertEquals(seconds, Double.parseDouble(lines.get(lines.size() - 1)), 0.25);
    }
}
