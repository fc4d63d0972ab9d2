/*
 * Loads resource bundles through this class's own class loader, so bundles packed with this code
 * are found under OSGi. It reads texts by key, and ResourceBundle.getString throws
 * MissingResourceException for an unknown key.
 */
package com.syrerio.agent.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads message bundles and their texts.
 */
public class MessageFormatter
{
  /**
   * @param baseName The bundle's name, e.g. "com.syrerio.agent.log.coreMsgs".
   * @return the bundle for the default locale, loaded by this bundle's class loader.
   */
  public static ResourceBundle getResourceBundleInDefaultDir(String baseName)
  {
    return ResourceBundle.getBundle(baseName, Locale.getDefault(), MessageFormatter.class.getClassLoader());
  }

  /**
   * @param bundle The message bundle.
   * @param key    The message key.
   * @return the key's text.
   */
  public static String getLocalizedMessage(ResourceBundle bundle, String key)
  {
    return bundle.getString(key);
  }
}
