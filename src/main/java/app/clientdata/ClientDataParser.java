package app.clientdata;

import json.JsonArrayCursor;
import json.JsonArrayMapper;

/**
 * parse Json data to ClientData bean.
 *
 */
public final class ClientDataParser implements JsonArrayMapper {
    @Override
    public final Object parse(final JsonArrayCursor cursor) {
        // Each call builds a new ClientData, which reads six values from the cursor.
        return new ClientData(cursor);
    }
}
