/*
 * Checks once, as the class loads, whether java.sql.Date can be loaded. If it can, it publishes
 * Gson date types that turn a parsed java.util.Date into java.sql.Date or Timestamp by copying its
 * milliseconds, plus the three SQL adapter factories. If it cannot, every one of these fields is
 * null, so callers must check sqlAvailable before using them.
 */
package app.sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeSupport {
  public static final boolean sqlAvailable;

  public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlDateType;
  public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> sqlTimestampType;

  public static TypeAdapterFactory sqlDateFactory;
  public static TypeAdapterFactory sqlTimeFactory;
  public static TypeAdapterFactory sqlTimestampFactory;

  static {
    boolean available = true;
    try {
      // Loading the class by name is the availability test; a ClassNotFoundException marks
      // java.sql as absent.
      Class.forName("java.sql.Date");
    } catch (ClassNotFoundException e) {
      available = false;
    }
    sqlAvailable = available;

    if (sqlAvailable) {
      // Each DateType tells DefaultDateTypeAdapter which SQL subtype to build from a parsed date,
      // keeping only its millisecond value.
      sqlDateType = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
        @Override
        public Date deserialize(java.util.Date value) {
          return new Date(value.getTime());
        }
      };
      sqlTimestampType = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
        @Override
        public Timestamp deserialize(java.util.Date value) {
          return new Timestamp(value.getTime());
        }
      };

      sqlDateFactory = SqlDateAdapter.factory;
      sqlTimeFactory = SqlTimeAdapter.factory;
      sqlTimestampFactory = SqlTimestampAdapter.factory;
    } else {
      sqlDateType = null;
      sqlTimestampType = null;

      sqlDateFactory = null;
      sqlTimeFactory = null;
      sqlTimestampFactory = null;
    }
  }
}
