/*
 * Checks that a purchase's signed data was signed with the app's RSA key. The base64 public key is
 * decoded into an X.509 key spec, and a SHA1withRSA verifier is fed the UTF-8 bytes of the signed
 * data. That verifier then checks the base64 signature. An empty input, a decoding failure or any
 * crypto exception gives false instead of throwing.
 */
package com.engine.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's base64 RSA public key (X.509).
 */
public class Security
{
    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        // TextUtils.isEmpty treats null and "" alike, so a missing argument is rejected before any
        // key parsing is tried.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decode(base64PublicKey)));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // The verifier hashes these exact UTF-8 bytes, so the data must arrive byte for byte
            // as it was signed, or verify returns false.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(decode(signature));
        } catch (Base64DecoderException e) {
            Log.e(TAG, "Base64 decoding failed.");
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
        }
        return false;
    }

    /**
     * Turns Base64's IllegalArgumentException into Base64DecoderException, so a badly encoded key
     * or signature lands in its own catch branch rather than the generic one.
     */
    static byte[] decode(String s) throws Base64DecoderException
    {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
