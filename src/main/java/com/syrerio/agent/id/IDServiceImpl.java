package com.syrerio.agent.id;

import com.syrerio.agent.log.LogMgr;
import com.syrerio.agent.log.Logger;
import com.syrerio.agent.log.Tracer;
import com.syrerio.agent.utils.CLIProvider;
import com.syrerio.agent.utils.MessageFormatter;
import com.syrerio.agentmgr.resources.GUIDHelper;

import java.rmi.RemoteException;
import java.util.ResourceBundle;

/**
 * Identity provider that returns agent and endpoint GUIDs through GUIDHelper and answers the "get"
 * CLI command.
 */
public class IDServiceImpl
  implements IDService, CLIProvider
{
  private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ExampleCo\n" +
      "(C)Copyright ExampleCo 2004.\n" +
      "All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo\n\n";
  private static final String CLASS = IDServiceImpl.class.getName();

  private Logger logger = LogMgr.getEndpointLogger("logger.core");
  private Tracer tracer = LogMgr.getEndpointTracer("tracer.core");
  private static ResourceBundle resbundle = MessageFormatter.getResourceBundleInDefaultDir("com.syrerio.agent.log.coreMsgs");
  private static String missingparams;
  private static String unknownparam;
  private static String errorstr;

  private static final String CHECKFOROEMINSTALL = "checkForOEMInstall";
  private static final String GETENDPOINTID = "getEndpointId";
  private static final String REGENERATEENDPOINTID = "regenerateEndpointId";
  
  /**
   * Runs after resbundle is set, because static initializers run in source order. Both error
   * strings start with the shared BTC4017I prefix.
   */
  static
  {
    // prime these strings for us later
    errorstr = MessageFormatter.getLocalizedMessage(resbundle, "BTC4017I");
    missingparams = errorstr + " " + MessageFormatter.getLocalizedMessage(resbundle, "BTC3156I");
    unknownparam = errorstr + " " + MessageFormatter.getLocalizedMessage(resbundle, "BTC3153I");
  }
  
  void checkForOEMInstall()
  {
    boolean isTracing = tracer.isTracing();
    if (isTracing)
    {
      tracer.traceEntry(CLASS, CHECKFOROEMINSTALL);
    }
    
    String guid = null;
    try
    { guid =  getEndpointId(); }
    catch (IDException e)
    {
      if (isTracing)
      {
        tracer.traceException(CLASS, CHECKFOROEMINSTALL, e);
      }      
    }
    
    // Only an id of 32 f's or 32 zeros, in any letter case, is regenerated. A null id is skipped;
    // it is left when the read and its fallback both failed.
    if (guid != null &&
       (guid.equalsIgnoreCase("ffffffffffffffffffffffffffffffff") ||
        guid.equalsIgnoreCase("00000000000000000000000000000000")))
    {
      logger.log(1, CLASS, CHECKFOROEMINSTALL, "BTC2301I");
      // A failed regeneration is only traced, and bundle start still goes on to register the
      // service.
      try
      { regenerateEndpointId(); }
      catch (IDException e)
      {
        if (isTracing)
        {
          tracer.traceException(CLASS, CHECKFOROEMINSTALL, e);
        }      
      }
     }
    
    if (isTracing)
    {
      tracer.traceExit(CLASS, CHECKFOROEMINSTALL);
    } 
  }
  
  public String getAgentId()
  {
    return GUIDHelper.getInstanceId(); 
  }

  /**
   * Regenerates the host id when it cannot be read. IDException therefore comes only from a failed
   * regeneration.
   */
  public String getEndpointId() throws IDException
  {
    String guid = null;
    try
    { guid =  GUIDHelper.getHostId(); }
    catch (Exception ex)
    {
      logger.logException(3, CLASS, GETENDPOINTID, "BTC2300E", null, ex);
      if (tracer.isTracing())
      {
        tracer.traceException(CLASS, GETENDPOINTID, ex);
      }
      guid = regenerateEndpointId();
    }

    return guid;
  }

  public String getAgentIdFormat()
  {
    return GUIDHelper.getInstanceIdFormat();
  }

  public String getEndpointIdFormat()
  {
    return GUIDHelper.getHostIdFormat();
  }
  
  /**
   * Logs any GUIDHelper failure, then wraps it in IDException with its localized message and the
   * original cause.
   */
  private String regenerateEndpointId() throws IDException
  {
    String guid = null;
    try
    { guid =  GUIDHelper.regenerateHostId(); }
    catch (Exception ex)
    {
      logger.logException(3, CLASS, REGENERATEENDPOINTID, "BTC2300E", null, ex);
      if (tracer.isTracing())
      {
        tracer.traceException(CLASS, REGENERATEENDPOINTID, ex);
      }
      throw new IDException(ex.getLocalizedMessage(), ex);
    }

    return guid;
  }

  /**
   * This method handles the differente CLI commands send to the Provider.
   * @param command       The main command i.e. command name
   * @param parameters    The optional parameters for that command.
   * @param language      The language that the EP is running in.
   * @return              The results of the commands or help if required.
   */
  public String[] handleCLICommand(String command, String[] parameters,
                                   String language)
    throws RemoteException
  {
    // Any command other than "get", in any letter case, gets the help text instead of an error.
    if (command.equalsIgnoreCase("get"))
    {
      return cliGet(parameters, language);
    }
    else
    {
      return handleCLIHelp(language);
    }
  }


  /**
   * This method returns the help information if asked for.
   * @param language      The language our EP is running in.
   * @return              An array of Strings containing the help information
   */
  public String[] handleCLIHelp(String language)
    throws RemoteException
  {
    String[] help = new String[3];
    help[0] = MessageFormatter.getLocalizedMessage(resbundle, "BTC4019I");
    help[1] = "\tget endpoint - " + MessageFormatter.getLocalizedMessage(resbundle, "BTC4029I");
    help[2] = "\tget agent - " + MessageFormatter.getLocalizedMessage(resbundle, "BTC4030I");
    return help;
  }


  /**
   * This method handles the Get command of the Identity Provider. It can
   * retrieve the agent guid and the endpoint guid
   *
   * @param pParams       The parameters of the command; the first one selects "agent" or "endpoint".
   * @param language      The language we are running in.
   * @return              The response to the command.
   */
  private String[] cliGet(String[] pParams, String language)
    throws RemoteException
  {
    try
    {
      // Missing or empty parameters give a message rather than an exception. Parameters after the
      // first are ignored.
      if ((pParams == null) || (pParams.length == 0))
      {
        return new String[] { missingparams };
      }

      if (pParams[0].equalsIgnoreCase("agent"))
      {
        return new String[] { getAgentId() };
      }
      else if (pParams[0].equalsIgnoreCase("endpoint"))
      {
        return new String[] { getEndpointId() };
      }
      else
      {
        return new String[] { unknownparam };
      }
    }
    catch (Exception e)
    {
      if (tracer.isTracing())
      {
        tracer.traceException(CLASS, "cliGet", e);
      }
      // Any failure, including IDException, reaches the CLI as a RemoteException that carries only
      // the message and not the cause.
      throw new RemoteException(e.getMessage());
    }
  }


  /**
   * Get the Logger object for this object.
   *
   * @return Logger object for this object (could be null, the caller is req to
   * handle this).
   */
  public Logger getLogger()
  { return logger; }


  /**
   * Provide access to the Tracer object that may exists for this object.
   *
   * @return Tracer object for this object (could return null, the caller is
   * required to check).
   */
  public Tracer getTracer()
  { return tracer; }
  
}
