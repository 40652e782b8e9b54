/*
 * Drives the enciphered download path end to end: CipherFileDownloadRandomAccessFile writes a
 * patterned buffer into a ".temp" file over two open-close sessions, and the file is then renamed
 * to its final name. The raw file is compared byte by byte with the plain data. FilmHTTPD, started
 * on that path, must then return a ranged request as plain bytes.
 */
package de.lorvitro.android.ics.utils.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.lorvitro.android.ics.download.FilmHTTPD;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A download written in two connections, the second resumed with a seek, must lie enciphered on
 * disk and come back deciphered from FilmHTTPD for a range across the resume point.
 */
public class CipherRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resumedDownloadIsServedDecipheredByRange() throws Exception {
        byte[] plain = new byte[10000];
        // Byte i is i*7 cut to 8 bits, so for example i=40 gives 280, which is stored as 24.
        // Because 7 is odd, every 256 positions take all 256 byte values.
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 7);
        }
        File film = new File(folder.getRoot(), "42");
        File temp = new File(film.getPath() + ".temp");

        // First connection: pre-allocate, write a part, stop.
        CipherFileDownloadRandomAccessFile out = new CipherFileDownloadRandomAccessFile(temp);
        out.setLength(plain.length);
        out.write(plain, 0, 4000);
        out.flushAndSync();
        out.close();
        // Resumed connection: reopen, seek to the breakpoint, write the rest.
        out = new CipherFileDownloadRandomAccessFile(temp);
        // The second session starts at offset 4000. The range read below covers offsets 3990 to
        // 4009, which is 10 bytes from each session, so both parts must decipher as one continuous
        // stream.
        out.seek(4000);
        out.write(plain, 4000, plain.length - 4000);
        out.close();
        // FileDownloader renames the finished temp file to the target path.
        assertTrue(temp.renameTo(film));

        byte[] stored = Files.readAllBytes(film.toPath());
        assertEquals(plain.length, stored.length);
        for (int i = 0; i < plain.length; i++) {
            assertNotEquals("byte " + i + " stored in the clear", plain[i], stored[i]);
        }

        FilmHTTPD server = new FilmHTTPD(film.getPath());
        server.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(FilmHTTPD.getURL()).openConnection();
            // HTTP ranges include both ends, so 3990-4009 is 20 bytes. That matches
            // copyOfRange(3990, 4010), whose end is exclusive, and "/10000" is the full plain
            // length.
            connection.setRequestProperty("Range", "bytes=3990-4009");
            assertEquals(206, connection.getResponseCode());
            assertEquals("bytes 3990-4009/10000", connection.getHeaderField("Content-Range"));
            assertArrayEquals(Arrays.copyOfRange(plain, 3990, 4010), connection.getInputStream().readAllBytes());
        } finally {
            server.stop();
        }
    }
}
