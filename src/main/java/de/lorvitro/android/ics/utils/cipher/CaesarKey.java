/*
 * Wraps one shift byte as a SecretKey, with the algorithm name Caesar and the RAW format.
 * getEncoded hands out a new one-byte array on every call.
 */
package de.lorvitro.android.ics.utils.cipher;

import javax.crypto.SecretKey;

/**
 * A key of one byte: every byte is shifted by it, wrapping around at 256.
 */
public class CaesarKey implements SecretKey {

    private final byte mKey;

    public CaesarKey(byte key) {
        mKey = key;
    }

    @Override
    public String getAlgorithm() {
        return "Caesar";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return new byte[]{mKey};
    }
}
