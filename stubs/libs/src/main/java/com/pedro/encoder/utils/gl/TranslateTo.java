// Stand-in for com.pedro.encoder.utils.gl.TranslateTo (pedro RTMP library, not served): where an
// overlay sprite is placed in the stream frame. Only the places the app names.
package com.pedro.encoder.utils.gl;

public enum TranslateTo {
    CENTER, RIGHT, BOTTOM
}
