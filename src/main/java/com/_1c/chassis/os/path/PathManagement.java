/*
 * Implements IPathManagement over one IOsVar backend. Every read goes through osParam.query; every
 * change builds the complete new PATH string here and hands it to osParam.set. The private
 * isRegistered(String, String) finds the first whole-entry match as a StringView span, or null.
 * add appends only when there is no match, remove cuts the matched span out, and the Path
 * overloads convert to an absolute, normalized string first. After set returns, the optional
 * consumer also receives a localized added or removed message.
 */
package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.jcip.annotations.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform independent {@link IPathManagement} implementation
 */
@NotThreadSafe
final class PathManagement implements IPathManagement
{ 

    /**
     * Not used yet.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PathManagement.class);
    
    /**
     * The single backend, chosen by the factory methods and never null because the constructor
     * checks it.
     */
    private final IOsVar osParam;
    
    private PathManagement(IOsVar p)
    {
        Preconditions.checkArgument(p != null, "osParam must not be null");
        osParam = p;
    }

    @Nonnull
    static IPathManagement createLinuxPathManagementService()
    {
        return new PathManagement(new LinuxPathService());
    }

    @Nonnull
    static IPathManagement createWindowsPathManagementService()
    {
        // The Windows backend is initialized inside the factory before it is wrapped, so callers
        // never call initialize themselves.
        WindowsPathService s = new WindowsPathService();
        s.initialize();
        return new PathManagement(s);
    }

    @Nonnull
    static IPathManagement createWindowsPathManagementService(Path windowsDllPath)
    {
        Preconditions.checkArgument(windowsDllPath != null, "windowsDllPath must not be null");
        WindowsPathService s = new WindowsPathService();
        s.initialize(windowsDllPath);
        return new PathManagement(s);
    }

    @Nonnull
    static IPathManagement createMacOsPathManagementService()
    {
        return new PathManagement(new MacOsPathService());
    }
    
