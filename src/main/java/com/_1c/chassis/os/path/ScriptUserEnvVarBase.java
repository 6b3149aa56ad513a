package com._1c.chassis.os.path;

import static com._1c.chassis.os.path.ScriptUtils.deleteIfExists;
import static com._1c.chassis.os.path.ScriptUtils.makePathRelativeToHome;
import static com._1c.chassis.os.path.ScriptUtils.makePathScript;
import static com._1c.chassis.os.path.ScriptUtils.makeScriptCallRef;
import static com._1c.chassis.os.path.ScriptUtils.parsePathScript;
import static com._1c.chassis.os.path.ScriptUtils.read;
import static com._1c.chassis.os.path.ScriptUtils.write;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Consumer;

/**
 * Sets user environment variable value by modifying script files located in user's home directory.
 * <p/>
 * The value is stored in an installer-generated script. To apply the value to the program environment,
 * a block inside <i>1CE_INSTALLER_GENERATED</i> tags calling that script is added
 * to the login and non-login shell scripts located in user's home directory.
 */
class ScriptUserEnvVarBase {

    /**
     * Installer-generated script storing the variable value, relative to user's home directory.
     */
    protected final String installerScript;
    /**
     * Shell script called upon login, relative to user's home directory.
     */
    protected final String loginShellScript;
    /**
     * Shell script called for non-login shells, relative to user's home directory.
     */
    protected final String nonLoginShellScript;

    /**
     * Constructor for use in subclasses.
     *
     * @param installerScript internal installer script
     * @param loginShellScript login shell script
     * @param nonLoginShellScript non-login shell script
     */
    ScriptUserEnvVarBase(String installerScript, String loginShellScript, String nonLoginShellScript) {
        this.installerScript = installerScript;
        this.loginShellScript = loginShellScript;
        this.nonLoginShellScript = nonLoginShellScript;
    }

    /**
     * Returns user environment variable value stored in the installer script.
     *
     * @return the value of a environment variable
     * @throws PathManagementException if I/O exception occurs
     */
    @Nonnull
    protected String query() {
        final String out = read(makePathRelativeToHome(installerScript));
        return parsePathScript(out);
    }

    /**
     * Sets new environment variable value.
     *
     * @param value new environment variable value
     * @param pathModificationConsumer consumer of changes in the path. Can be null
     * @throws PathManagementException if I/O exception occurs
     */
    protected void set(String value, @Nullable final Consumer<String> pathModificationConsumer) {
        // The installer script is written before the shell scripts so a reference added to them
        // always points at an existing file holding the new value.
        String pathToPathStorage = makePathRelativeToHome(installerScript);
        write(pathToPathStorage, makePathScript(value), pathModificationConsumer);
        pathToPathStorage = makePathRelativeToHome(loginShellScript);
        String scriptContent = read(pathToPathStorage);
        // A missing login script reads as empty, so the reference block is appended to an empty
        // string and the file is created.
        write(pathToPathStorage, addRefToScript(scriptContent, installerScript), pathModificationConsumer);
        pathToPathStorage = makePathRelativeToHome(nonLoginShellScript);
        scriptContent = read(pathToPathStorage);
        write(pathToPathStorage, addRefToScript(scriptContent, installerScript), pathModificationConsumer);
    }

    /**
     * Removes the environment variable reference from scripts.
     *
     * @param pathModificationConsumer consumer of changes in the path. Can be null
     * @throws PathManagementException if I/O exception occurs
     */
    @VisibleForTesting
    protected void delete(@Nullable final Consumer<String> pathModificationConsumer) {
        // Shell scripts are cleaned before the installer script is removed, so no shell script is
        // left sourcing a deleted file.
        String pathToPathStorage = makePathRelativeToHome(loginShellScript);
        String out = read(pathToPathStorage);
        String newContent = deleteRefFromScript(out);
        write(pathToPathStorage, newContent, pathModificationConsumer);

        pathToPathStorage = makePathRelativeToHome(nonLoginShellScript);
        out = read(pathToPathStorage);
        newContent = deleteRefFromScript(out);
        write(pathToPathStorage, newContent, pathModificationConsumer);
        //delete internal script
        deleteIfExists(makePathRelativeToHome(installerScript), pathModificationConsumer);
    }

    /**
     * Adds a line referencing externally supplied script to the script content specified in the argument.
     * The line is placed inside tags. See {@link ScriptUserEnvVarBase} for details.
     *
     * @param scriptContent to add a source code to
     * @param scriptRef script reference to add
     * @return new content adjusted with relevant lines inserted
     */
    @VisibleForTesting
    String addRefToScript(String scriptContent, String scriptRef) {
        // When a generated block with a source line already exists, only the sourced path is
        // replaced, so repeated calls never add a second block.
        final StringView sourcePos = findSource(scriptContent);
        //start insertion
        StringBuilder out = new StringBuilder(scriptContent.length() + 350);
        if (sourcePos == null) {
            // no source was previously written. append a new one
            out.append(scriptContent).append('\n');
            out.append(makeScriptCallRef(scriptRef));
        } else {
            //found it. simplest way - replace the sourced script reference
            out.append(scriptContent.substring(0, sourcePos.getStartIndexInclusive()));
            out.append(scriptRef);
            out.append(scriptContent.substring(sourcePos.getEndIndexExclusive(), sourcePos.getBaseStringLength()));
        }
        return out.toString();
    }

