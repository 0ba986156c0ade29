/*
 * Computes base to the power exponent modulo modulus from the decimal strings in RsaParams on the
 * first call, then returns that same cached byte array.
 */
package app.crypto;

import java.math.BigInteger;

public class ModularKeyCache {
    public static byte[] rawKey;
    public static byte[] cachedKey;

    public static byte[] deriveKeyBytes() {
        if (cachedKey != null) {
            return cachedKey;
        }

        BigInteger p = new BigInteger(RsaParams.base);
        BigInteger e = new BigInteger(RsaParams.exponent);
        BigInteger m = new BigInteger(RsaParams.modulus);

        BigInteger c = p.modPow(e, m);

        cachedKey = c.toByteArray();
        return cachedKey;
    }
}
