/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes through Commons Codec
 * or of a file's contents streamed through a MessageDigest. The path overload wraps the path in a
 * File and delegates, so both file variants share the same reading and error handling.
 */
package com.ixrerix.tv.cinema.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

	/**
	 * Returns the 32-character lowercase hex form of the 16-byte MD5; DigestUtils.md5 hashes the
	 * string's UTF-8 bytes.
	 */
	public static String encodeMD5(String msg) {
		String md5Code = "";
		md5Code = new String(Hex.encodeHex(DigestUtils.md5(msg)));
		return md5Code;
	}

	public static String encodeFileMD5(String filePath) throws IOException {
		return encodeFileMD5(new File(filePath));
	}

	public static String encodeFileMD5(File file) throws IOException {

		FileInputStream fis = null;
		String digestCode = "";

		try {
			fis = new FileInputStream(file);
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int length;
			// Only the first length bytes of each chunk are hashed, since the last read usually
			// fills the 8192-byte buffer partially; read returns -1 at end of file.
			while ((length = fis.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, length);
			}
			// Each call uses its own MessageDigest, so every file starts from a clean state.
			digestCode = new String(Hex.encodeHex(messageDigest.digest()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// A missing algorithm is reported as a plain IOException, so the method needs to
			// declare only IOException.
			throw new IOException();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FileNotFoundException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		} finally {
			// Runs after both success and failure; a close error also becomes an IOException,
			// which replaces any exception already leaving the try block.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		return digestCode;
	}

}
