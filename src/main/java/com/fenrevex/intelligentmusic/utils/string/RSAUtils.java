/*
 * Signs request parameters: makeSignValue joins a sorted map into one string, loadPrivateKey reads
 * the key from the app's assets, and sign makes a SHA256withRSA signature as single-line Base64.
 * The key asset is read again on every call, and any parsing or signing error goes to the caller.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * RSA signatures (SHA256withRSA, Base64 text) over request parameters.
 */
public class RSAUtils {
    /**
     * The app's signing key, bundled as assets/privatePKCS8.pem.
     */
    private static final String PRIVATE_KEY_ASSET = "privatePKCS8.pem";

    /**
     * Reads a PEM "PRIVATE KEY" (PKCS#8) and closes the stream.
     */
    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Stripping the BEGIN and END lines and all whitespace leaves only the Base64 body,
            // which decodes to the PKCS#8 DER bytes.
            String pem = out.toString("UTF-8")
                    .replaceAll("-----[A-Z ]+-----", "")
                    .replaceAll("\\s", "");
            byte[] der = Base64.decode(pem, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } finally {
            in.close();
        }
    }

    public static String sign(String content, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP gives one line with no line breaks, so the signature fits in a single header or
        // parameter value.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * Joins the parameters in key order as "k1=v1&k2=v2" and signs that with the bundled key.
     */
    public static String makeSignValue(Context context, TreeMap<String, String> params) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            // Values go in as they are, without URL encoding, and a null value appears as "null";
            // both sides have to build the same string for the signature to match.
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sign(content.toString(), loadPrivateKey(context.getAssets().open(PRIVATE_KEY_ASSET)));
    }
}
