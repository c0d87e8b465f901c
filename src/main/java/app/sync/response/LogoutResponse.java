package app.sync.response;

/**
 * The answer to log-out; the app reads nothing in it.
 */
public class LogoutResponse {
}
