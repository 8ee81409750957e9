// Stand-in for fr.noop.subtitle.vtt.VttWriter (not served; a small working replacement): writes cues
// as WebVTT. SubRip styling is carried over where WebVTT has it (<b>, <i>, <u>); other tags, such as
// <font> and {\an8}, are dropped, and text that WebVTT would read as markup is escaped.
package fr.noop.subtitle.vtt;

import fr.noop.subtitle.model.SubtitleObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VttWriter {
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z]+)[^>]*>|\\{\\\\[^}]*\\}");

    private final Charset charset;

    public VttWriter(String charset) {
        this.charset = Charset.forName(charset);
    }

    /** Writes the whole file and closes the stream. */
    public void write(SubtitleObject subtitle, OutputStream out) throws IOException {
        try (Writer w = new OutputStreamWriter(out, charset)) {
            w.write("WEBVTT\n");
            for (SubtitleObject.Cue cue : subtitle.getCues()) {
                w.write("\n");
                if (cue.id != null && !cue.id.isEmpty()) w.write(cue.id.replace("-->", "->") + "\n");
                w.write(time(cue.startMs) + " --> " + time(cue.endMs) + "\n");
                for (String line : cue.lines) w.write(text(line) + "\n");
            }
        }
    }

    static String time(long ms) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d.%03d",
                ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** Keeps b/i/u tags, drops other tags, escapes the rest; never yields "-->" or a blank line. */
    static String text(String line) {
        StringBuilder sb = new StringBuilder();
        Matcher m = TAG.matcher(line);
        int at = 0;
        while (m.find()) {
            sb.append(escape(line.substring(at, m.start())));
            String name = m.group(2) == null ? "" : m.group(2).toLowerCase(java.util.Locale.ROOT);
            if (name.equals("b") || name.equals("i") || name.equals("u")) sb.append('<').append(m.group(1)).append(name).append('>');
            at = m.end();
        }
        sb.append(escape(line.substring(at)));
        String out = sb.toString();
        return out.trim().isEmpty() ? "&nbsp;" : out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
