package de.lorvitro.android.ics.utils.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Key generator SPI. The key size and the parameter specs are not used. Only the random source
 * matters.
 * <p>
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
    public void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        // Any parameter spec is rejected, including a null one.
        throw new InvalidAlgorithmParameterException("No parameters supported in this class");
    }

    @Override
    public SecretKey engineGenerateKey() {
        // Without a prior engineInit call, a fresh SecureRandom is created on first use and reused
        // after that.
        if (mRandomSource == null) {
            mRandomSource = new SecureRandom();
        }
        // The byte cast keeps only the low eight bits of the value, so the key can be any byte
        // value, negative included; for example 200 becomes -56.
        return new CaesarKey((byte) Math.abs(mRandomSource.nextInt()));
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        // The key size is ignored. Only the random source is kept.
        engineInit(random);
    }

}
