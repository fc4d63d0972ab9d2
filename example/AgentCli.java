/*
 * Starts an embedded Felix framework, installs target/classes as a reference bundle and starts it,
 * then calls handleCLICommand on the first service whose name property equals the first argument.
 * The remaining arguments become the command and its parameters, and the default locale's language
 * is passed along. Each returned line is printed. A failure inside the command prints its cause's
 * message and exits with status 1, and the finally block stops the framework.
 */
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Plays the agent's CLI front end, which is not in this project: starts Apache Felix, installs and
 * starts the bundle in target/classes, and hands one command to the provider registered under a
 * name. Usage: java -cp "target/dependency/*" example/AgentCli.java NAME COMMAND [PARAMETER...]
 */
public class AgentCli
{
  public static void main(String[] args) throws Exception
  {
    Map<String, String> config = new HashMap<>();
    config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
    // Flushes the cache when the framework first initializes, so a bundle copy left by an earlier
    // run is not loaded instead.
    config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
    Felix felix = new Felix(config);
    felix.start();
    int status = 0;
    try
    {
      BundleContext context = felix.getBundleContext();
      context.installBundle("reference:" + new File("target/classes").toURI()).start();
      // A null class name matches every interface, so the name filter alone selects the provider.
      Object provider = context.getService(context.getServiceReferences((String) null, "(name=" + args[0] + ")")[0]);
      // Called by reflection because the provider's interface is loaded by the bundle, not by this
      // script's class path.
      String[] lines = (String[]) provider.getClass()
        .getMethod("handleCLICommand", String.class, String[].class, String.class)
        .invoke(provider, args[1], Arrays.copyOfRange(args, 2, args.length), Locale.getDefault().getLanguage());
      for (String line : lines)
      {
        System.out.println(line);
      }
    }
    catch (InvocationTargetException e)
    {
      // The exception wraps whatever handleCLICommand threw, and its cause's message is the text
      // shown.
      System.out.println(e.getCause().getMessage());
      status = 1;
    }
    finally
    {
      felix.stop();
      felix.waitForStop(0);
    }
    System.exit(status);
  }
}
