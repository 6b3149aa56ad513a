/*
 * Checks how a Linux system PATH is matched and edited: an entry matches only as a whole
 * colon-separated item, a trailing slash is ignored when comparing, and remove deletes only the
 * first match. The IOsVar service is kept beside the manager so that a raw value can be stored
 * directly.
 */
package com._1c.chassis.os.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com._1c.chassis.os.path.IPathManagement.PathType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathMatchingTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IOsVar service;
    private IPathManagement manager;

    @Before
    public void setUp()
    {
        service = new LinuxPathService(tmp.getRoot().toPath().resolve("1ce.sh").toString(), ".1ceprofile", ".profile",
            ".bashrc");
        manager = PathManagement.createCustomPathManagementService(service);
    }

    @Test
    public void entriesMatchWholeWithOrWithoutTrailingSlash()
    {
        // Null callbacks are accepted here, and "/opt2" must not make "/opt" count as registered,
        // since a prefix is not a match.
        assertTrue(manager.add("/opt2", PathType.SYSTEM, null));
        assertFalse(manager.isRegistered("/opt", PathType.SYSTEM));
        assertTrue(manager.add("/opt", PathType.SYSTEM, null));
        assertTrue(manager.add("/opt/x", PathType.SYSTEM, null));
        // "/opt/x/" equals the stored "/opt/x" once the trailing slash is ignored, so this add is
        // refused.
        assertFalse(manager.add("/opt/x/", PathType.SYSTEM, null));
        assertEquals("/opt2:/opt:/opt/x", manager.get(PathType.SYSTEM));

        // Writing through the service bypasses the manager, so the raw "/opt/y/" is stored, yet it
        // is still found for "/opt/y".
        service.set("/opt/y/:/opt/z", PathType.SYSTEM, null);
        assertTrue(manager.isRegistered("/opt/y", PathType.SYSTEM));
    }

    @Test
    public void removeDropsTheFirstMatchOnly()
    {
        assertEquals("/b:/a", removed("/a:/b:/a", "/a"));
        assertEquals("/a:/c", removed("/a:/b:/c", "/b"));
        // Removing the last item keeps the colon before it: "/a:/b" minus "/b" leaves "/a:".
        assertEquals("/a:", removed("/a:/b", "/b"));
        assertEquals("", removed("/a", "/a"));
    }

    /**
     * Stores value as the raw system PATH, asserts that the removal succeeded, and returns what
     * get reads back.
     */
    private String removed(String value, String entry)
    {
        service.set(value, PathType.SYSTEM, null);
        assertTrue(manager.remove(entry, PathType.SYSTEM, null));
        return manager.get(PathType.SYSTEM);
    }
}
