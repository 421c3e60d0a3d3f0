package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appsupport.mediapicker.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Each builder's command runs through the FFmpeg runner on a clip and a song made here, and the
 * result is read back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void slideshowSoundIsMuxedThroughTheRenderManager() throws Exception {
        String video = make("silent.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-pix_fmt", "yuv420p");
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=duration=3");
        String out = path("out.mp4");
        List<Float> progress = new ArrayList<>();
        boolean[] complete = new boolean[1];
        RenderManager.get(context).render(AudioTrimmer.create(video, song, true, out).getCommand(), new RenderListener() {
            @Override
            public void onComplete() {
                complete[0] = true;
            }

            @Override
            public void onProgress(float percent, long time) {
                progress.add(percent);
            }
        });
        idleUntil(() -> complete[0]);
        assertTrue(progress.size() > 0 && progress.get(progress.size() - 1) <= 100f);
        assertMedia("video audio", 2.0, out);
    }

    @Test
    public void songsAreJoinedToLengthAndCut() throws Exception {
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=duration=2");
        File list = tmp.newFile("list.txt");
        Files.write(list.toPath(), ("file '" + song + "'\r\nfile '" + song + "'\r\n").getBytes(StandardCharsets.UTF_8));
        String joined = path("joined.mp3");
        assertEquals("[start, progress, success, finish]", run(AudioTrimmer.trim(list.getPath(), 3, joined).getCommand()).toString());
        assertMedia("audio", 3.0, joined);
        assertTrue(AudioTrimmer.trim(list.getPath(), 0, joined).isEmpty());

        String cut = path("cut.mp3");
        run(AudioTrimmer.createTrimCommand(song, new TrimRange(500, 1500), true, cut).getCommand());
        assertMedia("audio", 1.0, cut);
    }

    @Test
    public void speedCommandsScaleTheRange() throws Exception {
        String clip = make("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
        // 0.25 needs two atempo steps, since one takes 0.5 at the least.
        String slow = path("slow.mp4");
        run(AudioTrimmer.buildSpeedCommandWithAudio(clip, new TrimRange(500, 1500), 0.25f, slow).getCommand());
        assertMedia("video audio", 4.0, slow);
        String fast = path("fast.mp4");
        run(AudioTrimmer.buildSpeedCommand(clip, new TrimRange(0, 2000), 2.0f, fast).getCommand());
        assertMedia("video", 1.0, fast);
    }

    @Test
    public void musicIsAddedForTheVideosLength() throws Exception {
        String clip = make("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
        String silent = make("silent.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-pix_fmt", "yuv420p");
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=duration=1");
        String mixed = path("mixed.mp4");
        run(AudioTrimmer.createTrimTask(clip, song, new TrimRange(0, 1000), 1, false, true, mixed).getCommand());
        assertMedia("video audio", 1.0, mixed);
        // A song shorter than the video is padded: the video keeps its 2 s.
        String faded = path("faded.mp4");
        run(AudioTrimmer.createFadeTrimTask(silent, song, null, 0, 1, false, faded).getCommand());
        assertMedia("video audio", 2.0, faded);
    }

    @Test
    public void failedAndKilledCommandsEndInFailureAndFinish() throws Exception {
        assertEquals("[start, progress, failure, finish]", run(new String[]{"-i", path("none.mp4"), "-y", path("out.mp4")}).toString());

        List<String> events = new ArrayList<>();
        FFmpegRunner runner = FFmpegRunner.getInstance(context);
        runner.execute(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=30", "-f", "null", "-"}, recorder(events));
        idleUntil(() -> events.contains("progress"));
        runner.killRunningProcesses(forceQuit -> events.add("killed " + forceQuit));
        idleUntil(() -> events.contains("finish"));
        assertEquals("[start, progress, killed true, failure, finish]", events.toString());
    }

    private TrimCallback recorder(List<String> events) {
        return new TrimCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(String line) {
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void onSuccess(String output) {
                events.add("success");
            }

            @Override
            public void onFailure(String message) {
                events.add("failure");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private List<String> run(String[] args) throws Exception {
        List<String> events = new ArrayList<>();
        FFmpegRunner.getInstance(context).execute(args, recorder(events));
        idleUntil(() -> events.contains("finish"));
        return events;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Makes a test input with ffmpeg, outside the code under test. */
    private String make(String name, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        cmd.add(path(name));
        TestMedia.run(cmd.toArray(new String[0]));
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
