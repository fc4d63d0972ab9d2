/*
 * Wraps a java.util.logging logger and records method entry, exit and thrown exceptions at FINER.
 * isTracing lets callers skip trace work when FINER is off.
 */
package com.syrerio.agent.log;

/**
 * Traces entry, exit and exceptions through a java.util.logging logger at FINER.
 */
public class Tracer
{
  private final java.util.logging.Logger logger;

  Tracer(String name)
  {
    logger = java.util.logging.Logger.getLogger(name);
  }

  /**
   * @return true when the logger logs at FINER.
   */
  public boolean isTracing()
  {
    return logger.isLoggable(java.util.logging.Level.FINER);
  }

  /**
   * Traces a method's entry.
   */
  public void traceEntry(String className, String method)
  {
    // Logs the message ENTRY at FINER. exiting logs RETURN and throwing logs THROW.
    logger.entering(className, method);
  }

  /**
   * Traces a method's exit.
   */
  public void traceExit(String className, String method)
  {
    logger.exiting(className, method);
  }

  /**
   * Traces an exception in a method.
   */
  public void traceException(String className, String method, Throwable thrown)
  {
    logger.throwing(className, method, thrown);
  }
}
