package app.clientdata;

import org.json.JSONException;

import com.vivo.remoteassistant.utils.LogUtil;
import json.JsonArrayCursor;
import json.JsonArrayMapper;

/**
 * Client data read from a JSON array.
 *
 */
public final class ClientData {
    /** parser instance. */
    public static final JsonArrayMapper<ClientData> PARSER = new ClientDataParser();

    // Device name.
    public String deviceName;
    // Client type.
    public int type;
    // Timestamp of this client info.
    public long timestamp;
    // Screen width.
    public int width;
    // Screen height.
    public int height;
    //screen rotation
    public int rotation;

    /** Constructor for class ClientData. */
    public ClientData(final JsonArrayCursor cursor) {
        // Values are read in fixed array order. On a JSONException the error is only logged, so
        // later fields keep their defaults (null or 0).
        try {
            deviceName = cursor.readString();
            type = cursor.readInt();
            timestamp = cursor.readLong();
            this.width = cursor.readInt();
            this.height = cursor.readInt();
            rotation = cursor.readInt();
        } catch (JSONException e) {
            LogUtil.logError("CFToClientDS", "", e);
        }
    }

    public final int getType() {
        return type;
    }

    public final int getWidth() {
        return width;
    }
}
