package de.lorvitro.android.ics.utils.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Key generator SPI. The key size and the parameter specs are not used. Only the random source
 * matters.
 */
public class CaesarKeyGenerator extends KeyGeneratorSpi {

    SecureRandom mRandomSource;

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
        return new CaesarKey((byte) Math.abs(mRandomSource.nextInt()));
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        // The key size is ignored. Only the random source is kept.
        engineInit(random);
    }

}
