/*
 * Checks that the macOS system store keeps one directory per line in a plain file and ignores a
 * duplicate add. Each successful add or remove reports two messages through the callback: first
 * the modified file, then the entry change.
 */
package com._1c.chassis.os.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com._1c.chassis.os.path.IPathManagement.PathType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOsSystemPathTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void systemPathIsKeptOneEntryALineAndReported() throws Exception
    {
        // The system store starts absent; after the adds it holds exactly one line per entry.
        Path paths = tmp.getRoot().toPath().resolve("1ce-installer");
        IPathManagement manager = PathManagement.createCustomPathManagementService(
            new MacOsPathService(paths.toString(), ".1ceprofile", ".bash_profile", ".bashrc"));
        List<String> messages = new ArrayList<>();
        String modified = "File \"" + paths.toAbsolutePath() + "\" modified.";

        assertTrue(manager.add("/opt/a", PathType.SYSTEM, messages::add));
        assertTrue(manager.add("/opt/b", PathType.SYSTEM, messages::add));
        // Adding an entry that is already present returns false, and the final message check shows
        // it reports nothing.
        assertFalse(manager.add("/opt/a", PathType.SYSTEM, messages::add));
        assertEquals(Arrays.asList("/opt/a", "/opt/b"), Files.readAllLines(paths));
        assertTrue(manager.isRegistered("/opt/b", PathType.SYSTEM));
        // get joins the file's lines with a colon after each one, so two entries give
        // "/opt/a:/opt/b:".
        assertEquals("/opt/a:/opt/b:", manager.get(PathType.SYSTEM));

        assertTrue(manager.remove("/opt/b", PathType.SYSTEM, messages::add));
        assertFalse(manager.isRegistered("/opt/b", PathType.SYSTEM));
        assertEquals(Arrays.asList("/opt/a"), Files.readAllLines(paths));
        // Six messages for three changes: each change is preceded by a "modified" line with the
        // absolute file path, and the rejected duplicate adds none.
        assertEquals(Arrays.asList(modified, "\"/opt/a\" added to system PATH.", modified,
            "\"/opt/b\" added to system PATH.", modified, "\"/opt/b\" removed from system PATH."), messages);
    }
}
