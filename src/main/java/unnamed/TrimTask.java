package unnamed;

/**
 * A command that makes an audio track or mixes one into a video; empty when there is nothing to
 * make.
 */
public class TrimTask extends VideoCommand {
    public boolean isEmpty() {
        return args.isEmpty();
    }
}
