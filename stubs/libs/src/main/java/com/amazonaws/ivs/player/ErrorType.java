// Stand-in for com.amazonaws.ivs.player.ErrorType (Amazon IVS player, native code that cannot run on
// the JVM). The stand-in MediaPlayer only ever reports that the content is not available.
package com.amazonaws.ivs.player;

public enum ErrorType {
    ERROR_NOT_AVAILABLE
}
