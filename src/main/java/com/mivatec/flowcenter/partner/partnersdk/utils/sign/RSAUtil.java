/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes and returns the ciphertext as
 * Base64.
 */
package com.mivatec.flowcenter.partner.partnersdk.utils.sign;

import javax.crypto.Cipher;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class RSAUtil {

	public static String encryptByPublicKey(String data, String publicKey) throws Exception {
		byte[] encoded = Base64.getDecoder().decode(publicKey);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding uses 11 bytes, so a 2048-bit key takes at most 245 input bytes; random
		// padding makes each output differ.
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}
