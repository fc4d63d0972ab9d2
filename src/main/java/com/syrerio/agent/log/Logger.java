/*
 * Looks up a coreMsgs text by key in a bundle loaded once per class for the default locale. It
 * fills in any arguments with MessageFormat and logs the result through the named
 * java.util.logging logger, prefixed by the key.
 */
package com.syrerio.agent.log;

import com.syrerio.agent.utils.MessageFormatter;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Writes coreMsgs messages by key through a java.util.logging logger.
 */
public class Logger
{
  /**
   * Indexed by the level argument: 0 and 1 give INFO, 2 gives WARNING and 3 gives SEVERE, while
   * other values throw ArrayIndexOutOfBoundsException.
   */
  private static final Level[] LEVELS = { Level.INFO, Level.INFO, Level.WARNING, Level.SEVERE };
  private static ResourceBundle messages = MessageFormatter.getResourceBundleInDefaultDir("com.syrerio.agent.log.coreMsgs");
  private final java.util.logging.Logger logger;

  Logger(String name)
  {
    logger = java.util.logging.Logger.getLogger(name);
  }

  /**
   * Logs the message of a coreMsgs key at level 1 info, 2 warning or 3 error.
   */
  public void log(int level, String className, String method, String key)
  {
    logException(level, className, method, key, null, null);
  }

  /**
   * Logs the message of a coreMsgs key, with its arguments (or null) filled in, and an exception.
   */
  public void logException(int level, String className, String method, String key, Object[] args,
                           Throwable thrown)
  {
    String text = MessageFormatter.getLocalizedMessage(messages, key);
    // For example, key BTC2301I with no arguments is logged as "BTC2301I " followed by its text.
    logger.logp(LEVELS[level], className, method,
                key + " " + (args == null ? text : MessageFormat.format(text, args)), thrown);
  }
}
