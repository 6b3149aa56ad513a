package com._1c.chassis.os.path;

/**
 * Thrown with any unrecoverable error from {@link IPathManagement}
 * 
 * <p>
 * The exception means that something is wrong with underlying framework and there is no chance to recover but to fix the
 * framework itself.
 */
public class PathManagementException extends RuntimeException
{
    /**
     * Constructor
     * 
     * @param message Error message
     */
    public PathManagementException(String message)
    {
        // Unchecked, so callers are not forced to catch it.
        super(message);
    }

    /**
     * Constructor
     * 
     * @param message Error message
     * @param cause Error cause
     */
    public PathManagementException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
