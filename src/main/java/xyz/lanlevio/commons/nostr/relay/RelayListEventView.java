/*
 * Bundles a relay list with its event's id and update time.
 */
package xyz.lanlevio.commons.nostr.relay;

public record RelayListEventView(
        RelayListMetadata relayList,
        String eventId,
        Long updatedAt) {
}
