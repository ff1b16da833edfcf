/*
 * Encrypts and decrypts text with AES in CBC mode without cipher padding, using a key and IV
 * parsed from hex strings. Plaintext is extended with zero bytes to whole 16-byte blocks before
 * encryption, and decrypt takes hex ciphertext. Each call builds a fresh Cipher from the shared
 * key and IV, and bytesToHex turns the bytes back into lowercase hex.
 */
package com.rentevo.nexus2.cpi;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC of the CPI protocol: iv and key are given as 32 hex digits, the
 * text is zero-padded to whole blocks.
 */
public class AES {

	private final IvParameterSpec iv;

	private final SecretKeySpec key;

	public AES(String iv, String key) throws Exception {
		this.iv = new IvParameterSpec(hexToBytes(iv));
		this.key = new SecretKeySpec(hexToBytes(key), "AES");
	}

	public byte[] encrypt(String text) throws Exception {
		byte[] data = text.getBytes("UTF-8");
		// Rounds the length up to a multiple of 16 with zero bytes, because NoPadding accepts only
		// whole blocks: 20 bytes become 32, 16 stay 16, and an empty string gives an empty array.
		return cipher(Cipher.ENCRYPT_MODE).doFinal(
				Arrays.copyOf(data, (data.length + 15) / 16 * 16));
	}

	public byte[] decrypt(String hex) throws Exception {
		// The zero bytes added by encrypt stay in the result, so the caller has to strip them from
		// the decoded text.
		return cipher(Cipher.DECRYPT_MODE).doFinal(hexToBytes(hex));
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, key, iv);
		return cipher;
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/**
	 * Reads two hex digits per byte, so an odd last digit is dropped and a pair that is not hex
	 * throws NumberFormatException; "ff" parses to 255, which the cast stores as -1.
	 */
	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
