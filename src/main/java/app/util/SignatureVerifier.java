/*
 * Checks a SHA1withRSA signature over a text, with the key and the signature both given as Base64
 * strings. verifySignature rejects empty input, parsePublicKey turns the Base64 X.509 key into a
 * PublicKey, and verify decodes the signature and checks it against the text's bytes. Bad
 * signature data yields false, an invalid key spec raises IOException, and a missing algorithm
 * becomes a RuntimeException.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    public static PublicKey parsePublicKey(String publicKeyAsString) throws IOException {
        try {
            // Bad Base64 here throws IllegalArgumentException, which is not caught and so escapes
            // to the caller.
            byte[] publicKeyBytes = Base64.decode(publicKeyAsString, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public static boolean verify(PublicKey key, String messageToVerify, String signatureStringBase64Encoded) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signatureStringBase64Encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // getBytes uses the platform default charset, so signer and verifier must encode the
            // text the same way for non-ASCII input.
            signature.update(messageToVerify.getBytes());
            return signature.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
    }

    public static boolean verifySignature(String publicKeyBase64Encoded, String owner,
                                          String signatureStringBase64Encoded) throws IOException {
        // Null or empty fields return false before any decoding.
        if (TextUtils.isEmpty(owner) || TextUtils.isEmpty(publicKeyBase64Encoded) || TextUtils.isEmpty(signatureStringBase64Encoded)) {
            return false;
        }
        return verify(parsePublicKey(publicKeyBase64Encoded), owner, signatureStringBase64Encoded);
    }

}
