// Stand-in for fr.noop.subtitle.srt.SrtParser (not served; a small working replacement): reads SubRip
// (.srt) text into cues. Blocks are separated by blank lines; each holds an optional number, a timing
// line "hh:mm:ss,mmm --> hh:mm:ss,mmm" (a '.' before the milliseconds is taken too) and text lines.
package fr.noop.subtitle.srt;

import fr.noop.subtitle.model.SubtitleObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrtParser {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3}).*");

    private final Charset charset;

    public SrtParser(String charset) {
        this.charset = Charset.forName(charset);
    }

    /** Reads the stream to its end and closes it; a block without a valid timing line is an error. */
    public SubtitleObject parse(InputStream in) throws IOException {
        SubtitleObject subtitle = new SubtitleObject();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            List<String> block = new ArrayList<>();
            int lineNo = 0;
            int blockStart = 1;
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                if (lineNo == 1 && line.startsWith("\uFEFF")) line = line.substring(1);
                if (line.trim().isEmpty()) {
                    if (!block.isEmpty()) subtitle.addCue(cue(block, blockStart));
                    block.clear();
                    blockStart = lineNo + 1;
                } else {
                    block.add(line);
                }
            }
            if (!block.isEmpty()) subtitle.addCue(cue(block, blockStart));
        }
        return subtitle;
    }

    private static SubtitleObject.Cue cue(List<String> block, int lineNo) throws IOException {
        int timingAt = TIMING.matcher(block.get(0).trim()).matches() ? 0 : 1;
        if (block.size() <= timingAt) throw new IOException("line " + lineNo + ": cue without timing");
        Matcher m = TIMING.matcher(block.get(timingAt).trim());
        if (!m.matches()) throw new IOException("line " + (lineNo + timingAt) + ": bad timing: " + block.get(timingAt));
        long start = millis(m, 1);
        long end = millis(m, 5);
        if (end < start) throw new IOException("line " + (lineNo + timingAt) + ": cue ends before it starts");
        String id = timingAt == 1 ? block.get(0).trim() : null;
        return new SubtitleObject.Cue(id, start, end, block.subList(timingAt + 1, block.size()));
    }

    private static long millis(Matcher m, int group) {
        String ms = m.group(group + 3);
        while (ms.length() < 3) ms = ms + "0";
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(ms);
    }
}
