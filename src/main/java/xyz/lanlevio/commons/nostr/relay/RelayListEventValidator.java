/*
 * Checks that a signed relay-list event (kind 10002) comes from the authenticated caller and is
 * authentic, then returns its relay list. validate runs identity, kind, empty-content,
 * tag-versus-payload, event-id and signature checks in that order and throws at the first that
 * fails. Tags go through the parser and the optional request payload through the normalizer, so
 * both are compared in the same normalized, deduplicated form.
 */
package xyz.lanlevio.commons.nostr.relay;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;

import nostr.crypto.schnorr.Schnorr;

public class RelayListEventValidator {

    private static final HexFormat HEX = HexFormat.of();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final RelayListParser parser;
    private final RelayListNormalizer normalizer;

    public RelayListEventValidator() {
        this(new RelayListParser(), new RelayListNormalizer());
    }

    public RelayListEventValidator(RelayListParser parser, RelayListNormalizer normalizer) {
        this.parser = Objects.requireNonNull(parser, "parser");
        this.normalizer = Objects.requireNonNull(normalizer, "normalizer");
    }

    /**
     * Returns the list parsed from the tags, not from requestRelayList; a malformed tag or payload
     * surfaces as RelayListNormalizationException rather than a validation exception.
     */
    public RelayListMetadata validate(
            String authenticatedPubkey,
            String eventId,
            String eventPubkey,
            long createdAt,
            int kind,
            List<List<String>> tags,
            String content,
            String sig,
            JsonNode requestRelayList) {

        // Objects.equals treats two nulls as equal, so a missing pubkey passes here and is
        // rejected later, when signature verification cannot parse it.
        requireEquals("PUBKEY_MISMATCH", authenticatedPubkey, eventPubkey,
                "Event pubkey does not match authenticated identity");
        if (kind != 10002) {
            throw new RelayListValidationException("KIND_MISMATCH",
                    "Relay list event must be kind 10002, got " + kind);
        }
        if (!"".equals(content)) {
            throw new RelayListValidationException("CONTENT_NOT_EMPTY",
                    "Relay list event content must be empty");
        }

        RelayListMetadata fromTags = parser.parse(tags);
        // Record equality compares lists in order, so the payload must name the same relays in the
        // same order after normalization; an absent or JSON-null payload skips this check.
        if (requestRelayList != null && !requestRelayList.isNull()) {
            RelayListMetadata fromRequest = normalizer.normalize(requestRelayList);
            if (!fromTags.equals(fromRequest)) {
                throw new RelayListValidationException("RELAY_LIST_MISMATCH",
                        "Relay list payload does not match signed relay tags");
            }
        }

        // The id is recomputed rather than trusted, and the signature is then checked against
        // eventId only after it has matched this hash.
        String recomputedId = recomputeEventId(eventPubkey, createdAt, kind, tags, content);
        requireEquals("EVENT_ID_MISMATCH", eventId, recomputedId,
                "Event id does not match the signed payload");

        if (!verifySchnorrSignature(eventId, eventPubkey, sig)) {
            throw new RelayListValidationException("SIGNATURE_INVALID",
                    "Schnorr signature verification failed");
        }
        return fromTags;
    }

    private void requireEquals(String code, String expected, String actual, String message) {
        if (!Objects.equals(expected, actual)) {
            throw new RelayListValidationException(code, message);
        }
    }

    private String recomputeEventId(String pubkey, long createdAt, int kind, List<List<String>> tags, String content) {
        try {
            // The NIP-01 id layout: 0, pubkey, created_at, kind, tags, content as a JSON array,
            // hashed with SHA-256 into 64 lowercase hex characters.
            Object[] eventArray = new Object[]{0, pubkey, createdAt, kind, tags, content};
            String serialized = MAPPER.writeValueAsString(eventArray);
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(serialized.getBytes(StandardCharsets.UTF_8));
            return HEX.formatHex(hash);
        } catch (JsonProcessingException e) {
            throw new RelayListValidationException("EVENT_ID_RECOMPUTE_FAILED",
                    "Failed to serialize relay-list event for id recomputation");
        } catch (Exception e) {
            throw new RelayListValidationException("EVENT_ID_RECOMPUTE_FAILED",
                    "Failed to recompute relay-list event id");
        }
    }

    private boolean verifySchnorrSignature(String eventId, String pubkey, String sig) {
        try {
            byte[] message = HEX.parseHex(eventId);
            byte[] publicKey = HEX.parseHex(pubkey);
            byte[] signature = HEX.parseHex(sig);
            // These lengths mean 64, 64 and 128 hex characters; Schnorr.verify runs only when all
            // three hold.
            return message.length == 32
                    && publicKey.length == 32
                    && signature.length == 64
                    && Schnorr.verify(message, publicKey, signature);
        } catch (RuntimeException e) {
            // Malformed hex or any runtime failure during verification counts as an invalid
            // signature instead of escaping.
            return false;
        }
    }
}
