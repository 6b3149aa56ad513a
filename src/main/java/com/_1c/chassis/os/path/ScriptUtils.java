package com._1c.chassis.os.path;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

/**
 * A set of utility methods to read/write scripts
 */
final class ScriptUtils {

    /**
     * Path script template
     */
    private static final String PATH_SCRIPT_RESOURCE = "path_script.sh.template";
    /**
     * Path script call clause template
     */
    private static final String PATH_SCRIPT_CALL_RESOURCE = "path_script_call.template";

    private ScriptUtils() {

    }

    /**
     * Parses the PATH script for value.
     *
     * @param wholeScriptContent script content
     * @return the PATH_1CE value
     */
    @Nonnull
    static String parsePathScript(String wholeScriptContent) {
        //parsing without running a regexp
        String[] lines = wholeScriptContent.split("\n");
        // Keeps the last line holding the tag, so with several tags the value line after the last
        // one is used.
        int lastGeneratedLine = -1;
        int lineIndex = 0;
        for (String line : lines) {
            if (line.contains("<1CE_INSTALLER_GENERATED>")) {
                lastGeneratedLine = lineIndex;
            }
            lineIndex++;
        }
        if (lastGeneratedLine == -1) {
            //not our script
            return "";
        }
        // At least one line must follow the value line, for example a closing tag line; otherwise
        // the script is treated as broken.
        if (lines.length <= lastGeneratedLine + 2) {
            //the script is corrupted
            return "";
        }
        final String prefix = "PATH_1CE=\"";
        final String pathLine = lines[lastGeneratedLine + 1];
        // The value line must start with PATH_1CE=" and end with a quote, for example
        // PATH_1CE="/opt/bin" yields /opt/bin.
        if (!(pathLine.startsWith(prefix) && pathLine.length() >= prefix.length() + 1 && pathLine.endsWith("\""))) {
            //the script is corrupted
            return "";
        }
        return pathLine.substring(prefix.length(), pathLine.length() - 1);
    }

    /**
     * Returns script content to set PATH environment variable.
     *
     * @param path to set
     * @return script content
     */
    @Nonnull
    static String makePathScript(String path) {
        String script = getResourceAsString(PATH_SCRIPT_RESOURCE);
        // Line endings are normalised so the generated script uses Unix newlines whatever the
        // resource was saved with.
        script = script.replace("\r\n", "\n");
        return script.replace("_PATH_PLACEHOLDER_", path);
    }

    /**
     * Returns script content include external script call in current script.
     *
     * @param callingScriptRef relative/absolute path to script to call from our script
     * @return script clause
     */
    @Nonnull
    static String makeScriptCallRef(String callingScriptRef) {
        String script = getResourceAsString(PATH_SCRIPT_CALL_RESOURCE);
        script = script.replace("\r\n", "\n");
        return script.replace("_EXTERNAL_SCRIPT_", callingScriptRef);
    }

    private static String getResourceAsString(String resourceName) {
        URL resource = ScriptUtils.class.getResource(resourceName);
        // A missing resource fails with IllegalArgumentException rather than
        // PathManagementException.
        Preconditions.checkArgument(resource != null, "Cannot read resource %s", resourceName);
        try {
            return Resources.toString(resource, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new PathManagementException(IMessagesList.Messages.cannotReadFrom(resource.toString()), e);
        }
    }

    /**
     * Returns content of a file as a string.
     *
     * @param file path to get content of
     * @return file content or empty string if no file found
     */
    @Nonnull
    static String read(String file) {
        Path path = Paths.get(file);
        // A missing file reads as empty, which lets callers create scripts that do not yet exist.
        if (!Files.exists(path)) {
            return "";
        }
        try {
            // Files over 10000 bytes are rejected before reading, so an unexpected large file is
            // never loaded or rewritten.
            if (Files.size(path) > 10000) {
                //scripts are not expected to be bigger than 10Kbs
                throw new PathManagementException(IMessagesList.Messages.cannotReadFromTooBigFile(path.toString()));
            }
            return com.google.common.io.Files.asCharSource(path.toFile(), StandardCharsets.UTF_8).read();
        } catch (IOException e) {
            throw new PathManagementException(IMessagesList.Messages.cannotReadFrom(file), e);
        }
    }

    /**
     * Writes content into a file.
     *
     * @param file file path to write
     * @param content content to write into a file
     * @param pathModificationConsumer consumer of changes in the path. Can be null
     */
    static void write(String file, String content, @Nullable final Consumer<String> pathModificationConsumer) {
        try {
            // The whole file is overwritten; the consumer is told only after a successful write.
            com.google.common.io.Files.asCharSink(Paths.get(file).toFile(), StandardCharsets.UTF_8).write(content);
            if (pathModificationConsumer != null) {
                pathModificationConsumer.accept(IMessagesList.Messages.fileModified(Paths.get(file).toAbsolutePath()));
            }
        } catch (IOException e) {
            throw new PathManagementException(IMessagesList.Messages.cannotWriteTo(file), e);
        }
    }

    /**
     * Converts relative path to user's home directory relative.
     *
     * @param relativePath with no leading slash - e.g. "file1.txt"
     * @return absolute path, e.g. "/home/user/file1.txt"
     */
    @Nonnull
    static String makePathRelativeToHome(String relativePath) {
        String home = System.getProperty("user.home");
        // Without a home property the current directory is used, so paths become relative such as
        // "./.profile".
        if (Strings.isNullOrEmpty(home)) {
            home = ".";
        }
        if (!home.endsWith("/")) {
            home = home + '/';
        }
        return home + relativePath;
    }

    /**
     * Removes the specified file if it exists
     *
     * @param file path of a file to remove
     * @param pathModificationConsumer consumer of changes in the path. Can be null
     */
    static void deleteIfExists(String file, @Nullable final Consumer<String> pathModificationConsumer) {
        try {
            Path path = Paths.get(file);
            Files.deleteIfExists(path);
            // The consumer is notified even when no file existed to delete.
            if (pathModificationConsumer != null) {
                pathModificationConsumer.accept(IMessagesList.Messages.fileRemoved(path.toAbsolutePath()));
            }
        } catch (IOException e) {
            throw new PathManagementException(IMessagesList.Messages.cannotWriteTo(file), e);
        }
    }
}
