package com.britedor.model;

/**
 * What an analytics error event reports about a failed request: the requested URL, the HTTP status
 * code (or the client's negative error code) as text, and the error message from the body.
 */
public class ErrorEvent {

    private final String host;
    private final String statusCode;
    private final String message;

    public ErrorEvent(final String host, final String statusCode, final String message) {
        this.host = host;
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getHost() {
        return host;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
