/*
 * Exercises the script-backed stores of LinuxPathService and MacOsPathService. user.home is
 * redirected to a temporary folder before each test and restored afterwards, so the user scripts
 * are created there. The system script and the per-user ".1ceprofile" must both hold a quoted
 * PATH_1CE line. In user scope, both the login and the non-login shell script must also gain a
 * single tagged "source .1ceprofile" line. Further checks cover when a script's value is ignored,
 * the size limit, and removing the source reference.
 */
package com._1c.chassis.os.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com._1c.chassis.os.path.IPathManagement.PathType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptPathTest
{
    /**
     * scriptRules shows that a script whose first line is not this marker yields an empty PATH.
     */
    private static final String TAG = "# <1CE_INSTALLER_GENERATED>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;
    private Path home;
    private Path systemScript;

    @Before
    public void setUp()
    {
        // Saved so that tearDown can restore it; otherwise later tests in the same JVM would still
        // see the temporary home.
        savedHome = System.getProperty("user.home");
        home = tmp.getRoot().toPath();
        System.setProperty("user.home", home.toString());
        systemScript = home.resolve("1ce.sh");
    }

    @After
    public void tearDown()
    {
        System.setProperty("user.home", savedHome);
    }

    @Test
    public void linuxSystemPathIsKeptInProfileScript() throws Exception
    {
        IPathManagement manager = PathManagement.createCustomPathManagementService(
            new LinuxPathService(systemScript.toString(), ".1ceprofile", ".profile", ".bashrc"));
        addTwoAndRemoveFirst(manager, PathType.SYSTEM, systemScript);
    }

    @Test
    public void linuxUserPathIsSourcedFromProfileAndBashrc() throws Exception
    {
        checkUserPath(new LinuxPathService(systemScript.toString(), ".1ceprofile", ".profile", ".bashrc"),
            ".profile", ".bashrc");
    }

    @Test
    public void macOsUserPathIsSourcedFromBashProfileAndBashrc() throws Exception
    {
        checkUserPath(new MacOsPathService(systemScript.toString(), ".1ceprofile", ".bash_profile", ".bashrc"),
            ".bash_profile", ".bashrc");
    }

    @Test
    public void scriptRules() throws Exception
    {
        IPathManagement manager = PathManagement.createCustomPathManagementService(
            new LinuxPathService(systemScript.toString(), ".1ceprofile", ".profile", ".bashrc"));
        // Without the tag line, even a quoted value is ignored and get returns an empty string.
        write(systemScript, "PATH_1CE=\"/opt/a\"\necho\necho\n");
        assertEquals("", manager.get(PathType.SYSTEM));
        // With the tag but an unquoted value, get still returns an empty string, so the quotes are
        // required.
        write(systemScript, TAG + "\nPATH_1CE=/opt/a\necho\n");
        assertEquals("", manager.get(PathType.SYSTEM));

        // 10000 '#' characters after the tag exceed the reader's size limit, which surfaces as a
        // PathManagementException naming the file.
        write(systemScript, TAG + "\n" + "#".repeat(10000));
        try
        {
            manager.get(PathType.SYSTEM);
            fail();
        }
        catch (PathManagementException e)
        {
            assertEquals("Cannot read from " + systemScript + ". Error: file is too big", e.getMessage());
        }

        // deleteRefFromScript removes exactly the lines that makeScriptCallRef produces and leaves
        // the surrounding text intact.
        String script = "echo a\n" + ScriptUtils.makeScriptCallRef(".1ceprofile") + "echo b\n";
        assertEquals("echo a\necho b\n",
            new LinuxUserEnvVar(".1ceprofile", ".profile", ".bashrc").deleteRefFromScript(script));
    }

    /**
     * Pre-creates both shell scripts with an echo line and runs the shared add/remove sequence
     * against the home ".1ceprofile". It then checks that each script kept its original first
     * line, holds the tag at most once and sources ".1ceprofile".
     */
    private void checkUserPath(IOsVar service, String loginScript, String nonLoginScript) throws Exception
    {
        for (String name : new String[] { loginScript, nonLoginScript })
        {
            write(home.resolve(name), "echo " + name + "\n");
        }
        IPathManagement manager = PathManagement.createCustomPathManagementService(service);
        List<String> messages = addTwoAndRemoveFirst(manager, PathType.CURRENT_USER, home.resolve(".1ceprofile"));
        assertTrue(messages.contains("\"/opt/b\" added to user PATH."));
        assertTrue(messages.contains("\"/opt/a\" removed from user PATH."));
        for (String name : new String[] { loginScript, nonLoginScript })
        {
            String content = read(home.resolve(name));
            assertTrue(content.startsWith("echo " + name + "\n"));
            // Equal first and last indexes mean the tag occurs at most once, so two adds and a
            // remove did not append the reference again.
            assertEquals(content.indexOf(TAG), content.lastIndexOf(TAG));
            assertTrue(content.contains("\nsource .1ceprofile\n"));
        }
    }

    /**
     * Shared sequence for both scopes: two adds, a check of the quoted colon-joined value inside
     * store, then removal of the first entry. It returns the collected messages for scope-specific
     * checks.
     */
    private static List<String> addTwoAndRemoveFirst(IPathManagement manager, PathType type, Path store)
        throws Exception
    {
        List<String> messages = new ArrayList<>();
        assertTrue(manager.add("/opt/a", type, messages::add));
        assertTrue(manager.add("/opt/b", type, messages::add));
        assertEquals("/opt/a:/opt/b", manager.get(type));
        // The value must sit on its own line, quoted and without a trailing colon, unlike the
        // one-entry-per-line macOS system file.
        assertTrue(read(store).contains("\nPATH_1CE=\"/opt/a:/opt/b\"\n"));
        assertTrue(manager.isRegistered("/opt/a", type));
        assertTrue(manager.remove("/opt/a", type, messages::add));
        assertFalse(manager.isRegistered("/opt/a", type));
        assertEquals("/opt/b", manager.get(type));
        return messages;
    }

    private static void write(Path file, String content) throws Exception
    {
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(Path file) throws Exception
    {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
