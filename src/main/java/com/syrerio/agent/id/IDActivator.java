package com.syrerio.agent.id;

import com.syrerio.agent.nativemgr.NativeManager;
import com.syrerio.agent.utils.OSGIUtils;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator that publishes the id service under the name "id".
 */
public class IDActivator implements BundleActivator
{
  private static final String COPYRIGHT =
		  "\n\nLicensed Materials - Property of ExampleCo\n" +
		  "(C)Copyright ExampleCo 2004.\n" +
		  "All Rights Reserved.\n" +
		  "US Government Users Restricted Rights - Use, duplication \n" +
		  "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo\n\n";	
  private ServiceRegistration registration = null;
  private IDServiceImpl service = null;


  /**
   * Called when the bundle is starting.
   *
   * @param pContext The context information for the OSGI to reference when needed.
   */
  public void  start(BundleContext pContext) throws Exception
  {
	  // add execute permission to "libtivguid.sl" file.
	  if (System.getProperty("os.name").equals("HP-UX"))
	  {
		  String location = NativeManager
				  .getBundleLocation(IDActivator.class);
		  String fullPath = location + File.separator + "libtivguid.sl";
		  int mode = NativeManager.getFileMode(fullPath);
		  // execute bits for user, group and others
		  int x_all = 0111;
		  if ((mode & x_all) != x_all)
		  {
			  mode |= x_all;
		  }
		  NativeManager.setFileMode(fullPath, mode);
	  }
	  // The OEM check runs before registration, so the service is published only after a
	  // placeholder endpoint id could be replaced.
	  service = new IDServiceImpl();
	  service.checkForOEMInstall();
	  registration = OSGIUtils.registerService(pContext, IDService.class,
			  service, null, "id");
  }


  /**
   * Called when the bundle is stoping.
   */
  public void stop(BundleContext pContext) throws Exception
  {
    // This null check covers a start that threw before the registration was stored.
    if (registration != null)
    {
      registration.unregister();
      registration = null;
    }

    if (service != null)
    {
      service = null;
    }
  }
}
