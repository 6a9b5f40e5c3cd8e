import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.List;

import xyz.lanlevio.commons.exception.ImaniException;
import xyz.lanlevio.commons.nostr.relay.RelayListEventValidator;

/**
 * Validates a signed kind 10002 relay-list event read from a JSON file and prints its relay list.
 *
 * <p>Usage: {@code java ValidateRelayList.java <event.json> <authenticated-pubkey> [payload.json]}</p>
 */
public class ValidateRelayList {

    /**
     * Reads the event and optional payload, validates them and prints the relay list or the error.
     *
     * @param args event file, authenticated pubkey and an optional relay-list payload file
     * @throws Exception if a file cannot be read or parsed as JSON
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: ValidateRelayList <event.json> <authenticated-pubkey> [payload.json]");
            System.exit(2);
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode event = mapper.readTree(new File(args[0]));
        JsonNode payload = args.length > 2 ? mapper.readTree(new File(args[2])) : null;
        List<List<String>> tags = mapper.convertValue(event.get("tags"), new TypeReference<>() { });
        try {
            System.out.println(new RelayListEventValidator().validate(
                    args[1],
                    event.path("id").asText(null),
                    event.path("pubkey").asText(null),
                    event.path("created_at").asLong(),
                    event.path("kind").asInt(),
                    tags,
                    event.path("content").asText(null),
                    event.path("sig").asText(null),
                    payload).toMap());
        } catch (ImaniException e) {
            System.out.println(e);
            System.exit(1);
        }
    }
}