    /**
     * Lets any IOsVar implementation be plugged in in place of the platform services.
     */
    @Nonnull
    static IPathManagement createCustomPathManagementService(IOsVar p)
    {
        Preconditions.checkArgument(p != null, "p must not be null");
        return new PathManagement(p);
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public String get(PathType type)
    {
        return osParam.query(type);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(Path val, PathType type, @Nullable Consumer<String> pathModificationConsumer)
    {
        Preconditions.checkArgument(val != null, "val must not be null");
        // Relative paths resolve against the working directory and "." or ".." segments collapse,
        // so "bin" under /opt/app becomes "/opt/app/bin".
        final String p = val.toAbsolutePath().normalize().toString();
        return add(p, type, pathModificationConsumer);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(String val, PathType type, @Nullable Consumer<String> pathModificationConsumer) {
        Preconditions.checkArgument(type != null, "type must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(val), "val must not be null or empty");
        final String cur = osParam.query(type);
        // Uses whole-entry matching, so "b" does not count as present in "ab:c", and a duplicate
        // leaves the value unwritten.
        if (isRegistered(val, cur) == null) {
            // A separator is inserted only between a non-empty value and the new entry. With ':'
            // as separator, "" gives "b", "a" gives "a:b", and "a:" gives "a:b".
            String newVal = cur + ((cur.length() > 0) && !cur.endsWith(File.pathSeparator) ? File.pathSeparatorChar : "") + val; 
            if (!newVal.isEmpty()) {
                // Keeps the stored value from ending in a slash, so "a:/opt/" is written as
                // "a:/opt/:".
                if (endsWithSlash(newVal)) {
                    newVal = newVal + File.pathSeparatorChar;
                }
            }
            // The message is sent only after set returns; if set throws, the consumer gets no
            // added message.
            osParam.set(newVal, type, pathModificationConsumer);
            if (pathModificationConsumer != null) {
                if(type == PathType.SYSTEM) {
                    pathModificationConsumer.accept(IMessagesList.Messages.addedToSystemPath(val));
                } else {
                    pathModificationConsumer.accept(IMessagesList.Messages.addedToUserPath(val));
                }
            }
            return true;
        }
        else
        {
             return false;
        }
    }
    
    @Override
    public boolean isRegistered(Path path, PathType type) {
        Preconditions.checkArgument(path != null, "path must not be null");
        final String p = path.toAbsolutePath().normalize().toString();
        return isRegistered(p, type);
    }

   
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRegistered(String path, PathType type) {
        Preconditions.checkArgument(type != null, "type must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(path), "val must not be null or empty");
        final String cur = this.get(type);
        return (isRegistered(path, cur) != null);
    }
     

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Path path, PathType type, @Nullable Consumer<String> pathModificationConsumer) {
        Preconditions.checkArgument(path != null, "path must not be null");
        final String p = path.toAbsolutePath().normalize().toString();
        return remove(p, type, pathModificationConsumer);
    }
    
     /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(String path, PathType type, @Nullable Consumer<String> pathModificationConsumer) {
        Preconditions.checkArgument(type != null, "type must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(path), "val must not be null or empty");
        String newVal;
        final String cur = osParam.query(type);
        // A null span means the entry is absent, so nothing is written and no message is sent.
        final StringView sv = isRegistered(path, cur);
        if (sv == null) {
            return false;
        }
        if (sv.isAtStartOfBaseString()) {
            // The end index points at the following separator, so that separator is dropped too,
            // e.g. "a:b" minus "a" gives "b", and "a" minus "a" gives "".
            newVal = cur.substring(Math.min(sv.getEndIndexExclusive() + 1, cur.length())); 
        } else if (sv.isAtEndOfBaseString()) {
            // the separator before the removed entry is kept
            newVal = cur.substring(0, sv.getStartIndexInclusive());
        } else  {    
             // Middle entry: the separator after it is dropped, so removing "b" from "a:b:c" (span
             // 2..3) gives "a:" + "c" = "a:c".
             newVal = cur.substring(0, sv.getStartIndexInclusive()) 
                    + cur.substring(sv.getEndIndexExclusive() + 1, cur.length()); 
        } 
        // Applies the same trailing-slash rule as add, so the result never ends in a slash.
        if (!newVal.isEmpty()) {
            if (endsWithSlash(newVal)) {
                newVal = newVal + File.pathSeparatorChar;
            }
        }
        osParam.set(newVal, type, pathModificationConsumer);
        if (pathModificationConsumer != null) {
            if(type == PathType.SYSTEM) {
                pathModificationConsumer.accept(IMessagesList.Messages.removedFromSystemPath(path));
            } else {
                pathModificationConsumer.accept(IMessagesList.Messages.removedFromUserPath(path));
            }
        }
        return true;
    }

    /**
     * Strips one trailing slash from the search string, then scans its occurrences left to right.
     * Each occurrence is widened over one slash that follows it in cur, and it is kept only if it
     * starts at index 0 or after a separator and ends at the end of cur or before one. An empty
     * cur returns null at once.
     */
    private StringView isRegistered(String pathToFind, String cur) {
        String path = pathToFind;
        // "/opt/" is searched as "/opt", so it matches both a "/opt" and a "/opt/" entry.
        if (endsWithSlash(path)) {
            path = path.substring(0, path.length() - 1);
        }
        int st;
        int en;

        // After a rejected occurrence the scan resumes just past it. For cur "/opt2:/opt" and
        // "/opt", the first hit (0..4) is followed by '2' and is rejected; the next hit is 6..10,
        // preceded by ':' and ending at the end of cur, so it is accepted.
        for (int from = 0; (from < cur.length());from = en + 1) {
            st = cur.indexOf(path, from); //inclusive
            if (st == -1) {
                return null;
            }
            en = Math.min(st + path.length(), cur.length()) ; // exclusive
            if ((en < (cur.length())) 
                    && !endsWithSlash(path) && charAtIsSlash(cur, en)) { 
                en++; // the match is a directory, include its trailing slash
            }
            
            // the match must be a whole PATH entry
            final boolean found = (st >= 0) && ((st == 0) || (cur.charAt(st - 1) == File.pathSeparatorChar))
                    && ((cur.length() == en) || (cur.charAt(en) == File.pathSeparatorChar));
            if (found) {
                // The span is start-inclusive and end-exclusive and includes any trailing slash.
                // For cur "/x:/opt/" and "/opt", it is 3..8 with base length 8.
                return new StringView(st, en, cur.length());
            } 
        }
        return null;
            
    }

    /**
     * Treats both '\\' and '/' as slashes whatever the platform.
     */
    private static boolean charAtIsSlash(String s, int i) {
        final char c = s.charAt(i);
        return (c == '\\' || c == '/');
    }

    
    /**
     * An empty string does not end with a slash, so it returns false.
     */
    private static boolean endsWithSlash(String s) {
       return s.endsWith("\\") || s.endsWith("/");
    }
    
}
