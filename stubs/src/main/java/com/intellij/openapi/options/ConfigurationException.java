// Stand-in for the platform's error raised when settings can't be applied; carries a title for the message box.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    public static final String DEFAULT_TITLE = "Cannot Save Settings";

    private final String myTitle;

    public ConfigurationException(String message) {
        this(message, DEFAULT_TITLE);
    }

    public ConfigurationException(String message, String title) {
        super(message);
        myTitle = title;
    }

    public String getTitle() {
        return myTitle;
    }
}
