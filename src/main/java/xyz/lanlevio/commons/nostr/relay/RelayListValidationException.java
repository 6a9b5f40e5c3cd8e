/*
 * Validation failure under operation relay-list.validate; code() returns the failure type given as
 * code.
 */
package xyz.lanlevio.commons.nostr.relay;

import xyz.lanlevio.commons.exception.ImaniException;

public class RelayListValidationException extends ImaniException {

    public RelayListValidationException(String code, String message) {
        super("relay-list.validate", code, message);
    }

    public String code() {
        return getFailureType();
    }
}
