// Stands for SQLCipher's cursor type, which is Android's cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
