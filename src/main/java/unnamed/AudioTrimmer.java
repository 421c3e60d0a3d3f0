package unnamed;

import java.util.Locale;

/**
 * Builds the ffmpeg arguments for the audio and speed jobs. The input comes first and "-y <out>"
 * last; a range goes before its "-i" (input seeking), so filters see the cut span from 0.
 */
public class AudioTrimmer {

    /**
     * Muxes the silent slideshow video with its audio into out; the audio, mixed to whole seconds,
     * is padded with silence so that -shortest ends the output with the video.
     * The async flag adds "-async 1" for the devices named by the FFMPEG_ASYNC setting.
     */
    public static VideoCommand create(String video, String audio, boolean async, String out) {
        VideoCommand cmd = new VideoCommand().add("-i", video, "-i", audio);
        if (async) {
            cmd.add("-async", "1");
        }
        return cmd.add("-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-b:a", "128k", "-af", "apad", "-shortest", "-y", out);
    }

    /**
     * Joins the files of a concat list (lines "file '<path>'") into one audio track of the given
     * seconds; empty when there are no seconds to make.
     */
    public static TrimTask trim(String listFile, int seconds, String out) {
        TrimTask task = new TrimTask();
        if (seconds > 0) {
            task.add("-f", "concat", "-safe", "0", "-i", listFile, "-t", String.valueOf(seconds), "-ac", "2", "-ab", "128k", "-ar", "44100", "-y", out);
        }
        return task;
    }

    /**
     * Cuts the range out of an audio file; copy keeps the stream as it is.
     */
    public static VideoCommand createTrimCommand(String in, TrimRange range, boolean copy, String out) {
        VideoCommand cmd = new VideoCommand().add("-i", in, "-ss", seconds(range.startMs), "-to", seconds(range.endMs));
        if (copy) {
            cmd.add("-c", "copy");
        }
        return cmd.add("-y", out);
    }

    /**
     * Puts the music under the video (or the range of it), at the given volume, mixed with the
     * video's own sound when it has one. The video keeps its length.
     */
    public static TrimTask createTrimTask(String video, String music, TrimRange range, int volume, boolean async, boolean hasAudioTrack, String out) {
        return mix(video, music, range, "volume=" + volume, async, hasAudioTrack, out);
    }

    /**
     * As createTrimTask, with the music fading in from second fadeStart to second fadeEnd.
     */
    public static TrimTask createFadeTrimTask(String video, String music, TrimRange range, int fadeStart, int fadeEnd, boolean hasAudioTrack, String out) {
        return mix(video, music, range, "afade=t=in:st=" + fadeStart + ":d=" + (fadeEnd - fadeStart), false, hasAudioTrack, out);
    }

    /**
     * The range of a video without sound, played at speed (0.5 is half speed).
     */
    public static VideoCommand buildSpeedCommand(String in, TrimRange range, float speed, String out) {
        return input(new VideoCommand(), range, in).add("-filter:v", "setpts=PTS/" + speed, "-an", "-y", out);
    }

    /**
     * The range of a video with sound, both played at speed.
     */
    public static VideoCommand buildSpeedCommandWithAudio(String in, TrimRange range, float speed, String out) {
        return input(new VideoCommand(), range, in).add("-filter_complex", "[0:v]setpts=PTS/" + speed + "[v];[0:a]" + atempo(speed) + "[a]",
                "-map", "[v]", "-map", "[a]", "-y", out);
    }

    private static TrimTask mix(String video, String music, TrimRange range, String musicFilter, boolean async, boolean hasAudioTrack, String out) {
        TrimTask task = input(new TrimTask(), range, video);
        task.add("-i", music);
        if (async) {
            task.add("-async", "1");
        }
        // Without a sound of its own, the music is padded with silence so that -shortest ends the
        // output with the video, not with a shorter song.
        String filter = hasAudioTrack ? "[1:a]" + musicFilter + "[m];[0:a][m]amix=inputs=2:duration=first[a]"
                : "[1:a]" + musicFilter + ",apad[a]";
        task.add("-filter_complex", filter, "-map", "0:v", "-map", "[a]", "-c:a", "aac", "-shortest", "-y", out);
        return task;
    }

    private static <T extends VideoCommand> T input(T cmd, TrimRange range, String in) {
        if (range != null) {
            cmd.add("-ss", seconds(range.startMs), "-t", seconds(range.endMs - range.startMs));
        }
        cmd.add("-i", in);
        return cmd;
    }

    /**
     * atempo takes factors from 0.5 to 2.0 only, so other speeds become a chain of them.
     */
    static String atempo(float speed) {
        StringBuilder chain = new StringBuilder();
        for (; speed < 0.5f; speed /= 0.5f) {
            chain.append("atempo=0.5,");
        }
        for (; speed > 2.0f; speed /= 2.0f) {
            chain.append("atempo=2.0,");
        }
        return chain.append("atempo=").append(speed).toString();
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
