/*
 * Tests Redactor's field-name check, its scrubbing of secrets embedded in free text and its
 * shortening of hex strings.
 */
package xyz.lanlevio.commons.redact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RedactorTest {

    @Test
    void sensitiveFieldNamesMatchWholeNamesInAnyCase() {
        assertEquals("[REDACTED]", Redactor.redactIfSensitive("Password", "hunter2"));
        // Names are matched whole and without regard to case: Password is sensitive, but userToken
        // is not, though it contains token.
        assertEquals("bob", Redactor.redactIfSensitive("userToken", "bob"));
        assertNull(Redactor.redactIfSensitive("token", null));
        assertTrue(Redactor.isSensitiveField("API_KEY"));
        assertFalse(Redactor.isSensitiveField("userToken"));
    }

    @Test
    void scrubRedactsEachSecretAndKeepsTheRest() {
        String nsec = "nsec1" + "qypq".repeat(14) + "qy";
        String text = "Authorization: Bearer abc.def {\"password\": \"hunter2\"} url?api_key=k42&x=1 "
                + "cashuAeyJ0b2tlbiI6W3 key " + nsec + " {\"authorization\": \"Bearer x\"} end";
        // Each secret is replaced by a label for its kind, while the surrounding text, the quotes
        // and the following query parameter stay; the whole Bearer credential is replaced, not
        // only the token.
        assertEquals("Authorization: [REDACTED:authorization] {\"password\": \"[REDACTED:credential]\"} "
                + "url?api_key=[REDACTED:credential]&x=1 [REDACTED:cashu_token] key [REDACTED:nsec] "
                + "{\"authorization\": \"[REDACTED:authorization]\"} end",
                Redactor.scrub(text));
    }

    @Test
    void truncateHexKeepsEightCharactersEachSide() {
        // A 64-character value becomes its first and last eight characters joined by three dots,
        // while a 16-character one is returned as is.
        assertEquals("01234567...89abcdef", Redactor.truncateHex("0123456789abcdef".repeat(4)));
        assertEquals("0123456789abcdef", Redactor.truncateHex("0123456789abcdef"));
    }
}
