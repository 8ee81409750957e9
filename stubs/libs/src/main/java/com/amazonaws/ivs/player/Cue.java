// Stand-in for com.amazonaws.ivs.player.Cue (Amazon IVS player, native code that cannot run on the
// JVM): a timed metadata cue. Only named in a listener signature; nothing here produces one.
package com.amazonaws.ivs.player;

public final class Cue {
    private Cue() {
    }
}
