package xyz.lanlevio.commons.redact;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * Central redaction utility for scrubbing sensitive values from logs and error messages.
 *
 * <p>Thread-safe (stateless utility).</p>
 *
 * <h3>Patterned sensitive value redaction (scrub)</h3>
 * <p><b>Note:</b> These patterns are best-effort and may not cover all
 * possible formats or cases (e.g., new token schemes, non-ASCII prefixes,
 * or alternate Cashu encodings).</p>
 */
public final class Redactor {

    /** Default redaction token. */
    private static final String REDACTED = "[REDACTED]";
    /**
     * Always followed by a label and a closing bracket, giving for example "[REDACTED:nsec]".
     */
    private static final String REDACTED_PREFIX = "[REDACTED:";

    /** Fields that should be fully redacted (case-insensitive). */
    private static final Set<String> SENSITIVE_FIELD_NAMES = Set.of(
        "proof", "proofs", "token", "tokens",
        "secret", "secrets",
        "api_key", "apikey", "api-key", "x-api-key", "authorization",
        "auth_header", "authheader",
        "webhook_secret", "webhooksecret",
        "private_key", "privatekey", "privkey", "nsec",
        "password", "credential",
        "access_token", "accesstoken"
    );

    // Patterns for value-level redaction
    private static final Pattern CASHU_TOKEN_PATTERN = Pattern.compile("cashu[A-Za-z0-9_-]{10,}");
    /**
     * Exactly 58 lowercase letters or digits must follow "nsec1". There is no word boundary, so a
     * longer run has only its first 63 characters replaced.
     */
    private static final Pattern NSEC_PATTERN = Pattern.compile("nsec1[a-z0-9]{58}");
    /**
     * Group 1 keeps the key, any quote closing a quoted key, the separator and any opening quote, and
     * group 3 keeps the closing quote.
     * A Nostr, Bearer or Basic scheme word is consumed and dropped with the value, so
     * "Authorization: Bearer abc" becomes "Authorization: [REDACTED:authorization]".
     */
    private static final Pattern AUTHORIZATION_PATTERN = Pattern.compile(
        "(?i)(authorization\"?\\s*[:=]\\s*\"?)(?:(?:nostr|bearer|basic)\\s+)?([^\\s\",&;]+)(\"?)");
    private static final Pattern SENSITIVE_VALUE_PATTERN = Pattern.compile(
        "(?i)(\"?(?:x-api-key|api[_-]?key|webhook[_-]?secret|private[_-]?key|privkey"
            + "|access[_-]?token|password|credential)\"?\\s*[:=]\\s*\"?)([^\\s\",&;]+)(\"?)");

    private Redactor() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Redact a value if its field name is sensitive.
     *
     * @param fieldName field name to check (nullable)
     * @param value     value to possibly redact (nullable)
     * @return value if non-sensitive, "[REDACTED]" if sensitive, null if value was null
     */
    public static String redactIfSensitive(String fieldName, String value) {
        // A null value stays null even when the field name is sensitive.
        if (value == null) {
            return null;
        }
        // Only the whole lowercased name matches, so "userToken" is left unredacted.
        if (fieldName != null && SENSITIVE_FIELD_NAMES.contains(fieldName.toLowerCase())) {
            return REDACTED;
        }
        return value;
    }

    /**
     * Scrub sensitive patterns from a string.
     * Matches only known patterns (Cashu tokens, NSEC keys, Authorization headers,
     * and key-value pairs for API keys/secrets).
     *
     * @param text text to scrub (nullable)
     * @return scrubbed text, or null if input was null
     */
    public static String scrub(String text) {
        if (text == null) {
            return null;
        }
        String result = text;

        // Specific patterns first (order matters)
        result = AUTHORIZATION_PATTERN.matcher(result).replaceAll(
            "$1" + REDACTED_PREFIX + "authorization]$3");
        result = SENSITIVE_VALUE_PATTERN.matcher(result).replaceAll(
            "$1" + REDACTED_PREFIX + "credential]$3");
        result = CASHU_TOKEN_PATTERN.matcher(result).replaceAll(
            REDACTED_PREFIX + "cashu_token]");
        result = NSEC_PATTERN.matcher(result).replaceAll(
            REDACTED_PREFIX + "nsec]");

        return result;
    }

    /**
     * Truncate a hex string for safe display, showing only prefix and suffix.
     *
     * @param hexString hex string to truncate (nullable)
     * @return truncated string, or null if input was null
     */
    public static String truncateHex(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Strings of 16 or fewer characters are returned whole. A 64-character value becomes 8 +
        // "..." + 8 = 19 characters. The content is not checked to be hex.
        if (hexString.length() <= 16) {
            return hexString;
        }
        return hexString.substring(0, 8) + "..." + hexString.substring(hexString.length() - 8);
    }

    /**
     * Check if a field name is sensitive and should be fully redacted.
     *
     * @param fieldName field name to check
     * @return true if the field should be redacted
     */
    public static boolean isSensitiveField(String fieldName) {
        if (fieldName == null) {
            return false;
        }
        return SENSITIVE_FIELD_NAMES.contains(fieldName.toLowerCase());
    }
}
