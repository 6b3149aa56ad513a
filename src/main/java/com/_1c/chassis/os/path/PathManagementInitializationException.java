package com._1c.chassis.os.path;

/**
 * Thrown with any unrecoverable error during initialization {@link IPathManagement}
 * 
 * <p>
 * The exception means that something is wrong during the initialization of the underlying framework and there is no
 * chance to recover but to fix the framework itself.
 */
public class PathManagementInitializationException extends RuntimeException
{

    /**
     * Creates a new instance of the {@link PathManagementInitializationException}
     * 
     * @param message Error message
     */
    public PathManagementInitializationException(String message)
    {
        // Unchecked; raised while loading or setting up the platform backend, before an instance
        // is returned.
        super(message);
    }

    /**
     * Creates a new instance of the {@link PathManagementInitializationException}
     * 
     * @param message Error message
     * @param cause Error cause
     */
    public PathManagementInitializationException(String message, Throwable cause)
    {
        // Keeps the underlying failure as the cause for diagnosis.
        super(message, cause);
    }
}
