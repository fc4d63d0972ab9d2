/*
 * Runs IDActivator against a real embedded Felix framework. The ids file is redirected to a
 * temporary folder through the system property, and messages from the logger.core and tracer.core
 * loggers are captured in a list. Each test writes a host id or none, starts the activator and
 * fetches IDService or the CLI provider from the registry. It then checks the ids, the stored
 * file, the logged message keys or the CLI answers. @After stops the framework and resets the
 * tracer's level.
 */
package com.syrerio.agent.id;

import static org.junit.Assert.*;

import com.syrerio.agent.nativemgr.NativeManager;
import com.syrerio.agent.utils.CLIProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Starts IDActivator with an embedded Felix framework's context and uses the service it registers.
 */
public class IDActivatorTest
{
  /**
   * The handler is attached to these names, so it receives everything logged through loggers with
   * these names.
   */
  private static final Logger LOG = Logger.getLogger("logger.core");
  private static final Logger TRACE = Logger.getLogger("tracer.core");
  private static final ResourceBundle MSGS = ResourceBundle.getBundle("com.syrerio.agent.log.coreMsgs");
  /**
   * A valid mixed-case host id, which must come back unchanged.
   */
  private static final String REAL = "0123456789abcdef0123456789ABCDEF";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final List<String> logged = new ArrayList<>();
  /**
   * Keeps only each record's raw message, such as ENTRY for a traced entry or the key-prefixed
   * text from Logger.
   */
  private final Handler handler = new Handler()
  {
    public void publish(LogRecord r) { logged.add(r.getMessage()); }
    public void flush() {}
    public void close() {}
  };
  /**
   * A single activator instance is started and stopped repeatedly within a test.
   */
  private final IDActivator activator = new IDActivator();
  private Felix felix;
  private BundleContext context;
  private Path ids;

