/*
 * Runs a small NanoHTTPD server that answers every request with one encrypted download,
 * subtracting the key from CipherFileDownloadRandomAccessFile.readKey from each byte as it streams
 * out. For each request, serve reads the file length and the key again, works out the byte range
 * from the Range header, and wraps a FileInputStream skipped to the start in a deciphering
 * FilterInputStream. getURL gives the address a player opens once start() has been called.
 */
package de.lorvitro.android.ics.download;

import de.lorvitro.android.ics.utils.cipher.CipherFileDownloadRandomAccessFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves one downloaded film on a fixed loopback port, deciphered on the fly with the key stored
 * next to it. Every request path gives the same film. Range requests are answered with 206, so the
 * player can seek.
 */
public class FilmHTTPD extends NanoHTTPD {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8089;
    private static final String MIME_TYPE = "video/mp4";

    private final File mFile;

    public FilmHTTPD(String path) {
        super(HOST, PORT);
        mFile = new File(path);
    }

    /**
     * The port is fixed, so the URL is known before and after start().
     */
    public static String getURL() {
        return "http://" + HOST + ":" + PORT + "/film.mp4";
    }

    /**
     * Only "bytes=start-" and "bytes=start-end" are understood. Without such a Range header the
     * whole film is sent with 200.
     */
    @Override
    public Response serve(IHTTPSession session) {
        try {
            long length = mFile.length();
            // The key file sits next to the film, so a missing or empty key file ends in the
            // IOException branch with a 500 response.
            final byte key = CipherFileDownloadRandomAccessFile.readKey(mFile);
            String range = session.getHeaders().get("range");
            boolean partial = range != null && range.startsWith("bytes=");

            long start = 0;
            long end = length - 1;
            if (partial) {
                // For a 1000-byte film, bytes=200- gives start 200 and end 999, and bytes=200-5000
                // limits end to 999. In both cases the body length end - start + 1 is 800.
                String[] bounds = range.substring("bytes=".length()).split("-");
                start = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                }
                // On a 1000-byte film, bytes=1000- or bytes=500-100 gets 416, with the total
                // length in Content-Range.
                if (start >= length || start > end) {
                    Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
            }

            InputStream in = new FileInputStream(mFile);
            // The shift does not depend on the position, so deciphering can begin at any offset
            // once the bytes before it are skipped.
            in.skip(start);
            // Undo the shift byte by byte; NanoHTTPD reads only as many bytes as the length given.
            InputStream deciphered = new FilterInputStream(in) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    // Subtracting the key reverses the addition made when writing. The mask keeps
                    // the result between 0 and 255, so a data byte is never taken for end of
                    // stream (-1).
                    return b < 0 ? b : (byte) (b - key) & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int count = super.read(b, off, len);
                    for (int i = 0; i < count; i++) {
                        // Only the count bytes actually read are changed, and a count of -1 skips
                        // the loop.
                        b[off + i] -= key;
                    }
                    return count;
                }
            };

            Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                    MIME_TYPE, deciphered, end - start + 1);
            response.addHeader("Accept-Ranges", "bytes");
            if (partial) {
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
