// Stand-in for the app's backend: an API failure, sent as {"status_code":..,"message":..,"error":..}.
package backend;

/** A failed call: HTTP status, the app's numeric error code (api.md §0.3) and a message. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final int code;

    ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** Generic failure whose error code is the HTTP status (no clash with the app's codes 1..86). */
    static ApiError of(int status, String message) {
        return new ApiError(status, status, message);
    }

    static ApiError badRequest(String message) {
        return of(400, message);
    }

    static ApiError notFound(String message) {
        return of(404, message);
    }
}
