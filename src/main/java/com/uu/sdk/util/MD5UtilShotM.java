/*
 * MD5 and hex helpers: hashing a file with a shared digest, hashing strings to 32-character
 * lowercase hex, stripping whitespace and upper-casing ASCII letters in a byte range. md5OfFile
 * reuses the static digest created when the class loads and is synchronized on the class. The
 * string hash methods each create their own MessageDigest, so they need no lock.
 */
package com.uu.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class MD5UtilShotM {
    public static final String firstPart = "wan";
    public static final String secondPart = "ya";

    /**
     * Maps a nibble value from 0 to 15 to its lowercase hex character.
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * A single shared instance, null if MD5 is unavailable. md5OfFile holds the class lock and
     * resets it first, so each call starts fresh.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            nsaex.printStackTrace();
        }
    }
    /**
     * Reads in 1024-byte chunks until read returns 0 or -1. Try-with-resources closes the stream
     * even when an IOException propagates to the caller.
     */
    public static synchronized String md5OfFile(final File file) throws IOException {
        digest.reset();
        try (final InputStream is = new FileInputStream(file)) {
            final byte[] buf = new byte[1024];
            for (int len; (len = is.read(buf)) > 0;) {
                digest.update(buf, 0, len);
            }
        }
        return bytesToHex(digest.digest());
    }

    private static String toHex(final byte[] bytes, final int from, final int len) {
        final StringBuffer result = new StringBuffer(len * 2);
        // to is the exclusive end, from + len; for example, from 0 and len 16 append 32
        // characters.
        for (int i = from, to = len + from; i < to; i++) {
            appendHexByte(bytes[i], result);
        }
        return result.toString();
    }

    public static String removeWhitespace(final String str) {
        // Removes every whitespace character; for example, "a b\n" becomes "ab".
        return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
    }

    /**
     * Hashes src in the default charset. It returns "" when MD5 is unavailable, whereas md5 throws
     * in that case.
     */
    public static String md5Hex(final String src){
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        byte[] bs = md5.digest(src.getBytes());

        // 定义字符来接收转换结果
        StringBuffer sb = new StringBuffer("");
        // 遍历字节数组，通过位运算将其转换为字符串
        for (int i = 0; i < bs.length; i++) {
            // b&0xff作用是去掉高位的符号位
            int val = bs[i] & 0xff;
            // Zero-pads single-digit bytes: byte 0x0a gives val 10 and the output "0a". Without
            // the pad, toHexString returns "a" and the result would be shorter than 32 characters.
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

    private  static String bytesToHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // The byte is widened to int, so -1 becomes 0xffffffff; masking with 0xf0 leaves 0xf0, and
        // shifting right by 4 gives 15, which maps to 'f'. The low nibble uses 0x0f the same way.
        buf.append(HEX_DIGITS[(b & 0xf0) >> 4]);
        buf.append(HEX_DIGITS[b & 0x0f]);
    }


    public static String md5(String target) {
        byte[] bytes;
        try {
            // Encoding to UTF-8 gives the same bytes for non-ASCII input on every device. Both
            // checked exceptions are rethrown as RuntimeException.
            bytes = MessageDigest.getInstance("MD5").digest(target.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Changes the caller's array in place, subtracting 32 only from bytes 'a' to 'z' within [off,
     * off+length); for example, 'q' (113) becomes 'Q' (81). The whole array is then decoded, so
     * bytes outside the range appear unchanged. Returns "" if UTF-8 is unsupported.
     */
    public static String toUpperAscii(byte[] data, int off, int length){
        for(int i = off; i < length+off; i++){
            if(data[i]>='a'&&data[i]<='z'){
                data[i] -=32;
            }
        }
        String str= "";
        try {
            str = new String(data,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
