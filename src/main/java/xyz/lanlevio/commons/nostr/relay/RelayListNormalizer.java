/*
 * Turns relay lists given as metadata, two separate lists or a JSON object into one canonical form
 * so lists from different sources compare equal. Every entry point funnels into normalize(List,
 * List), which normalizes each side URL by URL and drops duplicates. normalizeUrl lowercases
 * scheme and host, accepts only ws and wss, drops default ports, a bare root path, user info and
 * fragment, and keeps the escaped path and query. Rejected input throws
 * RelayListNormalizationException.
 */
package xyz.lanlevio.commons.nostr.relay;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class RelayListNormalizer {

    public RelayListMetadata normalize(RelayListMetadata relayList) {
        Objects.requireNonNull(relayList, "relayList");
        return normalize(relayList.read(), relayList.write());
    }

    public RelayListMetadata normalize(List<String> readRelays, List<String> writeRelays) {
        return new RelayListMetadata(
                normalizeSide(readRelays, "read"),
                normalizeSide(writeRelays, "write"));
    }

    /**
     * Null and JSON null both mean no relays; fields other than read and write are ignored.
     */
    public RelayListMetadata normalize(JsonNode relayListNode) {
        if (relayListNode == null || relayListNode.isNull()) {
            return RelayListMetadata.empty();
        }
        if (!relayListNode.isObject()) {
            throw new RelayListNormalizationException("Relay list payload must be a JSON object");
        }
        return normalize(readArray(relayListNode, "read"), readArray(relayListNode, "write"));
    }

    public String normalizeUrl(String relayUrl) {
        if (relayUrl == null || relayUrl.isBlank()) {
            throw new RelayListNormalizationException("Relay URL cannot be blank");
        }
        try {
            URI parsed = new URI(relayUrl.trim()).normalize();
            String scheme = normalizeScheme(parsed.getScheme());
            String host = normalizeHost(parsed.getHost(), parsed.getRawAuthority());
            int port = normalizePort(scheme, parsed.getPort());
            String path = normalizePath(parsed.getRawPath());
            String query = parsed.getRawQuery();
            // The raw path and query are already escaped, so they are appended as they are; the
            // multi-argument constructor would quote each '%' again.
            return new URI(scheme, null, host, port, null, null, null) + path
                    + (query == null ? "" : "?" + query);
        } catch (URISyntaxException e) {
            throw new RelayListNormalizationException("Invalid relay URL: " + relayUrl, e);
        }
    }

    private List<String> normalizeSide(List<String> relayUrls, String side) {
        Set<String> deduplicated = new LinkedHashSet<>();
        if (relayUrls == null) {
            return List.of();
        }
        for (String relayUrl : relayUrls) {
            try {
                deduplicated.add(normalizeUrl(relayUrl));
            } catch (RelayListNormalizationException e) {
                throw new RelayListNormalizationException(
                        "Invalid " + side + " relay URL '" + relayUrl + "': " + e.getMessage(), e);
            }
        }
        return List.copyOf(deduplicated);
    }

    /**
     * A missing or null field counts as empty; every element must be a JSON string, so numbers or
     * nulls inside the array are rejected rather than coerced.
     */
    private List<String> readArray(JsonNode relayListNode, String fieldName) {
        JsonNode field = relayListNode.get(fieldName);
        if (field == null || field.isNull()) {
            return List.of();
        }
        if (!field.isArray()) {
            throw new RelayListNormalizationException("Relay list field '" + fieldName + "' must be an array");
        }
        List<String> values = new ArrayList<>();
        for (JsonNode element : field) {
            if (!element.isTextual()) {
                throw new RelayListNormalizationException("Relay list field '" + fieldName + "' must contain only strings");
            }
            values.add(element.asText());
        }
        return values;
    }

    private String normalizeScheme(String scheme) {
        if (scheme == null) {
            throw new RelayListNormalizationException("Relay URL must include a scheme");
        }
        String normalized = scheme.toLowerCase(Locale.ROOT);
        if (!"ws".equals(normalized) && !"wss".equals(normalized)) {
            throw new RelayListNormalizationException("Relay URL scheme must be ws or wss");
        }
        return normalized;
    }

    private String normalizeHost(String host, String authority) {
        String actualHost = host;
        // Registry-based authorities leave getHost() null; extract the host part by hand
        if (actualHost == null && authority != null) {
            int atIndex = authority.lastIndexOf('@');
            String hostPort = atIndex >= 0 ? authority.substring(atIndex + 1) : authority;
            int colonIndex = hostPort.lastIndexOf(':');
            actualHost = colonIndex >= 0 ? hostPort.substring(0, colonIndex) : hostPort;
        }
        if (actualHost == null || actualHost.isBlank()) {
            throw new RelayListNormalizationException("Relay URL must include a host");
        }
        return actualHost.toLowerCase(Locale.ROOT);
    }

    /**
     * -1 means no port; ws on 80 and wss on 443 also become -1 so explicit default ports equal
     * omitted ones, while ws on 443 keeps its port.
     */
    private int normalizePort(String scheme, int port) {
        if (port < 0) {
            return -1;
        }
        if ("ws".equals(scheme) && port == 80) {
            return -1;
        }
        if ("wss".equals(scheme) && port == 443) {
            return -1;
        }
        return port;
    }

    private String normalizePath(String rawPath) {
        if (rawPath == null || rawPath.isBlank() || "/".equals(rawPath)) {
            return "";
        }
        return rawPath;
    }
}
