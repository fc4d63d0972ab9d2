/*
 * Registers a service under a class's name and tags it with a name property, which filters such as
 * (name=id) select.
 */
package com.syrerio.agent.utils;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Helpers for the OSGi framework.
 */
public class OSGIUtils
{
  /**
   * Registers a service under the class's name, with the given properties (made when null) and
   * the name added as the "name" property, by which the CLI finds the provider.
   *
   * @return the registration.
   */
  public static ServiceRegistration registerService(BundleContext context, Class clazz,
                                                    Object service, Dictionary properties,
                                                    String name)
  {
    // A dictionary passed by the caller is changed in place, and any name entry it already has is
    // overwritten.
    Dictionary props = properties == null ? new Hashtable() : properties;
    props.put("name", name);
    return context.registerService(clazz.getName(), service, props);
  }
}
