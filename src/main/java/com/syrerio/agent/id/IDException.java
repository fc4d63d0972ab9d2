/*
 * Checked exception for identifier failures; the endpoint ID service throws it when regenerating
 * the host ID fails, wrapping the underlying exception.
 */
package com.syrerio.agent.id;

public class IDException extends Exception
{
	  private static final String COPYRIGHT =
			  "\n\nLicensed Materials - Property of ExampleCo\n" +
			  "(C)Copyright ExampleCo 2004.\n" +
			  "All Rights Reserved.\n" +
			  "US Government Users Restricted Rights - Use, duplication \n" +
			  "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo\n\n";
	  public IDException (Throwable throwable)
		{ super(throwable); }

	  public IDException (String msg)
	  { super(msg); }

	  /**
	   * The service passes the cause's localized message here, so callers get both readable text
	   * and the original stack.
	   */
	  public IDException (String msg, Throwable throwable)
	  { super(msg, throwable); }
  
  
}
