package xyz.lanlevio.commons.exception;

import java.util.List;

/**
 * Thrown when domain validation fails.
 */
public class ValidationException extends ImaniException {

    private final List<String> violations;

    /**
     * Creates a validation exception with a single violation message.
     *
     * @param operation  the operation that failed validation
     * @param violation  the validation error message
     */
    public ValidationException(String operation, String violation) {
        // List.of throws NullPointerException for a null violation, before any message is built.
        this(operation, List.of(violation));
    }

    /**
     * Creates a validation exception with multiple violation messages.
     *
     * @param operation  the operation that failed validation
     * @param violations list of validation error messages
     */
    public ValidationException(String operation, List<String> violations) {
        // An empty list gives a message ending in ": " with no violations after it.
        super(operation, "VALIDATION_FAILED",
                "Validation failed for %s: %s".formatted(operation, String.join("; ", violations)));
        // The copy isolates later changes to the caller's list, and it rejects null elements even
        // though String.join has already rendered them.
        this.violations = List.copyOf(violations);
    }

    /**
     * Returns all validation violation messages.
     *
     * @return unmodifiable list of violation messages
     */
    public List<String> getViolations() {
        return violations;
    }
}
