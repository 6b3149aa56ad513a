package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.function.Consumer;

/**
 * Wrapper over Linux <code>PATH</code> values of various types
 */
interface ITypedLinuxEnvVar
{    
    
    /**
     * Reads <code>PATH</code> for linux of specific type
     * @return Path variable or empty string
     */
    @Nonnull
    public String query();

    /**
     * 
     * Sets new <code>PATH</code> value into modification file for Linux
     * @param path Value of the <code>PATH</code>
     * @param pathModificationConsumer Action that consumes messages about modification
     */
    public void set(String path, @Nullable Consumer<String> pathModificationConsumer);
    
    /**
     * Removes modification file for  Linux
     * @param pathModificationConsumer Action that consumes messages about modification
     */
    void delete(@Nullable Consumer<String> pathModificationConsumer);
}
