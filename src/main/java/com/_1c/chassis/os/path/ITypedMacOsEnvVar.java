package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.function.Consumer;

/**
 * MacOs <code>PATH</code> value for certain type
 */
interface ITypedMacOsEnvVar
{    
    
    /**
     * Reads <code>PATH</code> for <code>MacOs</code> of specific type
     * @return Path variable or empty string
     */
    @Nonnull
    public String query();

    /**
     * 
     * Sets new <code>PATH</code> value into modification file for MacOs
     * @param path Value of the <code>PATH</code>
     * @param pathModificationConsumer Action that consumes messages about path modification
     */
    public void set(String path, @Nullable Consumer<String> pathModificationConsumer);
    
    /**
     * Removes modification file for MacOs
     * @param pathModificationConsumer Action that consumes messages about path modification
     */
    void delete(@Nullable Consumer<String> pathModificationConsumer);
}
