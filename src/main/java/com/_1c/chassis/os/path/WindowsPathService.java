package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get/Set the PATH variable for Windows
 */
class WindowsPathService implements IOsVar {
    private static final String PACKAGE_LIBRARY = "jospath";
    private static final int PATH_CHANGE_NOTIFICATION_TIMEOUT_MILLIS = 1000;// 1 sec
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsPathService.class);
    private static final Object LOCK = new Object();
    /**
     * Volatile plus LOCK makes the native library load at most once across threads, whichever
     * initialize overload runs first.
     */
    private static volatile boolean initialized = false;

    /**
     * If using as a pre-packaged library, initializes the library.
     *
     * @throws PathManagementInitializationException if cannot load the native library
     */
    void initialize() {
        try {
            synchronized (LOCK) {
                if (!initialized) {
                    // initialized is set only after a successful load, so a failed load can be
                    // retried.
                    loadBundleLibrary(PACKAGE_LIBRARY);
                    initialized = true;
                }
            }
        } catch (UnsatisfiedLinkError e) {
            String msg = IMessagesList.Messages.cannotLoadNativeLibrary(PACKAGE_LIBRARY, e.getMessage());
            throw new PathManagementInitializationException(msg, e);
        }
    }

    /**
     * If using as a separate library, initialize the library with full path name of it
     *
     * @param libPath file path to a shared library
     */
    void initialize(Path libPath) {
        Preconditions.checkArgument((libPath != null), "libPath must not be null");
        // System.load needs an absolute file name, hence the absolute, normalised path.
        String fullLibPathname = libPath.toAbsolutePath().normalize().toString();
        synchronized (LOCK) {
            if (!initialized) {
                initialize(fullLibPathname);
                initialized = true;
            }
        }
    }

    /**
     * Returns current PATH value.
     *
     * @param type of PATH to read - user or system
     * @return current PATH variable value
     * @throws PathManagementException if I/O exception occurs
     */
    @Nonnull
    @Override
    public String query(IPathManagement.PathType type) {
        String v = query0(toNative(type));
        return Strings.nullToEmpty(v);
    }

    /**
     * Updates PATH variable.
     *
     * @param value to set for PATH
     * @param type of PATH to update - user or system
     * @param pathModificationConsumer consumer of changes in the path. Can be null
     * @throws PathManagementException if I/O exception occurs
     */
    @Override
    public void set(String value, IPathManagement.PathType type, @Nullable final Consumer<String> pathModificationConsumer) {
        set0(value, toNative(type));
        // pathModificationConsumer is not notified on Windows
        notifyOfEnvChange0(PATH_CHANGE_NOTIFICATION_TIMEOUT_MILLIS);
    }

    private void initialize(String fullLibPathname) {
        try {
            loadLibrary(fullLibPathname);
        } catch (UnsatisfiedLinkError e) {
            String msg = IMessagesList.Messages.cannotLoadNativeLibrary(fullLibPathname, e.getMessage());
            throw new PathManagementInitializationException(msg, e);
        }
    }

    private int toNative(IPathManagement.PathType type) {
        // The native side takes 0 for the system PATH and 1 for any other type.
        return type == IPathManagement.PathType.SYSTEM ? 0 : 1;
    }

    /**
     * These helpers have no Java callers; they are left for the native code to call when it builds
     * error messages.
     */
    private static String cannotQueryRegValue(String nativeErr) {
        return IMessagesList.Messages.cannotQueryRegValue(nativeErr);
    }

    private static String cannotSetRegValue(String nativeErr) {
        return IMessagesList.Messages.cannotSetRegValue(nativeErr);
    }

    private static String cannotNotifyOfEnvironmentChange(String nativeErr) {
        return IMessagesList.Messages.cannotNotifyOfEnvironmentChange(nativeErr);
    }

    private static native String query0(int type);

    private static native void set0(String value, int type);

    private static native void notifyOfEnvChange0(int timeoutMillis);

    private static void loadLibrary(final String fullLibPathname) throws UnsatisfiedLinkError {
        PrivilegedAction<Object> action = () -> {
            System.load(fullLibPathname);
            return null;
        };
        LOGGER.debug("Loading library: {}", fullLibPathname);
        AccessController.doPrivileged(action);
        LOGGER.debug("Library loaded: {}", fullLibPathname);
    }

    private static void loadBundleLibrary(String name) throws UnsatisfiedLinkError {
        // The property is read through its own privileged action before the library is loaded,
        // so that the log shows it.
        String javaLibraryPath = AccessController.doPrivileged(
                (PrivilegedAction<String>) () -> System.getProperty("java.library.path"));
        PrivilegedAction<Object> action = () -> {
            System.loadLibrary(name);
            return null;
        };

        LOGGER.debug("Loading library: {}. java.library.path={}", name, javaLibraryPath);
        AccessController.doPrivileged(action);
        LOGGER.debug("Library loaded: {}", name);
    }
}
