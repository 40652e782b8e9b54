package com.liulishuo.filedownloader.cipher;

import de.lorvitro.android.ics.utils.cipher.CaesarKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Very basic and very unsecure implementation.
 * <p>
 * All it does is produce a random byte and assign that to a CaesarKey
 */

public class CaesarKeyGenerator extends KeyGeneratorSpi {

    SecureRandom mRandomSource;

    public CaesarKeyGenerator() {
    }

    @Override
    public void engineInit(SecureRandom random) {
        mRandomSource = random;
    }

    @Override
    public void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // Parameter specs are always rejected. Only a random source can be used to initialise this
        // generator.
        throw new InvalidAlgorithmParameterException(
                "No parameters supported in this class");
    }

    @Override
    public SecretKey engineGenerateKey() {
        // If engineInit was never called, a default SecureRandom is created on the first key
        // request and reused after that.
        if (mRandomSource == null) {
            mRandomSource = new SecureRandom();
        }
        // The byte cast keeps only the low eight bits of the value, so the key can be any byte
        // value, negative included; for example 200 becomes -56.
        return new CaesarKey((byte) Math.abs(mRandomSource.nextInt()));
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        // The key size is ignored, and only the random source is kept.
        this.engineInit(random);
    }
}
