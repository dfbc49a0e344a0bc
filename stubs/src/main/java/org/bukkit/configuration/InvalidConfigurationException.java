// Stand-in for Bukkit's org.bukkit.configuration.InvalidConfigurationException.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    /**
     * Bukkit also has no-argument, message-only and cause-only constructors, and only this one
     * exists here.
     */
    public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}
