/*
 * Unchecked exception declaring no message, fields or constructors of its own.
 */
package app.error;

public final class RequestException extends RuntimeException {
}
