package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.function.Consumer;

/**
 * OS specific path service
 * <p>Methods take path string value and either read or set the OS value as appropriate</p>
 */
interface IOsVar
{    
    
    /**
     * Reads <code>PATH</code> for specific OS and specific user
     * @param type User or system <code>PATH</code>
     * @return Value of <code>PATH</code> or empty string
     */
    @Nonnull
    String query(IPathManagement.PathType type);
    
    /**
     * Sets new <code>PATH</code> value into OS variables
     * @param path Complete value of the <code>PATH</code>
     * @param type User or system <code>PATH</code>
     * @param pathModificationConsumer Action that consumes messages about modification
     */
    void set(String path, IPathManagement.PathType type, @Nullable Consumer<String> pathModificationConsumer);
}
