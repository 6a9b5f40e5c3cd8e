/*
 * Tests RelayListParser turning r tags into read and write lists: an unmarked tag goes to both
 * sides, and a read or write marker sends it to one. Tags with another name, or with no URL, are
 * skipped.
 */
package xyz.lanlevio.commons.nostr.relay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class RelayListParserTest {

    private final RelayListParser parser = new RelayListParser();

    @Test
    void markersChooseTheSideAndOtherTagsAreSkipped() {
        // The last tag normalizes to a URL already listed, so it is dropped and first-seen order
        // is kept.
        RelayListMetadata parsed = parser.parse(List.of(
                List.of("r", "wss://both.example"),
                List.of("r", "wss://read.example", "read"),
                List.of("r", "wss://write.example", "write"),
                List.of("p", "wss://ignored.example"),
                List.of("r"),
                List.of("r", "WSS://Both.Example:443/", "read")));
        assertEquals(List.of("wss://both.example", "wss://read.example"), parsed.read());
        assertEquals(List.of("wss://both.example", "wss://write.example"), parsed.write());
    }

    @Test
    void unknownMarkerThrowsAndNullTagsAreEmpty() {
        // Markers are matched case-sensitively, so Read throws.
        assertThrows(RelayListNormalizationException.class,
                () -> parser.parse(List.of(List.of("r", "wss://relay.example", "Read"))));
        assertEquals(RelayListMetadata.empty(), parser.parse(null));
    }
}
