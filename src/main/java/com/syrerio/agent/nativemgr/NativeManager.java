/*
 * Finds where a class's code was loaded from, and converts between POSIX permission sets and octal
 * mode integers.
 */
package com.syrerio.agent.nativemgr;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File and location helpers for the bundle's native files.
 */
public class NativeManager
{
  /**
   * @param clazz A class of the bundle.
   * @return the folder the class was loaded from.
   */
  public static String getBundleLocation(Class clazz) throws Exception
  {
    // Goes through the URI so that escaped characters in the location URL, such as spaces, are
    // decoded in the path.
    return Paths.get(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
  }

  /**
   * @param path The file.
   * @return its permission bits, e.g. 0644 for rw-r--r--.
   */
  public static int getFileMode(String path) throws IOException
  {
    int mode = 0;
    for (PosixFilePermission bit : Files.getPosixFilePermissions(Paths.get(path)))
    {
      // PosixFilePermission lists OWNER_READ through OTHERS_EXECUTE in mode-bit order, so ordinal
      // 0 maps to 0400 and ordinal 8 to 0001. For example, rw-r--r-- gives 0400|0200|0040|0004 =
      // 0644.
      mode |= 1 << (8 - bit.ordinal());
    }
    return mode;
  }

  /**
   * Sets a file's permission bits.
   *
   * @param path The file.
   * @param mode The permission bits, e.g. 0755.
   */
  public static void setFileMode(String path, int mode) throws IOException
  {
    Set<PosixFilePermission> bits = EnumSet.noneOf(PosixFilePermission.class);
    for (PosixFilePermission bit : PosixFilePermission.values())
    {
      // Uses the same ordinal-to-bit mapping: 0755 sets all owner bits plus read and execute for
      // group and others. Bits above 0777 are ignored.
      if ((mode & 1 << (8 - bit.ordinal())) != 0)
      {
        bits.add(bit);
      }
    }
    Files.setPosixFilePermissions(Paths.get(path), bits);
  }
}
