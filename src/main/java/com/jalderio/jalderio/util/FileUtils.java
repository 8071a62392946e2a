/*
 * Reads a whole asset or input stream into a String and returns null instead of throwing when
 * opening or reading fails.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

  public static String readAssets(Context c, String filename) {
    AssetManager am = c.getAssets();
    // Stays null if opening or reading the asset fails, so callers must handle a null result.
    String result = null;
    try {
      InputStream is = am.open(filename);
      result = read(is);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String read(InputStream is) {
    try {
      // Copies in 1024-byte chunks into memory, closes both streams, and decodes the bytes with
      // the platform default charset through ByteArrayOutputStream.toString.
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int length;
      while ((length = is.read(buffer)) != -1) {
        os.write(buffer, 0, length);
      }
      os.close();
      is.close();
      return os.toString();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
