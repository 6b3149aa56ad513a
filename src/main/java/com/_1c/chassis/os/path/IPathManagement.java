package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.jcip.annotations.NotThreadSafe;

/**
 * Platform specific path management.
 * 
 * <p>
 * This class manages system and user <code>PATH</code> environment variable. You should create this object using
 * {@link IPathManagement#createWindowsPathManager()} or {@link IPathManagement#createWindowsPathManager(Path)} for
 * Windows, {@link IPathManagement#createLinuxPathManager()} for Linux or {@link IPathManagement#createMacOsPathManager()}
 * for MacOS.
 */
@NotThreadSafe
public interface IPathManagement
{
    
    /**
     * Creates path service for Linux
     * 
     * @return PathManagementService instance
     */
    @Nonnull
    public static IPathManagement createLinuxPathManager()
    {
        // Each call returns a new instance that reads and writes the profile scripts directly,
        // with no caching.
        return PathManagement.createLinuxPathManagementService();
    }

    /**
     * Creates a path service for Windows using Windows DLL
     * 
     * @return PathManagementService instance
     */
    @Nonnull
    public static IPathManagement createWindowsPathManager(){
        // Loads the native library from its default location; loading failures surface from
        // initialize before an instance is returned.
        return PathManagement.createWindowsPathManagementService(); 
    }
 
    /**
     * Creates a path service for Windows using Windows DLL
     * 
     * @param windowsDllPath Windows DLL
     * @return PathManagementService instance
     */
    @Nonnull
    public static IPathManagement createWindowsPathManager(Path windowsDllPath){
        // Same as the no-argument factory but loads the library from the given file; null is
        // rejected with IllegalArgumentException.
        return PathManagement.createWindowsPathManagementService(windowsDllPath);
    }

    /**
     * Creates path service for MacOS
     * 
     * @return PathManagementService instance
     */
    @Nonnull
    public static IPathManagement createMacOsPathManager()
    {
        // Each call returns a new instance backed by the paths file and per-user shell scripts.
        return PathManagement.createMacOsPathManagementService();
    }

    /**
     * Returns <code>PATH</code> for specific OS and specific user
     * @param type Type of path variable to query
     * @return Value of <code>PATH</code>, never <code>null</code>
     */
    public String get(PathType type);
    
    /**
     * Append <code>path</code> to <code>PATH</code> environment variable after normalization
     * <p>Adds <code>path</code> to <code>PATH</code> environment variable
     * 
     * <p>If the variable does not exist, the method creates the value; otherwise, it 
     * leaves the existing value (<code>get(type)</code>) unchanged and appends
     * path, separated by <code>File.pathSeparator</code>. The following
     * call will set the variable to <code>path1:path2</code></p> 
     * <pre>
     * mgr.add("path1"); // value = "path1"
     * mgr.add("path2");  // value = "path1:path2"
     * </pre>
     * 
     * <Note> 
     * <ul>
     * <li> Duplicates will not be added
     * </ul>
     * 
     * <p>Use only in cases when requirement are completely satisfied by default behaviour</p>
     * 
     * @param path Path to be added
     * @param type Type of path variable
     * @param pathModificationConsumer Action that consumes messages about modification
     * @return <code>true</code> If modification of the path succeeded, <code>false</code> otherwise
     * @throws PathManagementException Unrecoverable, unexpected exception not caused by user misinput
     */
    public boolean add(Path path, PathType type, @Nullable Consumer<String> pathModificationConsumer);
    
    /**
     * Append <code>path</code> to <code>PATH</code> environment variable
     * <p>Adds <code>path</code> to <code>PATH</code> environment variable
     * 
     * <p>If the variable does not exist, the method creates the value; otherwise, it 
     * leaves the existing value (<code>get(type)</code>) unchanged and appends
     * path, separated by <code>File.pathSeparator</code>. The following
     * call will set the variable to <code>path1:path2</code></p> 
     * <pre>
     * mgr.add("path1"); // value = "path1"
     * mgr.add("path2");  // value = "path1:path2"
     * </pre>
     * 
     * <Note> 
     * <ul>
     * <li> Duplicates will not be added
     * </ul>
     * 
     * <p>Use only in cases when requirement are completely satisfied by default behaviour</p>
     * 
     * @param path Path to be added
     * @param type Type of path variable
     * @param pathModificationConsumer Action that consumes messages about modification
     * @return <code>true</code> If modification of the path succeeded, <code>false</code> otherwise
     * @throws PathManagementException Unrecoverable, unexpected exception not caused by user misinput
     */
    public boolean add(String path, PathType type, @Nullable Consumer<String> pathModificationConsumer);

    
    /**
     * Checks if path is registered
     * 
     * @param path Path to check if it is registered in <code>PATH</code> environment variable
     * @param type Type of path variable
     * 
     * @return true if the path is present in the <code>PATH</code> value
     */
    public boolean isRegistered(Path path, PathType type);
    
    /**
     * Checks if path is registered
     * 
     * @param path Path to check if it is registered in <code>PATH</code> environment variable
     * @param type Type of path variable
     * 
     * @return true if the path is present in the <code>PATH</code> value
     */
    public boolean isRegistered(String path, PathType type);

    /**
     * Removes <code>path</code> from <code>PATH</code> environment variable
     * 
     * <Note> 
     * <ul>
     * <li> Only the first occurrence of the path is removed
     * </ul>
     * 
     * @param path Path to be removed
     * @param type Type of path variable
     * @param pathModificationConsumer Action that consumes messages about modification
     * @return <code>true</code> If modification of the path succeeded, <code>false</code> otherwise
     */
    public boolean remove(Path path, PathType type, @Nullable Consumer<String> pathModificationConsumer);
    
    /**
     * Removes <code>path</code> from <code>PATH</code> environment variable
     * 
     * <Note> 
     * <ul>
     * <li> Only the first occurrence of the path is removed
     * </ul>
     * 
     * @param path Path to be removed
     * @param type Type of path variable
     * @param pathModificationConsumer Action that consumes messages about modification
     * @return <code>true</code> If modification of the path succeeded, <code>false</code> otherwise
     */
    public boolean remove(String path, PathType type, @Nullable Consumer<String> pathModificationConsumer);

    /**
     * Path types, can be either system or current user
     */
    public static enum PathType
    {
        /** Machine level path value, means that all users share it (on Windows). 
         * Additionally, if there are other users, on some Unix platforms this may be shared with other users or may 
         * specify path of priori importance to other users. */ SYSTEM,
        /** Current user level, when the variable is changed only by current user. */ CURRENT_USER
    }
}
