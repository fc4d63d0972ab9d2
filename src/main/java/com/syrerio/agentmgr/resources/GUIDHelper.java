/*
 * Both ids live in one properties file, and its path is read from the system property on every
 * access, so changing the property redirects later calls. Each store rewrites the whole file from
 * the properties just loaded, which keeps the other id. The methods that load and store are
 * synchronized on the class, so two updates within this JVM cannot drop each other's id. Only the
 * host id is checked for format; a stored instance id is returned as it is.
 */
package com.syrerio.agentmgr.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.UUID;

/**
 * Keeps the endpoint's host id and the agent's instance id, 32 hex digits each, in the properties
 * file that the system property com.syrerio.agent.guid.file names (guid.properties by default).
 */
public class GUIDHelper
{
  private static final String HOST_ID = "hostId";
  private static final String INSTANCE_ID = "instanceId";

  /**
   * @return the stored host id.
   * @throws IOException when the file, the id or its 32 hex digits are missing.
   */
  public static synchronized String getHostId() throws IOException
  {
    String id = load().getProperty(HOST_ID, "");
    // A missing key gives the empty string, which fails this check like any malformed value, so
    // both cases report the same IOException.
    if (!id.matches("[0-9a-fA-F]{32}"))
    {
      throw new IOException("No valid " + HOST_ID + " in " + file());
    }
    return id;
  }

  /**
   * Makes a new host id and stores it beside the instance id.
   *
   * @return the new host id.
   * @throws IOException when it can't be stored.
   */
  public static synchronized String regenerateHostId() throws IOException
  {
    // Loads first so that the instance id already in the file is written back beside the new host
    // id.
    return store(load(), HOST_ID);
  }

  /**
   * @return the stored instance id, made and stored on first use.
   */
  public static synchronized String getInstanceId()
  {
    try
    {
      Properties ids = load();
      String id = ids.getProperty(INSTANCE_ID);
      // A missing file or key makes and stores a new id. A storing failure reaches the caller as
      // UncheckedIOException.
      return id != null ? id : store(ids, INSTANCE_ID);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * @return the host id in the dashed 8-4-4-4-12 form.
   */
  public static String getHostIdFormat()
  {
    try
    {
      return format(getHostId());
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * @return the instance id in the dashed 8-4-4-4-12 form.
   */
  public static String getInstanceIdFormat()
  {
    return format(getInstanceId());
  }

  private static String format(String id)
  {
    // Splits after characters 8, 12, 16 and 20: 0123456789abcdef0123456789ABCDEF becomes
    // 01234567-89ab-cdef-0123-456789ABCDEF. A string shorter than 32 characters does not match and
    // is returned unchanged.
    return id.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
  }

  private static Path file()
  {
    return Paths.get(System.getProperty("com.syrerio.agent.guid.file", "guid.properties"));
  }

  private static Properties load() throws IOException
  {
    Properties ids = new Properties();
    // A missing file yields empty properties instead of an error.
    if (Files.exists(file()))
    {
      try (InputStream in = Files.newInputStream(file()))
      {
        ids.load(in);
      }
    }
    return ids;
  }

  /** Stores a new random id under the key beside the loaded ids, and returns it. */
  private static String store(Properties ids, String key) throws IOException
  {
    // A random UUID with its dashes removed is 32 lowercase hex digits.
    String id = UUID.randomUUID().toString().replace("-", "");
    ids.setProperty(key, id);
    // newOutputStream truncates an existing file. If the parent folder is missing, this throws and
    // nothing is stored.
    try (OutputStream out = Files.newOutputStream(file()))
    {
      ids.store(out, null);
    }
    return id;
  }
}
