/*
 * Tests RelayListEventValidator against one fixed signed kind 10002 event. The valid inputs must
 * yield the normalized relay list, with or without a matching payload. Each fault case changes a
 * single input and must fail with the code of the check it breaks. An unknown tag marker is the
 * exception: it surfaces as RelayListNormalizationException rather than as a coded
 * RelayListValidationException.
 */
package xyz.lanlevio.commons.nostr.relay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RelayListEventValidatorTest {

    // A kind 10002 event signed once with Schnorr.sign; the same event as examples/sample-event.json.
    private static final String PUBKEY = "a06daec1c3ff23366e6bb0b9670fbb8e4ffd1bfbd7c6cd411ad71497442b94fa";
    private static final String ID = "79bd43ff03ad1d271c59a2e7992cab679d29572f4a580388e006f5521d2889dd";
    private static final String SIG = "2f04787c41c2a95ef5595de8328fa927c7c5fcb6f2eed6a102bb6d8e6e39e431"
            + "5e62df993a2b62445aaaad772d314d3cf8eca646fe79487d0a399ff67d5c2844";
    private static final long CREATED_AT = 1785542400L;
    private static final List<List<String>> TAGS = List.of(
            List.of("r", "wss://relay.damus.io"),
            List.of("r", "WSS://Nos.Lol:443/", "read"),
            List.of("r", "wss://relay.example.com/nostr", "write"));

    private static final RelayListMetadata EXPECTED = new RelayListMetadata(
            List.of("wss://relay.damus.io", "wss://nos.lol"),
            List.of("wss://relay.damus.io", "wss://relay.example.com/nostr"));

    private final RelayListEventValidator validator = new RelayListEventValidator();
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void validSignedEventReturnsNormalizedRelayList() throws Exception {
        assertEquals(EXPECTED, validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", SIG, null));
        // The trailing slash on relay.damus.io still matches, so the payload is normalized before
        // it is compared with the tags.
        JsonNode payload = mapper.readTree("{\"read\":[\"wss://relay.damus.io/\",\"wss://nos.lol\"],"
                + "\"write\":[\"wss://relay.damus.io\",\"wss://relay.example.com/nostr\"]}");
        assertEquals(EXPECTED, validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", SIG, payload));
    }

    @Test
    void eachFaultThrowsItsCode() throws Exception {
        // These are the same relays as the tags with the read order swapped, and this gives
        // RELAY_LIST_MISMATCH, so the comparison depends on order.
        JsonNode reordered = mapper.readTree("{\"read\":[\"wss://nos.lol\",\"wss://relay.damus.io\"],"
                + "\"write\":[\"wss://relay.damus.io\",\"wss://relay.example.com/nostr\"]}");
        String alteredSig = "3" + SIG.substring(1);
        // Any well-formed 64-character hex string other than PUBKEY works as a different
        // authenticated key.
        String otherPubkey = ID;

        assertCode("PUBKEY_MISMATCH",
                () -> validator.validate(otherPubkey, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", SIG, null));
        // Kind 3 here, and content hi below, would also change the event id, yet their own codes
        // are reported, so kind and content are checked before the id.
        assertCode("KIND_MISMATCH",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 3, TAGS, "", SIG, null));
        assertCode("CONTENT_NOT_EMPTY",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "hi", SIG, null));
        assertCode("RELAY_LIST_MISMATCH",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", SIG, reordered));
        // Changing created_at by one is enough to make the id derived from the fields differ from
        // ID.
        assertCode("EVENT_ID_MISMATCH",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT + 1, 10002, TAGS, "", SIG, null));
        assertCode("SIGNATURE_INVALID",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", alteredSig, null));
        // A signature that is not hex gets the same code as a wrong one.
        assertCode("SIGNATURE_INVALID",
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, TAGS, "", "zz" + SIG.substring(2), null));
    }

    @Test
    void unknownMarkerThrowsNormalizationException() {
        // Here the normalization exception is raised rather than an id mismatch, even though the
        // tags differ from the signed ones.
        List<List<String>> tags = List.of(List.of("r", "wss://relay.damus.io", "both"));
        assertThrows(RelayListNormalizationException.class,
                () -> validator.validate(PUBKEY, ID, PUBKEY, CREATED_AT, 10002, tags, "", SIG, null));
    }

    private static void assertCode(String code, Executable call) {
        assertEquals(code, assertThrows(RelayListValidationException.class, call).code());
    }
}
