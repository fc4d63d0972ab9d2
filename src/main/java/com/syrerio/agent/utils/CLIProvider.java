package com.syrerio.agent.utils;

import java.rmi.RemoteException;

/**
 * A service that answers the agent's CLI commands.
 */
public interface CLIProvider
{
  /**
   * @param command    The command name.
   * @param parameters The command's parameters.
   * @param language   The language the endpoint runs in.
   * @return the lines of the answer.
   */
  String[] handleCLICommand(String command, String[] parameters, String language)
    throws RemoteException;

  /**
   * @param language The language the endpoint runs in.
   * @return the help lines.
   */
  String[] handleCLIHelp(String language)
    throws RemoteException;
}
