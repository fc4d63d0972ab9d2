/*
 * Each call makes a new Logger or Tracer that wraps the java.util.logging logger of that name, so
 * wrappers with the same name share one underlying logger.
 */
package com.syrerio.agent.log;

/**
 * Hands out the endpoint's loggers and tracers.
 */
public class LogMgr
{
  /**
   * @param name The java.util.logging logger's name.
   * @return a logger for coreMsgs messages.
   */
  public static Logger getEndpointLogger(String name)
  {
    return new Logger(name);
  }

  /**
   * @param name The java.util.logging logger's name.
   * @return a tracer, on when that logger logs at FINER.
   */
  public static Tracer getEndpointTracer(String name)
  {
    return new Tracer(name);
  }
}
