package com.garderio.genflix.service

import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream

/**
 * Serves the WebVTT file at [path] as /subtitle.vtt, so a cast receiver can load the subtitles
 * from this device. Port 0 lets the system pick a free port; listeningPort is known once start()
 * has run. Every other path answers 404.
 */
class HttpdService(private val path: String) : NanoHTTPD(0) {

    companion object {
        private const val SUBTITLE_URI = "/subtitle.vtt"
        private const val MIME_VTT = "text/vtt"
    }

    override fun serve(session: IHTTPSession): Response {
        if (session.uri != SUBTITLE_URI) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found")
        }
        val file = File(path)
        return newFixedLengthResponse(Response.Status.OK, MIME_VTT, FileInputStream(file), file.length()).apply {
            // The receiver page runs on another origin; cast text tracks are loaded with CORS.
            addHeader("Access-Control-Allow-Origin", "*")
        }
    }
}
