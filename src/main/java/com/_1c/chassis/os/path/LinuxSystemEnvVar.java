/*
 * Keeps the system-level Linux PATH in one shell script. query reads the script through
 * ScriptUtils and extracts the value with parsePathScript, set rewrites the script from the text
 * makePathScript builds, and delete removes the file when it exists.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Consumer;

import net.jcip.annotations.NotThreadSafe;

/**
 * Reading and setting of linux <code>PATH</code>values for owner / system level
 *
 */
@NotThreadSafe
class LinuxSystemEnvVar implements ITypedLinuxEnvVar
{
    
    /**
     * The one file every method reads, writes or deletes.
     */
    private final String script;

    LinuxSystemEnvVar(String script)
    {
        this.script = script;
    }
    
    /**
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    public String query() {
        final String out = ScriptUtils.read(script);
        return ScriptUtils.parsePathScript(out);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void set(String path, @Nullable
    Consumer<String> pathModificationConsumer)
    {
          // The whole script is replaced, not appended to, so the argument must be the full PATH
          // value.
          ScriptUtils.write(script, ScriptUtils.makePathScript(path), pathModificationConsumer); 
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @VisibleForTesting
    public void delete(@Nullable
    Consumer<String> pathModificationConsumer)
    {
        ScriptUtils.deleteIfExists(script, pathModificationConsumer);        
    }
    
}