    /**
     * Removes the generated block plus up to two "# WARNING!!!" lines just above it; content
     * without the opening tag is returned unchanged.
     */
    @VisibleForTesting
    String deleteRefFromScript(String out) {
        //remove the generated content if found
        StringView block = findScriptRefBlock(out);
        if (block == null) {
            // no source was previously written. Do nothing
            return out;
        }
        StringBuilder ret = new StringBuilder(out.length());
        // The newline before the first removed line is kept when the block ran into a warning
        // line, because the view starts at that line break.
        ret.append(out.substring(0, block.getStartIndexInclusive()));
        ret.append(out.substring(block.getEndIndexExclusive(), block.getBaseStringLength()));
        return ret.toString();
    }

    /**
     * Returns the span of the sourced path inside the generated section, or null when the opening
     * tag, a later "source " or a later closing tag is missing.
     */
    @Nullable
    private StringView findSource(String script) {
        // 1. Lookup for <1CE_INSTALLER_GENERATED> section in script
        int installerSectionStart = script.indexOf("<1CE_INSTALLER_GENERATED>");
        if (installerSectionStart == -1) {
            return null;
        }

        // 2. Lookup for 'source' command inside the section
        int sourceStart = script.indexOf("source ", installerSectionStart + "<1CE_INSTALLER_GENERATED>".length());
        if (sourceStart == -1) {
            return null;
        }

        // 3. The value spans from after 'source ' up to the end of the line
        int sourceValueStart = sourceStart + "source ".length();
        // If no newline follows, this is -1 and the view's end would be invalid for substring.
        int sourceValueEnd = script.indexOf('\n', sourceValueStart);
        // 4. Check there is a closing tag </1CE_INSTALLER_GENERATED> to match
        int sourceBlockEnd = script.indexOf("</1CE_INSTALLER_GENERATED>", sourceStart);
        // The closing tag must come after the source command, so a "source " found past the
        // section is accepted only if a closing tag follows it.
        if (sourceBlockEnd > 0) {
            return new StringView(sourceValueStart, sourceValueEnd, script.length());
        }

        return null;
    }

    /**
     * Finds the substring between <1CE_INSTALLER_GENERATED> tags
     */
    @Nullable
    private StringView findScriptRefBlock(String script) {

        // 1. Lookup for <1CE_INSTALLER_GENERATED> section in script
        int st = script.indexOf("# <1CE_INSTALLER_GENERATED>");
        if (st == -1) {
            return null;
        }
        //extend to </1CE_INSTALLER_GENERATED> if present
        int en = st + "# <1CE_INSTALLER_GENERATED>".length();
        // find pattern '# WARNING!!! at previous 2 lines
        int warning2Start = searchPatternInPreviousLine(script, st - 1, "# WARNING!!!");
        // Each step moves one line up, so at most two consecutive warning lines directly above the
        // tag are included.
        st = warning2Start == -1 ? st : warning2Start;
        int warning1Start = searchPatternInPreviousLine(script, st - 1, "# WARNING!!!");
        st = warning1Start == -1 ? st : warning1Start;
        //extend end up to </1CE_INSTALLER_GENERATED>
        int closeSt = script.indexOf("</1CE_INSTALLER_GENERATED>");
        en = closeSt == -1 ? en : closeSt + "</1CE_INSTALLER_GENERATED>".length();
        return new StringView(st, en, script.length());
    }

    /**
     * Lookup pattern in previous lines from curLineStart position.
     * Parse up to '\n' from base and then compare pattern with string at index + 1.
     * Comparison end if pattern ended (success) or at end of string (failed).
     *
     * @param script script to search in content
     * @param curLineStart starting position of line at which looking for pattern in previous line
     * @param pattern the string to search for as a pattern
     * @return index of the line break preceding the pattern, 0 if the pattern is at the start of the script,
     * or -1 if the pattern is not found
     */
    private int searchPatternInPreviousLine(String script, int curLineStart, String pattern) {
        // Walks back to the nearest newline before curLineStart; the line after that newline is
        // the one tested against the pattern.
        for (int i = curLineStart - 1; i >= 0; --i) {
            if (script.charAt(i) == '\n') {
                return startsWith(script, i + 1, pattern) ? i : -1;
            }
        }
        // Reached only when no newline precedes, so the line tested is the first line of the
        // script.
        return startsWith(script, 0, pattern) ? 0 : -1;
    }

    /**
     * Compares pattern with the substring in src started at pos.
     *
     * @param src to compare with pattern
     * @param pos to start comparison at in base
     * @param pattern to compare src substring with
     * @return true if pattern equals for pattern.length characters in src starting from pos, false otherwise
     */
    private boolean startsWith(String src, int pos, final String pattern) {
        final int patternLen = pattern.length();
        final int srcLen = src.length();
        int patternIndex = 0, srcIndex = pos;
        // Stops at the end of src, so a pattern cut off by the end of the string counts as a
        // mismatch.
        while (patternIndex < patternLen && srcIndex < srcLen) {
            if (src.charAt(srcIndex++) != pattern.charAt(patternIndex++)) {
                return false;
            }
        }
        return (patternIndex == patternLen);
    }
}
