/*
 * Stores the system-level MacOS PATH as a file with one entry per line. set turns each
 * File.pathSeparator into a newline and ensures a trailing newline, and query turns each newline
 * back into ':'.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.function.Consumer;

class MacOsSystemEnvVar implements ITypedMacOsEnvVar
{
    
    private final String systemPathsFile;

    MacOsSystemEnvVar(String systemPathsFile)
    {
        this.systemPathsFile = systemPathsFile;
    }

    @Override
    @Nonnull
    public String query()
    {
        // Newlines become ':' one for one, so a file holding "a\nb\n" reads back as "a:b:".
        return ScriptUtils.read(systemPathsFile).replace('\n', ':');
    }

    @Override
    public void set(String path, @Nullable
    Consumer<String> pathModificationConsumer)
    {
        // Trace: "a:b" becomes "a\nb" and then "a\nb\n" below. An empty value stays empty, and ":"
        // becomes "\n", which the next check clears to "".
        String transformedValue = path.replace(File.pathSeparator, "\n");
        if ((transformedValue.length() > 0) && !transformedValue.endsWith("\n"))
        {
            transformedValue = transformedValue + '\n';
        }

        // means input string is only the path-separator
        if ((transformedValue.length() == 1) && (transformedValue.charAt(0) == '\n'))
        {
            transformedValue = "";
        }

        // The file is overwritten with the whole list, so the argument must be the complete PATH.
        ScriptUtils.write(systemPathsFile, transformedValue, pathModificationConsumer);
    }

    @Override
    @VisibleForTesting
    public void delete(@Nullable
    Consumer<String> pathModificationConsumer)
    {
        ScriptUtils.deleteIfExists(systemPathsFile, pathModificationConsumer);
    }

}
