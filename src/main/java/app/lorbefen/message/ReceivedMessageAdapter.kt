/*
 * Reads a JSON object and builds a ReceivedMessage from its "data" field, skipping every other
 * field. That field may be a nested object, which passes through the JsonElement adapter into
 * Gson, or a string holding escaped JSON, which is unquoted before Gson parses it. Writing
 * produces no output.
 */
package app.lorbefen.message

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.vivo.remoteassistant.core.message.Message

class ReceivedMessageAdapter(
    private val mGson: Gson
) : TypeAdapter<ReceivedMessage>() {
    private val mJsonElementAdapter: TypeAdapter<JsonElement> = mGson.getAdapter(JsonElement::class.java)

    override fun write(writer: JsonWriter?, value: ReceivedMessage?) {
    }

    /**
     * Returns null when the reader is null or no "data" field appears; only the first "data" field
     * is parsed, and later ones are skipped.
     */
    override fun read(reader: JsonReader?): ReceivedMessage? {
        var result: ReceivedMessage? = null
        reader?.let {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                if ("data" == name && result == null) {
                    result = if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        val jsonElement = mJsonElementAdapter.read(reader)
                        val message = mGson.fromJson(jsonElement, Message::class.java)
                        ReceivedMessage(message)
                    } else {
                        // The payload may arrive as an escaped JSON string; unwrap it before parsing
                        var content = reader.nextString()
                        // Example: the text {\"id\":\"x\"} becomes {"id":"x"}, and a quoted
                        // "{...}" loses its outer quotes.
                        content = content.replace("\\\"", "\"")
                            .replace("\"{", "{")
                            .replace("}\"", "}")
                        val message = mGson.fromJson(content, Message::class.java)
                        ReceivedMessage(message)
                    }
                } else {
                    // Other fields are skipped with skipValue, which accepts values of any type.
                    reader.skipValue()
                }
            }
            reader.endObject()
        }
        return result
    }
}
