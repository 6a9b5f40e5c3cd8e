/*
 * Signals relay input that cannot be normalized, tagged with operation relay-list.normalize and
 * failure type NORMALIZATION_FAILED.
 */
package xyz.lanlevio.commons.nostr.relay;

import xyz.lanlevio.commons.exception.ImaniException;

public class RelayListNormalizationException extends ImaniException {

    public RelayListNormalizationException(String message) {
        super("relay-list.normalize", "NORMALIZATION_FAILED", message);
    }

    public RelayListNormalizationException(String message, Throwable cause) {
        super("relay-list.normalize", "NORMALIZATION_FAILED", message, cause);
    }
}
