/*
 * Unchecked exception that StudioEditor throws when its view rejects the file, and that
 * StudioEditorProvider catches.
 */
package com.elnovio.configcenter.editor;

public class StudioInvalidInputException extends RuntimeException {
    public StudioInvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }

    public StudioInvalidInputException(String message) {
        super(message);
    }
}
