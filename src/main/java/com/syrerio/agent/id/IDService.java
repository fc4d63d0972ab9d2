package com.syrerio.agent.id;

/**
 * The agent's identity service, registered under the name "id".
 */
public interface IDService
{
  /**
   * @return the agent's instance id, 32 hex digits.
   */
  String getAgentId();

  /**
   * @return the endpoint's host id, 32 hex digits; made anew when it can't be read.
   * @throws IDException when no id can be read or made.
   */
  String getEndpointId() throws IDException;

  /**
   * @return the agent's instance id in its display form.
   */
  String getAgentIdFormat();

  /**
   * @return the endpoint's host id in its display form.
   */
  String getEndpointIdFormat();
}
