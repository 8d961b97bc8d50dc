/*
 * Hex-encodes MD5 digests of files and strings, with helpers for stripping whitespace and
 * upper-casing ASCII bytes. File hashing reuses one static digest created at class load, resets it
 * on each call and is guarded by synchronized, while the string methods create a fresh
 * MessageDigest on each call. Each digest byte becomes two lowercase hex characters, so a result
 * is 32 characters long.
 */
package com.uu.sdk.util.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class MD5UtilShotM {
  protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5',
      '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', };
  /**
   * Used only by md5File; it stays null if MD5 is unavailable when the class loads.
   */
  protected static MessageDigest digest = null;        
          
          public static final String PREFIX = "wan";
          public static final String SUFFIX = "ya";
          
  static {                
          try {
                  digest = MessageDigest.getInstance ("MD5");
          } catch (NoSuchAlgorithmException e) {
                  e.printStackTrace ();
          }
  }
  
  /**
   * Synchronized because every call resets and feeds the same static digest, so concurrent calls
   * would otherwise mix their input.
   */
  public static synchronized String md5File (File file) throws IOException {                
          digest.reset ();
          try (InputStream in =  new FileInputStream (file)) {
          byte[] bb = new byte[1024];
          int bytes = 0;
          // Reads 1 KB chunks until read reports end of stream with -1.
          while ((bytes = in.read (bb)) > 0) {
                  digest.update (bb, 0, bytes);
          }
          }
          
          return bytesToHex(digest.digest ());
  }        
  
  private static String toHex(byte buffer[], int start, int length) {
      StringBuffer sb = new StringBuffer(length * 2);
      int end = start + length;
      for (int i = start; i < end; i++) {
          appendHexByte(buffer[i], sb);
      }
      return sb.toString();
  }
  
  public static String stripWhitespace( String msg ) {
      // Every match, including the empty matches of \s*, is replaced with nothing, so all
      // whitespace runs vanish.
      return Pattern.compile( "\\s*|\t|\r|\n" ).matcher( msg ).replaceAll( "" );
  }
  
  public static String md5(String src) {
      String md5 = "";
      try {
          MessageDigest md = MessageDigest.getInstance("MD5");
          // Encodes with the platform default charset, unlike md5Utf8.
          md.update( src.getBytes() );
          byte[] bytes = md.digest();
          StringBuffer buf = new StringBuffer("");
          int offset = 0;
          for (int i = 0; i < bytes.length; i++) {
              offset = bytes[i];
              // Maps the signed byte to the range 0 to 255, so -1 becomes 255 and is written as
              // ff; values under 16 get a leading zero so that each byte takes two characters.
              if (offset < 0){
                  offset += 256;
              }
              if (offset < 16){
                  buf.append("0");
              }
              buf.append(Integer.toHexString(offset));
          }
          md5 = buf.toString();
      } catch (NoSuchAlgorithmException e1) {
          // After this failure the method returns the empty string.
          e1.printStackTrace();
      }
      return md5;
      
  }
  
  private static String bytesToHex(byte bytes[]) {
      return toHex(bytes, 0, bytes.length);
  }
  
  private static void appendHexByte(byte b, StringBuffer buffer) {
      // Masks before shifting so that a negative byte still indexes 0 to 15; for example 0xAB
      // yields 'a' then 'b'.
      buffer.append(hexDigits[(b & 0xf0) >> 4]);
      buffer.append(hexDigits[b & 0xf]);
  }
  
  /**
   * Computes the MD5 hash of the given input UTF-8 string, and returns the
   * result as a hex-encoded string.
   *
   * @param input The string to hash and hex-encode.
   *
   * @return Hex-encoded MD5 hash.
   */
  public static String md5Utf8(String input) {
    byte[] bytes;
    try {
      // A missing MD5 or UTF-8 is turned into an unchecked exception rather than an empty result.
      bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Huh, MD5 should be supported?", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Huh, UTF-8 should be supported?", e);
    }

    StringBuilder hex = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      int byteValue = b & 0xFF;
      if (byteValue < 0x10) {
        hex.append("0");
      }
      hex.append(Integer.toHexString(byteValue));
    }
    return hex.toString();
  }
  
  public static String toUpperAscii(byte[] buffer, int start, int length) {
   int end = start + length;
   for (int i = start; i < end; i++) {
     // Only bytes from start up to start+length are upper-cased, in place in the caller's array,
     // but the whole array is then decoded as UTF-8.
     if (buffer[i] >= 'a' && buffer[i] <= 'z') {
       buffer[i] -= ('a' - 'A');
     }
   }
   String retString = "";
   try {
     retString = new String(buffer, "UTF-8");
   } catch (UnsupportedEncodingException e) {
     e.printStackTrace();
   }
   return retString;
 }
  
}
