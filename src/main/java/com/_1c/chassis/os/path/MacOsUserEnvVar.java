/*
 * Exposes the user-level MacOS PATH through ITypedMacOsEnvVar by forwarding every call unchanged
 * to ScriptUserEnvVarBase, the same base the Linux user variant uses.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.function.Consumer;

import net.jcip.annotations.NotThreadSafe;

/**
 * Reading and setting of Mac Os <code>PATH</code>values for specific user. User
 * <code>PATH</code>value is stored in the installer script.
 */
@NotThreadSafe
class MacOsUserEnvVar extends ScriptUserEnvVarBase implements ITypedMacOsEnvVar {


    /**
     * The PATH script, login-shell script and non-login-shell script go to the base class in this
     * order.
     */
    MacOsUserEnvVar(String installerScript, String loginShellScript, String nonLoginShellScript)
    {
        super(installerScript, loginShellScript, nonLoginShellScript);
    }

    @Nonnull
    @Override
    public String query()
    {
        return super.query();
    }

    @Override
    public void set(String path, @Nullable
    Consumer<String> pathModificationConsumer)
    {
        super.set(path, pathModificationConsumer);
    }

    @Override
    public void delete(@Nullable
    Consumer<String> pathModificationConsumer)
    {
        super.delete(pathModificationConsumer);
    }    

}
