package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The arguments of one ffmpeg run, without the program name, built by AudioTrimmer.
 */
public class VideoCommand {
    final List<String> args = new ArrayList<>();

    VideoCommand add(String... values) {
        Collections.addAll(args, values);
        return this;
    }

    public String[] getCommand() {
        return args.toArray(new String[0]);
    }
}
