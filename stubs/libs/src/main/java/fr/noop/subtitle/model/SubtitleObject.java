// Stand-in for the subtitle model of fr.noop.subtitle (not served; a small working replacement): the
// cues SrtParser reads and VttWriter writes.
package fr.noop.subtitle.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubtitleObject {
    /** One cue: an optional id, start and end in milliseconds, and its text lines. */
    public static final class Cue {
        public final String id;
        public final long startMs;
        public final long endMs;
        public final List<String> lines;

        public Cue(String id, long startMs, long endMs, List<String> lines) {
            this.id = id;
            this.startMs = startMs;
            this.endMs = endMs;
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
        }
    }

    private final List<Cue> cues = new ArrayList<>();

    public void addCue(Cue cue) {
        cues.add(cue);
    }

    public List<Cue> getCues() {
        return Collections.unmodifiableList(cues);
    }
}
