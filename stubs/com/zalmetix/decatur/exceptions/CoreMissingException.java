/*
 * Stand-in for the decatur core engine: thrown where the core is missing.
 */
package com.zalmetix.decatur.exceptions;

public class CoreMissingException extends Exception {
    public CoreMissingException(String message) {
        super(message);
    }
}
