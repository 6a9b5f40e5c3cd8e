package xyz.lanlevio.commons.exception;

/**
 * Base runtime exception for imani-commons modules.
 * <p>
 * Provides structured error context with the originating operation and
 * a specific failure type for programmatic error handling.
 */
public class ImaniException extends RuntimeException {

    /**
     * Both fields are stored as given; neither constructor checks for null, so toString can print
     * "null" for either.
     */
    private final String operation;
    private final String failureType;

    /**
     * Creates an exception with operation context, failure type, and message.
     *
     * @param operation   the operation that failed
     * @param failureType a short machine-readable failure code
     * @param message     human-readable error description
     */
    public ImaniException(String operation, String failureType, String message) {
        super(message);
        this.operation = operation;
        this.failureType = failureType;
    }

    /**
     * Creates an exception with operation context, failure type, message, and cause.
     *
     * @param operation   the operation that failed
     * @param failureType a short machine-readable failure code
     * @param message     human-readable error description
     * @param cause       the underlying cause
     */
    public ImaniException(String operation, String failureType, String message, Throwable cause) {
        super(message, cause);
        this.operation = operation;
        this.failureType = failureType;
    }

    /**
     * Returns the operation that failed.
     *
     * @return the operation identifier
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Returns the machine-readable failure type code.
     *
     * @return the failure type code
     */
    public String getFailureType() {
        return failureType;
    }

    /**
     * The format uses the runtime subclass name, e.g. "ValidationException[operation=save,
     * failureType=VALIDATION_FAILED]: Validation failed for save: x".
     */
    @Override
    public String toString() {
        return "%s[operation=%s, failureType=%s]: %s"
                .formatted(getClass().getSimpleName(), operation, failureType, getMessage());
    }
}
