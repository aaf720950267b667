package json;

/**
 * Builds a T directly from a raw JSON string, without a cursor.
 */
public interface JsonStringMapper<T> {
    T parseString(String jsonString);
}
