/*
 * Part of the backend stand-in (see Backend.java): the RTMP ingest whose address Shows hands to a
 * streamer (rtmp://host:port/live/ followed by the stream key). It accepts a publisher's TCP
 * connection and holds it until the publisher closes it; it decodes no media.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RtmpIngest {

    private final ServerSocket server;
    private final Set<Socket> publishers = ConcurrentHashMap.newKeySet();

    RtmpIngest(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "rtmp-ingest");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    int publishers() {
        return publishers.size();
    }

    private void accept() {
        while (!server.isClosed()) {
            final Socket publisher;
            try {
                publisher = server.accept();
            } catch (IOException e) {
                return;
            }
            publishers.add(publisher);
            Thread hold = new Thread(() -> hold(publisher), "rtmp-publisher");
            hold.setDaemon(true);
            hold.start();
        }
    }

    /** Reads what the publisher sends until it closes the connection. */
    private void hold(Socket publisher) {
        byte[] buffer = new byte[4096];
        try (Socket s = publisher; InputStream in = s.getInputStream()) {
            while (in.read(buffer) >= 0) {
                // no media is decoded
            }
        } catch (IOException e) {
            // the publisher is gone
        } finally {
            publishers.remove(publisher);
        }
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing only
        }
        for (Socket s : publishers) {
            try {
                s.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }
}
