package json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sequential reader and writer over a JSONArray. Reads advance index. Writes append but never
 * update length, which is fixed at construction, so written values cannot be read back.
 */
public final class JsonArrayCursor {
    public JSONArray array;
    public int index;
    public int length;

    public JsonArrayCursor() {
        this.index = 0;
        this.length = 0;
        this.array = new JSONArray();
    }

    public JsonArrayCursor(String json) throws JSONException {
        this.index = 0;
        this.array = new JSONArray(json);
        this.index = 0;
        this.length = this.array.length();
    }

    // 读取整数
    public final int readInt() throws JSONException {
        // Past the end, reads return 0 or null instead of throwing. An element of the wrong type
        // still throws JSONException.
        return index < length ? array.getInt(index++) : 0;
    }

    public final void writeInt(int value) { array.put(value); }
    public final void writeString(String value) { array.put(value);}

    // 读取长整数
    public final long readLong() throws JSONException {
        return index < length ? array.getLong(index++) : 0;
    }

    // 读取字符串
    public final String readString() throws JSONException {
        return index < length ? array.getString(index++) : null;
    }

    public final String toJsonString() { return this.array != null ? this.array.toString() : ""; }
}
