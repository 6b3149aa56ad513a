/*
 * Exposes the user-level Linux PATH through ITypedLinuxEnvVar by handing each call unchanged to
 * ScriptUserEnvVarBase, which holds the logic shared with the MacOS user variant.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Consumer;

import net.jcip.annotations.NotThreadSafe;

/**
 * Reading and setting of linux <code>PATH</code>values for specific user.
 */
@NotThreadSafe
class LinuxUserEnvVar extends ScriptUserEnvVarBase implements ITypedLinuxEnvVar
{        
        
    /**
     * Takes the PATH script and the two profile scripts and passes them to the base class in the
     * same order.
     */
    LinuxUserEnvVar(String script, String envProfileScript, String bashEnvProfileScript)
    {
        super(script, envProfileScript, bashEnvProfileScript);
    }
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    public String query() {        
        // Adds nothing; the value comes straight from the base class.
        return super.query();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void set(String path, @Nullable
    Consumer<String> pathModificationConsumer)
    {
        super.set(path, pathModificationConsumer);
    }
    
    @VisibleForTesting
    @Override
    public void delete(@Nullable
    Consumer<String> pathModificationConsumer)
    {
        super.delete(pathModificationConsumer);
    }

    
}
