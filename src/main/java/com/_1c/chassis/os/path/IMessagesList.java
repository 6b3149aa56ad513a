/*
 * Declares the localized message templates for the path package. LocalizableFactory.create builds
 * the shared Messages object, whose methods return the default text with the {0} and {1}
 * placeholders filled from their arguments; PathManagement passes the added and removed texts to a
 * caller's modification consumer.
 */
package com._1c.chassis.os.path;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

/**
 * List of all messages.
 * 
 * <p>
 * This interface is used with {@link LocalizableFactory#create(Class)}.
 */
@Localizable
interface IMessagesList
{
    /**
     * A single shared instance is created when the interface is first loaded, and callers reach
     * every message through it, as in IMessagesList.Messages.addedToUserPath(val).
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Cannot load native library {0}. Error: {1}")
    String cannotLoadNativeLibrary(String libName, String err);

    @DefaultString("Cannot query Windows registry value. Error: {0}")
    String cannotQueryRegValue(String err);
    
    @DefaultString("Cannot set Windows registry value. Error: {0}")
    String cannotSetRegValue(String err);
    
    @DefaultString("Cannot notify external processes about environment change. Error: {0}")
    String cannotNotifyOfEnvironmentChange(String err);
    
    @DefaultString("Cannot write to {0}.")
    String cannotWriteTo(String path);
    
    @DefaultString("Cannot read from {0}.")
    String cannotReadFrom(String path);

    @DefaultString("Cannot read from {0}. Error: file is too big")
    String cannotReadFromTooBigFile(String path);
    
    /**
     * Takes a Path rather than a String, so {0} is filled from the Path object itself.
     */
    @DefaultString("File \"{0}\" modified.")
    String fileModified(Path path);
    
    @DefaultString("File \"{0}\" removed.")
    String fileRemoved(Path path);
    
    /**
     * Reports the path string given to the String overload of add; the Path overload passes its
     * absolute, normalized form.
     */
    @DefaultString("\"{0}\" added to system PATH.")
    String addedToSystemPath(String path);
    
    /**
     * Receives the same string that add wrote into the value, as described for addedToSystemPath.
     */
    @DefaultString("\"{0}\" added to user PATH.")
    String addedToUserPath(String path);

    /**
     * Receives the path string given to remove(String); the Path overload passes its absolute,
     * normalized form.
     */
    @DefaultString("\"{0}\" removed from system PATH.")
    String removedFromSystemPath(String path);
    
    @DefaultString("\"{0}\" removed from user PATH.")
    String removedFromUserPath(String path);
    
}
