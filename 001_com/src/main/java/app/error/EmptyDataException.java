/*
 * Unchecked exception with no message that PendingRequests signals to requests that have timed
 * out.
 */
package app.error;

public final class EmptyDataException extends RuntimeException {
}
