/*
 * Checks the Windows manager, which keeps PATH through a native library. Loading from a missing
 * file must fail with PathManagementInitializationException. After that, the default manager must
 * keep system and user entries apart and remove a system entry without touching the rest.
 */
package com._1c.chassis.os.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com._1c.chassis.os.path.IPathManagement.PathType;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowsPathTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pathIsKeptByTheNativeLibrary()
    {
        // The library loads once per JVM, so the failing load comes first.
        Path missing = tmp.getRoot().toPath().resolve("missing.so");
        try
        {
            IPathManagement.createWindowsPathManager(missing);
            fail();
        }
        catch (PathManagementInitializationException e)
        {
            // The message is passed as the assertion text so that a failure shows it; only the
            // prefix is fixed, because the loader's own error follows it.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot load native library " + missing + ". Error: "));
        }

        IPathManagement manager = IPathManagement.createWindowsPathManager();
        assertTrue(manager.add("/opt/a", PathType.SYSTEM, null));
        assertTrue(manager.add("/opt/b", PathType.SYSTEM, null));
        // A user-scope entry, used below to show that system and user values do not mix.
        assertTrue(manager.add("/opt/u", PathType.CURRENT_USER, null));
        assertEquals("/opt/a:/opt/b", manager.get(PathType.SYSTEM));
        assertFalse(manager.isRegistered("/opt/u", PathType.SYSTEM));
        assertTrue(manager.remove("/opt/a", PathType.SYSTEM, null));
        assertFalse(manager.isRegistered("/opt/a", PathType.SYSTEM));
        assertEquals("/opt/b", manager.get(PathType.SYSTEM));
        // The user value still holds "/opt/u" after the system removal.
        assertEquals("/opt/u", manager.get(PathType.CURRENT_USER));
    }
}
