/*
 * Encrypts and decrypts strings with 3DES under a fixed built-in key, wrapping the ciphertext as
 * Base64 behind a marker prefix; both directions go through doFinal.
 */
package com.selnelor.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置项加解密（3DES）。加密后的值形如 "@@" + Base64，供 SpringPropertyPlaceholderConfigurer 解密
 */
public class EnDecryptUtils {

	/** 加密值前缀 */
	private static final String PREFIX = "@@";

	private static final String ALGORITHM = "DESede";

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** 24字节密钥 */
	private static final byte[] KEY = "rEIMTmUyzuD2jw3haUEdFM37".getBytes(StandardCharsets.US_ASCII);

	private EnDecryptUtils() {
	}

	/**
	 * 加密，返回 "@@" + Base64(密文)
	 */
	public static String d3esEncode(String text) {
		// ECB with no IV makes the output depend only on the input, so the same text always
		// encodes to the same string; a null text throws NullPointerException.
		byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
		return PREFIX + Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * 解密 d3esEncode 的结果，前缀 "@@" 可有可无
	 */
	public static String d3esDecode(String value) {
		String data = value.startsWith(PREFIX) ? value.substring(PREFIX.length()) : value;
		// Trimmed before Base64 decoding; malformed Base64 throws IllegalArgumentException from
		// the decoder before any cipher work.
		byte[] decrypted = doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data.trim()));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static byte[] doFinal(int mode, byte[] input) {
		try {
			// A new Cipher per call, since a Cipher instance keeps state between init and doFinal.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			// 不带入原值，避免密文或明文进入日志
			throw new IllegalStateException("3DES " + (mode == Cipher.ENCRYPT_MODE ? "encode" : "decode") + " failed", e);
		}
	}

}
