package unnamed;

import java.util.Collections;
import java.util.List;

final class CueSubtitle implements com.google.android.exoplayer2.text.Subtitle {

    /**
     * Shared instance with no cues. getCues returns an empty list for any time.
     */
    public static final CueSubtitle EMPTY = new CueSubtitle();

    private final List<com.google.android.exoplayer2.text.Cue> cues;

    public CueSubtitle(com.google.android.exoplayer2.text.Cue cue) {
        cues = Collections.singletonList(cue);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // The only event time is 0 (see getEventTime). Index 0 is returned only for times before it, and -1
        // for the rest.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        // Only index 0 exists, matching getEventTimeCount() returning 1.
        com.google.android.exoplayer2.util.Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    private CueSubtitle() {
        cues = Collections.emptyList();
    }
}
