/** Stand-in for the helper library's report exception: a plain RuntimeException. */
package com.superapps.exception;

public class ReportException extends RuntimeException {
    public ReportException(String message) {
        super(message);
    }
}
