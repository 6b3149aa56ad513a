/*
 * Routes each PATH request by PathType to one of two delegates: a MacOsSystemEnvVar over a
 * line-per-entry file for SYSTEM and a MacOsUserEnvVar over the user shell scripts for
 * CURRENT_USER. query, set and delete all choose their delegate through getImpl, so the two levels
 * use separate files. Every field is final and set once in a constructor.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Consumer;

import net.jcip.annotations.Immutable;

/**
 * Reading and setting of MacOS <code>PATH</code> values.
 *
 * <p>System <code>PATH</code> value is kept in <code>/etc/paths.d/1ce-installer</code>, user <code>PATH</code>
 * value is kept in per-user shell scripts.</p>
 */
@Immutable
class MacOsPathService implements IOsVar
{
    /**
     * Default system file; MacOsSystemEnvVar stores one PATH entry per line in it.
     */
    private static final String SYSTEM_PATHS_FILE = "/etc/paths.d/1ce-installer";
    private static final String _1CE_PROFILE = ".1ceprofile";
    /**
     * Login-shell and non-login-shell profile names, handed to MacOsUserEnvVar after the PATH
     * script name.
     */
    private static final String USER_BASH_LOGIN_SHELL_PROFILE = ".bash_profile";
    private static final String USER_BASH_NON_LOGIN_SHELL_PROFILE = ".bashrc";

    private final String systemPathsFile;
    private final String user1ceProfile;
    private final String userLoginShellScript;
    private final String userNonLoginShellScript;
    private final ITypedMacOsEnvVar system;
    private final ITypedMacOsEnvVar user;

    /**
     * Uses the fixed default locations; both delegates are built from the fields just assigned.
     */
    MacOsPathService()
    {
        this.systemPathsFile = SYSTEM_PATHS_FILE;
        this.user1ceProfile = _1CE_PROFILE;
        this.userLoginShellScript = USER_BASH_LOGIN_SHELL_PROFILE;
        this.userNonLoginShellScript = USER_BASH_NON_LOGIN_SHELL_PROFILE;
        system = new MacOsSystemEnvVar(systemPathsFile);
        user = new MacOsUserEnvVar(user1ceProfile, userLoginShellScript, userNonLoginShellScript);
    }

    /**
     * Creates the service with the given file locations
     */
    MacOsPathService(String systemPathsFile, String user1ceProfile, String loginShellScript,
            String nonLoginShellScript)
    {
        this.systemPathsFile = systemPathsFile;
        this.user1ceProfile = user1ceProfile;
        this.userLoginShellScript = loginShellScript;
        this.userNonLoginShellScript = nonLoginShellScript;
        // Delegates are built from the arguments, so every read and write goes to the files the
        // caller named.
        system = new MacOsSystemEnvVar(systemPathsFile);
        user = new MacOsUserEnvVar(user1ceProfile, loginShellScript, nonLoginShellScript);
    }

    @Nonnull
    @Override
    public String query(IPathManagement.PathType type)
    {        
        return getImpl(type).query();
    }
    
    @Override
    public void set(String path, IPathManagement.PathType type, @Nullable
    Consumer<String> pathModificationConsumer)
    {
        // The value is the complete new PATH; the delegate replaces what it stores with it.
        getImpl(type).set(path, pathModificationConsumer);
    }
    
    @VisibleForTesting
    void delete(IPathManagement.PathType type, @Nullable
    Consumer<String> pathModificationConsumer)
    {
        getImpl(type).delete(pathModificationConsumer);
    }
    
    /**
     * SYSTEM selects the system delegate and CURRENT_USER the user delegate. The default branch is
     * reached only if PathType gains a constant, and a null type throws a NullPointerException in
     * the switch.
     */
    @Nonnull
    private ITypedMacOsEnvVar getImpl(IPathManagement.PathType type) {
        final ITypedMacOsEnvVar t;
        switch (type)
        {
            case SYSTEM:
                t = system;
                break;
            case CURRENT_USER:
                t = user;
                break;
            default:
                final String msg = "switch mentions less values then enum PathType.";
                throw new IllegalArgumentException(msg);
        }
        return t;
    }
}
