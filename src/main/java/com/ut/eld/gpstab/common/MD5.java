/*
 * Computes MD5 digests and returns them as lowercase hex strings, or null if the platform lacks
 * MD5. hash works on a string or bytes; the two makeRequestHash overloads digest a script name
 * followed by parameters, either by joining strings first or by streaming strings, byte arrays and
 * file contents into one digest.
 */
package com.ut.eld.gpstab.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String hash(String text) {
		// Encodes with the platform default charset, so the digest depends on it.
		return hash(text.getBytes());
	}
	
	public static String hash(byte[] contents) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(contents);
			byte[] digest = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
	        for (int i=0;i<digest.length;i++) {
	            // Masking with 0xFF turns a negative byte into 0 to 255, and single digits get a
	            // leading zero, e.g. 0x0A becomes "0a", giving 32 characters for 16 bytes.
	            String hex=Integer.toHexString(0xFF  & digest[i]);
	            if (hex.length()==1) hexString.append(0);
	            hexString.append(hex);
	        }
	        return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static String makeRequestHash(String scriptName, String[] params) {
		StringBuilder ssb = new StringBuilder();
		ssb.append(scriptName);
		for (String s: params) {
			ssb.append(s);
		}		
		return hash(ssb.toString());
	}

	public static String makeRequestHash(String scriptName, Object[] params) throws IOException {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(scriptName.getBytes());
			for (Object param : params) {
				if (param instanceof String) {
					String txt = (String) param;
					messageDigest.update(txt.getBytes());
				} else if (param instanceof byte[]) {
					byte[] rawData = (byte[]) param;
					messageDigest.update(rawData);
				} else if (param instanceof File) {
					File file = (File) param;
					// A missing file adds no bytes, so the hash equals one computed without that
					// parameter.
					if (file.exists()) {
						try (FileInputStream inputStream = new FileInputStream(file)) {
							// Reads in 128 KB chunks so a large file is never loaded whole.
							byte[] buf = new byte[128 * 1024];
							int length;
							while ((length = inputStream.read(buf)) != -1) {
								messageDigest.update(buf, 0, length);
							}
						}
					}
				} else {
					throw new InvalidParameterException("wrong parameter type");
				}
			}

			byte[] digest = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<digest.length;i++) {
				String hex=Integer.toHexString(0xFF  & digest[i]);
				if (hex.length()==1) hexString.append(0);
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
