package json;

/**
 * Builds a T from a cursor, where each read consumes the next array element.
 */
public interface JsonArrayMapper<T> {
    T parse(JsonArrayCursor cursor);
}
