/*
 * Encrypts each download as FileDownloader writes it and keeps the key in a file beside it. The
 * constructor gets the key through loadOrCreateKey before it opens the file. write adds the key to
 * each byte, while seek, setLength, flushAndSync and close pass straight on to the
 * RandomAccessFile. The static readKey and getKeyFile let FilmHTTPD find the same key when it
 * reads the film.
 */
package de.lorvitro.android.ics.utils.cipher;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The output stream FileDownloader writes every download through: a random-access file that adds
 * the file's CaesarKey to each byte. The shift does not depend on the position, so seek and resume
 * work as with a plain file.
 * <p>
 * The key is kept in a side file "film.key" next to the film: written when the film is first
 * created, read back on every resumed connection and by FilmHTTPD. FileDownloader writes to
 * "film.temp" and renames it to "film" when done, so the key file's name leaves that suffix out.
 */
public class CipherFileDownloadRandomAccessFile implements FileDownloadOutputStream {

    private static final String TEMP_SUFFIX = ".temp";

    private final RandomAccessFile mRandomAccess;
    private final byte mKey;

    public CipherFileDownloadRandomAccessFile(File file) throws IOException {
        // The key is fixed before any byte is written, so every write through this stream uses one
        // shift.
        mKey = loadOrCreateKey(file);
        mRandomAccess = new RandomAccessFile(file, "rw");
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The caller reuses its buffer, so the shifted bytes go into a copy.
        byte[] cipher = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte addition wraps. For example, 250 plus a key of 10 gives 4, and subtracting 10
            // when reading turns it back into 250.
            cipher[i] = (byte) (b[off + i] + mKey);
        }
        mRandomAccess.write(cipher, 0, len);
    }

    @Override
    public void flushAndSync() throws IOException {
        // Forces the written bytes to the storage device through the file descriptor.
        mRandomAccess.getFD().sync();
    }

    @Override
    public void close() throws IOException {
        mRandomAccess.close();
    }

    @Override
    public void seek(long offset) throws IOException, IllegalAccessException {
        mRandomAccess.seek(offset);
    }

    @Override
    public void setLength(long newLength) throws IOException, IllegalAccessException {
        mRandomAccess.setLength(newLength);
    }

    /**
     * Reads the key of a film, e.g. "/data/42" or its "/data/42.temp", from "/data/42.key".
     */
    public static byte readKey(File file) throws IOException {
        FileInputStream in = new FileInputStream(getKeyFile(file));
        try {
            int key = in.read();
            // An empty key file raises EOFException rather than returning a key that was never
            // written.
            if (key < 0) {
                throw new EOFException("empty key file");
            }
            return (byte) key;
        } finally {
            in.close();
        }
    }

    /**
     * Synchronized because a download opens one stream per connection at the same time, and all
     * of them must share one key.
     */
    private static synchronized byte loadOrCreateKey(File file) throws IOException {
        // An existing key is reused, so a resumed download keeps the shift of the bytes already on
        // disk.
        if (getKeyFile(file).exists()) {
            return readKey(file);
        }
        // A key of 0 would leave the film unshifted, so another one is drawn.
        CaesarKeyGenerator generator = new CaesarKeyGenerator();
        byte key;
        do {
            key = generator.engineGenerateKey().getEncoded()[0];
        } while (key == 0);
        FileOutputStream out = new FileOutputStream(getKeyFile(file));
        try {
            out.write(key);
        } finally {
            out.close();
        }
        return key;
    }

    private static File getKeyFile(File file) {
        String path = file.getPath();
        // Removing the suffix makes the temp file and the renamed film share one key file, so the
        // key still applies after the rename.
        if (path.endsWith(TEMP_SUFFIX)) {
            path = path.substring(0, path.length() - TEMP_SUFFIX.length());
        }
        return new File(path + ".key");
    }
}
