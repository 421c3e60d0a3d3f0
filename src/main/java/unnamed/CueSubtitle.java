package unnamed;

import java.util.Collections;
import java.util.List;

final class CueSubtitle implements com.google.android.exoplayer2.text.e {

    /**
     * Shared instance with no cues. c returns an empty list for any time.
     */
    public static final CueSubtitle EMPTY = new CueSubtitle();

    private final List<com.google.android.exoplayer2.text.b> cues;

    public CueSubtitle(com.google.android.exoplayer2.text.b cue) {
        cues = Collections.singletonList(cue);
    }

    @Override
    public int a(long timeUs) {
        // The only event time is 0 (see b). Index 0 is returned only for times before it, and -1
        // for the rest.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public long b(int index) {
        // Only index 0 exists, matching d() returning 1.
        com.google.android.exoplayer2.util.e.a(index == 0);
        return 0;
    }

    @Override
    public List<com.google.android.exoplayer2.text.b> c(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    private CueSubtitle() {
        cues = Collections.emptyList();
    }
}
