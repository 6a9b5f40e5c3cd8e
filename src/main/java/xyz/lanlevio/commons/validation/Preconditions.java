package xyz.lanlevio.commons.validation;

import java.util.Collection;

import xyz.lanlevio.commons.exception.ValidationException;

/**
 * Reusable validation utilities that throw {@link ValidationException}
 * when preconditions are not met.
 *
 * <p>Provides a consistent validation vocabulary across the ecosystem.
 * Each method includes the operation name in the exception for
 * diagnostic context.</p>
 *
 * <p>Thread-safe (stateless utility).</p>
 *
 * @see ValidationException
 */
public final class Preconditions {

    private Preconditions() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Validate that a string is not null, empty, or blank (whitespace-only).
     *
     * @param value      string to check (nullable)
     * @param operation  operation name for diagnostic context
     * @param fieldName  field name for error message
     * @throws ValidationException if value is null, empty, or blank
     */
    public static void requireNonBlank(String value, String operation, String fieldName) {
        // isBlank also rejects whitespace-only strings such as "  ".
        if (value == null || value.isBlank()) {
            throw new ValidationException(operation,
                "%s must not be blank".formatted(fieldName));
        }
    }

    /**
     * Validate that an object is not null.
     *
     * @param value      object to check (nullable)
     * @param operation  operation name for diagnostic context
     * @param fieldName  field name for error message
     * @throws ValidationException if value is null
     */
    public static void requireNonNull(Object value, String operation, String fieldName) {
        if (value == null) {
            throw new ValidationException(operation,
                "%s must not be null".formatted(fieldName));
        }
    }

    /**
     * Validate that a collection is not null or empty.
     *
     * @param value      collection to check (nullable)
     * @param operation  operation name for diagnostic context
     * @param fieldName  field name for error message
     * @throws ValidationException if collection is null or empty
     */
    public static void requireNonEmpty(Collection<?> value, String operation, String fieldName) {
        // Null and empty collections both produce the same "must not be empty" message.
        if (value == null || value.isEmpty()) {
            throw new ValidationException(operation,
                "%s must not be empty".formatted(fieldName));
        }
    }

    /**
     * Validate that a numeric value is positive (greater than zero).
     *
     * @param value      numeric value to check
     * @param operation  operation name for diagnostic context
     * @param fieldName  field name for error message
     * @throws ValidationException if value is not positive
     */
    public static void requirePositive(long value, String operation, String fieldName) {
        // Zero is rejected along with negatives, and the message includes the offending value.
        if (value <= 0) {
            throw new ValidationException(operation,
                "%s must be positive, got: %d".formatted(fieldName, value));
        }
    }

    /**
     * Validate that a string is a non-blank hex string of a specific length.
     *
     * @param value      string to check (nullable)
     * @param expectedLength expected hex string length
     * @param operation  operation name for diagnostic context
     * @param fieldName  field name for error message
     * @throws ValidationException if value is null, blank, wrong length, or contains non-hex characters
     */
    public static void requireHexString(String value, int expectedLength, String operation, String fieldName) {
        // This runs first, so null raises ValidationException instead of a NullPointerException. A
        // blank value reports "must not be blank" rather than the hex message.
        requireNonBlank(value, operation, fieldName);
        // The regex needs the whole string to be hex and accepts either case. If expectedLength is
        // zero or negative, every value fails, because a blank one was already rejected.
        if (value.length() != expectedLength || !value.matches("[0-9a-fA-F]+")) {
            throw new ValidationException(operation,
                "%s must be a %d-character hex string".formatted(fieldName, expectedLength));
        }
    }
}
