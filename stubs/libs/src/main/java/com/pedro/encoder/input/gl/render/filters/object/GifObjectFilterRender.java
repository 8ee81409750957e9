// Stand-in for the pedro RTMP library's GifObjectFilterRender (not served): an animated GIF overlay.
// No renderer here: setGif reads the stream, checks that it is a GIF and takes its size from the header.
package com.pedro.encoder.input.gl.render.filters.object;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifObjectFilterRender extends BaseObjectFilterRender {
    private int width;
    private int height;

    public void setGif(InputStream gif) throws IOException {
        byte[] header = new byte[10];
        try (DataInputStream in = new DataInputStream(gif)) {
            in.readFully(header);
        }
        String magic = new String(header, 0, 6, "US-ASCII");
        if (!magic.equals("GIF87a") && !magic.equals("GIF89a")) throw new IOException("Not a GIF file");
        // Logical screen width and height, little-endian, after the 6-byte signature.
        width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
    }

    @Override
    int spriteWidth() {
        return width;
    }

    @Override
    int spriteHeight() {
        return height;
    }
}