  @Before
  public void startFramework() throws Exception
  {
    ids = folder.getRoot().toPath().resolve("guid.properties");
    // Set before the activator starts. Because GUIDHelper reads the property on each access, tests
    // can change it later.
    System.setProperty("com.syrerio.agent.guid.file", ids.toString());
    // A fresh storage folder per test keeps installed state from carrying over between tests.
    felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, folder.newFolder().getPath()));
    felix.start();
    context = felix.getBundleContext();
    LOG.addHandler(handler);
    TRACE.addHandler(handler);
  }

  @After
  public void stopFramework() throws Exception
  {
    felix.stop();
    felix.waitForStop(0);
    // Null makes the tracer logger inherit its parent's level again, so FINER set by one test does
    // not carry into the next.
    TRACE.setLevel(null);
  }

  private IDService start(String hostId) throws Exception
  {
    if (hostId != null)
    {
      // Overwrites the file with only a host id, which drops any instance id stored by an earlier
      // start.
      Files.writeString(ids, "hostId=" + hostId + "\n");
    }
    activator.start(context);
    return (IDService) context.getService(context.getServiceReference(IDService.class));
  }

  private String[] cli(String command, String... parameters) throws Exception
  {
    // Finds the provider by its name property alone, the same way AgentCli does.
    return ((CLIProvider) context.getService(context.getServiceReferences((String) null, "(name=id)")[0]))
      .handleCLICommand(command, parameters, "en");
  }

  @Test
  public void startRegistersTheNamedServiceAndStopUnregistersIt() throws Exception
  {
    start(REAL);
    assertEquals(1, context.getServiceReferences(IDService.class, "(name=id)").size());
    activator.stop(context);
    assertNull(context.getServiceReference(IDService.class));
  }

  @Test
  public void oemIdsAreReplacedAtStartAndOthersStay() throws Exception
  {
    // All-F and all-zero ids must each be replaced at start by a lowercase random id, which is
    // stored in the file and announced with BTC2301I.
    for (String oem : new String[] { "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", "00000000000000000000000000000000" })
    {
      String id = start(oem).getEndpointId();
      assertTrue(id.matches("[0-9a-f]{32}"));
      assertTrue(Files.readString(ids).contains(id));
      // remove returns false when the message was not logged, and it empties the list so the final
      // check can expect no messages.
      assertTrue(logged.remove("BTC2301I " + MSGS.getString("BTC2301I")));
      activator.stop(context);
    }
    // A valid host id is kept as written and logs nothing.
    assertEquals(REAL, start(REAL).getEndpointId());
    assertTrue(logged.isEmpty());
  }

  @Test
  public void unreadableEndpointIdIsMadeAnewAndIdsStayAcrossStarts() throws Exception
  {
    // FINER on the tracer logger turns on the entry, exception and exit records that the next
    // assertion expects in order.
    TRACE.setLevel(Level.FINER);
    IDService service = start("not an id");
    // Expected sequence: trace entry, the BTC2300E message for the unreadable id, the traced
    // exception, then the trace exit.
    assertEquals(Arrays.asList("ENTRY", "BTC2300E " + MSGS.getString("BTC2300E"), "THROW", "RETURN"), logged);
    String endpoint = service.getEndpointId();
    String agent = service.getAgentId();
    assertEquals(agent, service.getAgentId());
    activator.stop(context);
    // Starting with null leaves the file as the first start wrote it, so both ids must be read
    // back unchanged.
    service = start(null);
    assertEquals(endpoint, service.getEndpointId());
    assertEquals(agent, service.getAgentId());
    assertTrue(service.getAgentIdFormat().matches("\\w{8}(-\\w{4}){3}-\\w{12}"));
    // The display form of the host id is the stored id with dashes inserted.
    assertEquals(endpoint, service.getEndpointIdFormat().replace("-", ""));
  }

  @Test
  public void cliAnswersGetAndHelp() throws Exception
  {
    String agent = start(REAL).getAgentId();
    assertArrayEquals(new String[] { REAL }, cli("get", "endpoint"));
    // Command and parameter are matched regardless of case.
    assertArrayEquals(new String[] { agent }, cli("GET", "Agent"));
    String error = MSGS.getString("BTC4017I") + " ";
    // Errors begin with the BTC4017I text and a space. A missing parameter adds BTC3156I, and an
    // unknown one adds BTC3153I.
    assertArrayEquals(new String[] { error + MSGS.getString("BTC3156I") }, cli("get"));
    assertArrayEquals(new String[] { error + MSGS.getString("BTC3153I") }, cli("get", "foo"));
    // Help is a heading line followed by one tab-indented line per command, each with its
    // description.
    assertArrayEquals(new String[] { MSGS.getString("BTC4019I"), "\tget endpoint - " + MSGS.getString("BTC4029I"),
                                     "\tget agent - " + MSGS.getString("BTC4030I") }, cli("help"));
  }

  @Test
  public void anIdThatCannotBeWrittenReachesTheCliAsRemoteException() throws Exception
  {
    // This file sits under a folder that does not exist, so storing a newly made host id must
    // fail.
    Path missing = ids.resolveSibling("missing").resolve("guid.properties");
    System.setProperty("com.syrerio.agent.guid.file", missing.toString());
    start(null);
    try
    {
      cli("get", "endpoint");
      fail();
    }
    catch (RemoteException e)
    {
      // The test expects the path that failed to be written as the exception's message.
      assertEquals(missing.toString(), e.getMessage());
    }
  }

  @Test
  public void hpuxStartSetsTheLibrarysExecuteBits() throws Exception
  {
    // The library lies in the folder IDActivator was loaded from. Setting it to 0644 first means
    // the execute bits can only come from the start.
    String lib = NativeManager.getBundleLocation(IDActivator.class) + "/libtivguid.sl";
    NativeManager.setFileMode(lib, 0644);
    String os = System.getProperty("os.name");
    // os.name is changed only for this start and restored in finally, so other tests see the real
    // value.
    System.setProperty("os.name", "HP-UX");
    try
    {
      start(REAL);
    }
    finally
    {
      System.setProperty("os.name", os);
    }
    // 0755 means the start added execute for owner, group and others.
    assertEquals(0755, NativeManager.getFileMode(lib));
  }
}
