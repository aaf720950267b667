/*
 * Gson adapter that reads and writes java.sql.Date as text in the pattern "MMM d, yyyy", with a
 * factory that supplies it only for that exact raw type. A JSON null reads as null and a null
 * value writes as JSON null.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends TypeAdapter<Date> {

  public static final TypeAdapterFactory factory = new TypeAdapterFactory() {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // The raw types are compared with ==, so subclasses of java.sql.Date get no adapter from
      // this factory, and it returns null for other types.
      return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat is not thread-safe, which is why read and write are synchronized; it also
   * uses the default locale and time zone, so month names and the parsed instant depend on them.
   */
  public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  public SqlDateAdapter() {
  }

  @Override
  public synchronized Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      // A ParseException from text that does not match the pattern is rethrown as
      // JsonSyntaxException.
      final long utilDate = format.parse(in.nextString()).getTime();
      return new Date(utilDate);
    } catch (ParseException e) {
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public synchronized void write(JsonWriter out, Date value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }
}
