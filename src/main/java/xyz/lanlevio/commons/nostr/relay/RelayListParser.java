/*
 * Reads relay URLs from event tags: only tags with at least two elements whose first is 'r' count,
 * an unmarked tag adds its URL to both read and write, and a third element of read or write picks
 * one side. The collected lists are then normalized and deduplicated.
 */
package xyz.lanlevio.commons.nostr.relay;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RelayListParser {

    private final RelayListNormalizer normalizer;

    public RelayListParser() {
        this(new RelayListNormalizer());
    }

    public RelayListParser(RelayListNormalizer normalizer) {
        this.normalizer = Objects.requireNonNull(normalizer, "normalizer");
    }

    public RelayListMetadata parse(List<List<String>> tags) {
        if (tags == null || tags.isEmpty()) {
            return RelayListMetadata.empty();
        }
        List<String> readRelays = new ArrayList<>();
        List<String> writeRelays = new ArrayList<>();
        for (List<String> tag : tags) {
            if (tag == null || tag.size() < 2 || !"r".equals(tag.get(0))) {
                continue;
            }
            String relayUrl = tag.get(1);
            // An "r" tag without a marker applies to both read and write
            if (tag.size() == 2) {
                readRelays.add(relayUrl);
                writeRelays.add(relayUrl);
                continue;
            }
            // Markers match case-sensitively and elements after the third are ignored; any other
            // marker, such as 'READ', fails the whole parse.
            String marker = tag.get(2);
            if ("read".equals(marker)) {
                readRelays.add(relayUrl);
            } else if ("write".equals(marker)) {
                writeRelays.add(relayUrl);
            } else {
                throw new RelayListNormalizationException("Unsupported relay marker: " + marker);
            }
        }
        return normalizer.normalize(readRelays, writeRelays);
    }
}
