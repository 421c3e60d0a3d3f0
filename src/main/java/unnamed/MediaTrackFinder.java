/*
 * Returns the first track of a MediaExtractor whose format string under a key from the decoded
 * table starts with a prefix from the same table, or null when no track matches or the extractor
 * has no tracks. The table is filled once by the static initializer before findTrack can run.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaTrackFinder {

    public static MediaFormat findTrack(final MediaExtractor mediaExtractor) {
        // Tracks are checked in index order, so with several matches the lowest index wins.
        for (int trackCount = mediaExtractor.getTrackCount(), i = 0; i < trackCount; ++i) {
            final MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            // Entry 0 supplies the format key and entry 3 the required prefix; entries 1 and 2 are
            // not read here.
            if (trackFormat.getString(MediaTrackFinder.strings[0]).startsWith(MediaTrackFinder.strings[3])) {
                return trackFormat;
            }
        }
        return null;
    }

    /**
     * Four entries, filled by the static initializer below.
     */
    private static final String[] strings;

    // Decodes the string table: each length-prefixed segment is XOR-masked with a repeating 7-character key.
    static {
        final String[] values = new String[4];
        String encoded = "";
        int offset = -1;
        int length = 4;
        int count = 0;
        boolean secondPass = false;
        while (true) {
            // Each segment starts one past the previous end; the first length is fixed at 4 and
            // later lengths are read from the character just after the previous segment.
            final int start = offset + 1;
            final char[] charArray = encoded.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                final char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'u';
                        break;
                    case 1:
                        mask = '*';
                        break;
                    case 2:
                        mask = 'p';
                        break;
                    case 3:
                        mask = '\u0013';
                        break;
                    case 4:
                        mask = 'Y';
                        break;
                    case 5:
                        mask = 'V';
                        break;
                    default:
                        mask = ',';
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ mask);
                index++;
            } while (index < charArray.length);
            // Decoded strings are interned and stored in the order they are read.
            values[count++] = new String(charArray).intern();
            offset = start + length;
            if (offset < 11) {
                length = encoded.charAt(offset);
                continue;
            }
            // Once the offset passes the bound, the first pass restarts on a fresh input and the
            // second pass ends the loop.
            if (secondPass) {
                break;
            }
            encoded = "";
            offset = -1;
            length = 4;
            secondPass = true;
        }
        strings = values;
    }
}
