package com.britedor.configuration;

/**
 * @description: This class holds API configuration settings.
 */
public class ApiConfiguration {

    /**
     * The base url of the API
     */
    public final String url;

    /**
     * The client id
     */
    public final String clientID;

    /**
     * The client secret
     */
    public final String clientSecret;

    /**
     * Whether or not to log api actions
     */
    public final boolean debug;

    /**
     * Constructor
     */
    private ApiConfiguration(final String url, final String clientID, final String clientSecret, final boolean debug) {
        this.url = url;
        this.clientID = clientID;
        this.clientSecret = clientSecret;
        this.debug = debug;
    }

    /**
     * Returns a new API configuration.
     */
    public static final ApiConfiguration getInstance() {
        // Every call builds a new instance, so callers never share one. The URL comes from the
        // "api.url" setting (a system property) when it is set; the client credentials are fixed
        // here, and debug logging is always off.
        return new ApiConfiguration(System.getProperty("api.url", "https://api.service.example"), "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", false);
    }
}
