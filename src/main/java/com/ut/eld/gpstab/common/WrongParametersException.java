/*
 * Unchecked exception that carries only a message text.
 */
package com.ut.eld.gpstab.common;

public class WrongParametersException extends RuntimeException {
    public WrongParametersException(String text) {
        super(text);
    }
}
