/*
 * Produces an RSA signature of a text: the Base64 private key is decoded as PKCS#8, the UTF-8
 * bytes of content are signed with SHA1WithRSA, and the signature bytes are returned
 * Base64-encoded.
 */
package com.teldavik.teldavik.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

    /**
     *
     * @param content
     *            待签名数据
     * @param privateKey
     *            商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        String charset = "UTF-8";
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            // Any failure, such as a malformed key or an unsupported algorithm, only prints the
            // stack trace, so the method returns null and callers must check for it.
            e.printStackTrace();
        }

        return null;
    }

}
