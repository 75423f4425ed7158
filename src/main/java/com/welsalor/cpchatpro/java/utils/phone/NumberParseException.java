/*
 * Checked exception that PhoneNumberUtil.parse throws, keeping the library's own failure as its
 * cause.
 */
package com.welsalor.cpchatpro.java.utils.phone;

/**
 * Thrown when a text cannot be read as a phone number.
 */
public class NumberParseException extends Exception {
    public NumberParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
