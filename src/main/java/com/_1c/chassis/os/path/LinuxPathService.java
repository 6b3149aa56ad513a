/*
 * Routes each PATH request by PathType to one of two delegates built in the constructor: a
 * LinuxSystemEnvVar over a single script for SYSTEM and a LinuxUserEnvVar over the user profile
 * files for CURRENT_USER. query, set and delete all pick their delegate through getImpl, so a
 * SYSTEM call never touches the user files and the reverse. Every field is final and set once in a
 * constructor.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Consumer;

import net.jcip.annotations.Immutable;

/**
 * <code>PATH</code> environment variable support for Linux systems.
 *
 * <p>System <code>PATH</code> value is kept in a profile script (<code>/etc/profile.d/1ce.sh</code>), user
 * <code>PATH</code> value is kept in per-user profile scripts.</p>
 */
@Immutable
class LinuxPathService implements IOsVar
{
    
    /**
     * Default location of the system-level script that holds the SYSTEM value.
     */
    private static final String SYSTEM_FILE = "/etc/profile.d/1ce.sh";
    /**
     * The next three names are the user-level files, handed to LinuxUserEnvVar in this order: PATH
     * script, profile, bash profile.
     */
    private static final String _1CE_PROFILE = ".1ceprofile";
    private static final String USER_ENV_RELATIVE_PROFILE = ".profile";
    private static final String USER_BASH_ENV_RELATIVE_PROFILE = ".bashrc";

    
    private final String systemFile;
    private final String user1ceProfile;
    private final String userRelProfile;
    private final String userBashRelProfile;
    private final ITypedLinuxEnvVar system;
    private final ITypedLinuxEnvVar user;
    
    /**
     * Uses the fixed default locations; both delegates are built from the fields just assigned.
     */
    LinuxPathService() {
        this.systemFile = SYSTEM_FILE;
        this.user1ceProfile = _1CE_PROFILE;
        this.userRelProfile = USER_ENV_RELATIVE_PROFILE;
        this.userBashRelProfile = USER_BASH_ENV_RELATIVE_PROFILE;
     system = new LinuxSystemEnvVar(systemFile);
     user = new LinuxUserEnvVar(user1ceProfile, userRelProfile, userBashRelProfile);
    }
    
    /**
     * Creates the service with the given script locations
     */
    LinuxPathService(String systemFile, String user1ceProfile, String userProfileRel, String userBashProfileRel)
    {
        this.systemFile = systemFile;
        this.user1ceProfile = user1ceProfile;
        this.userRelProfile = userProfileRel;
        this.userBashRelProfile = userBashProfileRel;
        // The delegates are built from the arguments, so every read and write goes to the files
        // the caller named.
        system = new LinuxSystemEnvVar(systemFile);
        user = new LinuxUserEnvVar(user1ceProfile, userRelProfile, userBashRelProfile);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    public String query(IPathManagement.PathType type) {
        return getImpl(type).query();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void set(String path, IPathManagement.PathType type, @Nullable Consumer<String> pathModificationConsumer) {
        // The value is the complete new PATH, not an entry to add; the delegate replaces the
        // stored value with it.
        getImpl(type).set(path, pathModificationConsumer);
        
    }
    
    /**
     * For unit tests only
     */
    @VisibleForTesting
    void delete(IPathManagement.PathType type, @Nullable Consumer<String> pathModificationConsumer) {
        getImpl(type).delete(pathModificationConsumer);
    }

    /**
     * Maps SYSTEM to the system delegate and CURRENT_USER to the user delegate. The default branch
     * is reached only if PathType gains another constant, and a null type fails in the switch
     * itself with a NullPointerException.
     */
    @Nonnull
    private ITypedLinuxEnvVar getImpl(IPathManagement.PathType type) {
        final ITypedLinuxEnvVar t;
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
