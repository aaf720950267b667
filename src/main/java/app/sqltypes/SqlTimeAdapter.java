/*
 * Gson adapter that reads and writes java.sql.Time as text in the pattern "hh:mm:ss a", with a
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
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends TypeAdapter<Time> {

  public static final TypeAdapterFactory factory = new TypeAdapterFactory() {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
    }
  };

  /**
   * hh is the 12-hour field and a is the AM/PM marker, so "03:15:00 PM" parses to 15:15 on the
   * epoch day in the default time zone; the format is shared, hence the synchronized methods.
   */
  public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  public SqlTimeAdapter() {
  }

  @Override
  public synchronized Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      final Date date = format.parse(in.nextString());
      // The Time keeps only the parsed milliseconds, and an unparseable string becomes
      // JsonSyntaxException below.
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public synchronized void write(JsonWriter out, Time value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }
}
