/*
 * Tests RelayListNormalizer on both of its inputs: a JSON payload with optional read and write
 * string arrays, and single relay URLs. It checks the canonical URL form and the exact messages
 * for malformed input.
 */
package xyz.lanlevio.commons.nostr.relay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RelayListNormalizerTest {

    private final RelayListNormalizer normalizer = new RelayListNormalizer();
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void payloadShapes() throws Exception {
        // A Java null and a JSON null literal both give an empty relay list.
        assertEquals(RelayListMetadata.empty(), normalizer.normalize((JsonNode) null));
        assertEquals(RelayListMetadata.empty(), normalizer.normalize(mapper.readTree("null")));
        // A missing write field gives an empty write list rather than an error.
        assertEquals(new RelayListMetadata(List.of("wss://a.example"), List.of()),
                normalizer.normalize(mapper.readTree("{\"read\":[\"wss://a.example\"]}")));
        Map<String, String> messages = Map.of(
                "[]", "Relay list payload must be a JSON object",
                "{\"read\":\"wss://a.example\"}", "Relay list field 'read' must be an array",
                "{\"write\":[1]}", "Relay list field 'write' must contain only strings");
        // Each malformed payload has its own message naming the field at fault.
        for (Map.Entry<String, String> bad : messages.entrySet()) {
            JsonNode payload = mapper.readTree(bad.getKey());
            assertEquals(bad.getValue(), assertThrows(RelayListNormalizationException.class,
                    () -> normalizer.normalize(payload)).getMessage());
        }
    }

    @Test
    void urlsTakeOneCanonicalForm() {
        // Surrounding spaces are trimmed, the scheme and host are lowercased, and both the default
        // wss port 443 and the trailing slash are dropped.
        assertEquals("wss://relay.example", normalizer.normalizeUrl(" WSS://Relay.EXAMPLE:443/ "));
        assertEquals("ws://relay.example", normalizer.normalizeUrl("ws://relay.example:80"));
        // A port is dropped only when it is the default for the scheme, and the case of the path
        // is kept.
        assertEquals("ws://relay.example:443/Nostr", normalizer.normalizeUrl("ws://relay.example:443/Nostr"));
        // Percent escapes pass through unchanged, neither decoded nor re-encoded.
        assertEquals("wss://relay.example/my%20relay?q=a%26b",
                normalizer.normalizeUrl("wss://relay.example/my%20relay?q=a%26b"));
        for (String bad : List.of(" ", "https://relay.example", "wss:///nostr", "wss://relay example")) {
            assertThrows(RelayListNormalizationException.class, () -> normalizer.normalizeUrl(bad));
        }
    }

    @Test
    void badUrlInListNamesSideAndUrl() {
        RelayListNormalizationException e = assertThrows(RelayListNormalizationException.class,
                () -> normalizer.normalize(List.of(), List.of("HTTP://X")));
        assertEquals("Invalid write relay URL 'HTTP://X': Relay URL scheme must be ws or wss", e.getMessage());
    }
}
