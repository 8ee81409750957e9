// Stand-in for com.amazonaws.ivs.player.Quality (Amazon IVS player, native code that cannot run on the
// JVM): a stream rendition. Only named in a listener signature; nothing here produces one.
package com.amazonaws.ivs.player;

public final class Quality {
    private Quality() {
    }
}
