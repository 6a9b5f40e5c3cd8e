/*
 * Tests that each Preconditions check passes valid input and otherwise throws a
 * ValidationException. The exception carries the operation name, the VALIDATION_FAILED failure
 * type and a single violation message built from the field name.
 */
package xyz.lanlevio.commons.validation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import xyz.lanlevio.commons.exception.ValidationException;

class PreconditionsTest {

    @Test
    void eachCheckPassesGoodInputAndRejectsBadInput() {
        assertDoesNotThrow(() -> {
            Preconditions.requireNonBlank("x", "save", "name");
            Preconditions.requireNonNull(0, "save", "name");
            Preconditions.requireNonEmpty(List.of(1), "save", "items");
            Preconditions.requirePositive(1, "save", "count");
            Preconditions.requireHexString("0aF9", 4, "save", "id");
        });
        // A string of only whitespace counts as blank.
        assertViolation("name must not be blank", () -> Preconditions.requireNonBlank("  ", "save", "name"));
        assertViolation("name must not be null", () -> Preconditions.requireNonNull(null, "save", "name"));
        assertViolation("items must not be empty", () -> Preconditions.requireNonEmpty(List.of(), "save", "items"));
        // Zero is not positive, and the message reports the rejected value.
        assertViolation("count must be positive, got: 0", () -> Preconditions.requirePositive(0, "save", "count"));
        // A non-hex character and a wrong length give the same message, while null fails with the
        // blank message instead.
        assertViolation("id must be a 4-character hex string",
                () -> Preconditions.requireHexString("0aG9", 4, "save", "id"));
        assertViolation("id must be a 4-character hex string",
                () -> Preconditions.requireHexString("0a", 4, "save", "id"));
        assertViolation("id must not be blank", () -> Preconditions.requireHexString(null, 4, "save", "id"));
    }

    @Test
    void toStringNamesOperationAndFailureType() {
        ValidationException e = assertThrows(ValidationException.class,
                () -> Preconditions.requireNonNull(null, "save", "x"));
        // toString puts the operation and failure type in brackets before the message, and the
        // message prefixes the violation with the operation.
        assertEquals("ValidationException[operation=save, failureType=VALIDATION_FAILED]: "
                + "Validation failed for save: x must not be null", e.toString());
    }

    /**
     * Every check here is called with operation save, so the helper fixes that value and expects
     * exactly one violation.
     */
    private static void assertViolation(String violation, Executable check) {
        ValidationException e = assertThrows(ValidationException.class, check);
        assertEquals("save", e.getOperation());
        assertEquals("VALIDATION_FAILED", e.getFailureType());
        assertEquals(List.of(violation), e.getViolations());
    }
}
