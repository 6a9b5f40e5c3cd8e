/*
 * Immutable pair of read and write relay URL lists; the constructor rejects null lists and copies
 * both, so equality compares contents in order and callers cannot change them afterwards.
 */
package xyz.lanlevio.commons.nostr.relay;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public record RelayListMetadata(List<String> read, List<String> write) {

    public RelayListMetadata {
        read = List.copyOf(Objects.requireNonNull(read, "read"));
        write = List.copyOf(Objects.requireNonNull(write, "write"));
    }

    public static RelayListMetadata empty() {
        return new RelayListMetadata(List.of(), List.of());
    }

    public boolean isEmpty() {
        return read.isEmpty() && write.isEmpty();
    }

    public Map<String, List<String>> toMap() {
        return Map.of("read", read, "write", write);
    }
}
