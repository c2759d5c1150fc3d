/** Stand-in for the helper library's reported exception: a plain RuntimeException. */
package com.superapps.debug;

public class ReportedException extends RuntimeException {
    public ReportedException(String message) {
        super(message);
    }
}
