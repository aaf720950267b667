/*
 * Implements Java Collection toArray for Kotlin collections. a copies the elements into a new
 * Object array. b fills the caller's array, or a new array of the same component type. Both treat
 * size only as a first guess. If the iterator yields more elements, the array grows by about half
 * each time. If it yields fewer, the result is trimmed or null-terminated. Empty collections get
 * the shared empty array or a null-marked caller array.
 */
@file:JvmName("n_2")

package kotlin.jvm.internal

import java.lang.reflect.Array as ReflectArray

/**
 * A single shared zero-length array that a returns for every empty collection.
 */
@JvmField
val a = arrayOfNulls<Any>(0)

/** Implementation of toArray methods for Java Collection */
fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val it = collection.iterator()
        if (it.hasNext()) {
            var i = 0
            var result = arrayOfNulls<Any>(size)
            while (true) {
                result[i++] = it.next()
                // Once the array is full, it is returned only if the iterator is finished. If the
                // iterator ends earlier, the array is trimmed to the i elements written.
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // Grows by about 1.5 times: i = 4 gives (13) ushr 1 = 6. If the product wraps
                    // past the int range, the result is no longer above i. In that case the size
                    // is clamped to 2147483645, or OutOfMemoryError is thrown once i has already
                    // reached that size.
                    var newSize = i * 3 + 1 ushr 1
                    if (newSize <= i) {
                        if (i >= 2147483645) throw OutOfMemoryError()
                        newSize = 2147483645
                    }
                    result = result.copyOf(newSize)
                }
                else if (!it.hasNext()) return result.copyOf(i)
            }
        }
    }
    // Also reached when size is non-zero but the iterator yields nothing.
    return a
}

/** Implementation of toArray methods for Java Collection */
fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    var result = array
    val size = collection.size
    if (size == 0) {
        // Following the Collection.toArray(T[]) contract, the slot after the last element is set
        // to null, which here is index 0.
        if (result.size > 0) result[0] = null
        return result
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (result.size > 0) result[0] = null
    } else {
        var i = 0
        // A new array is made from the caller's component type, so a String array stays a String
        // array at runtime.
        result = if (result.size < size) {
            ReflectArray.newInstance(
                    result::class.java.componentType, size) as Array<Any?>
        } else {
            result
        }
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result
                var newSize = i * 3 + 1 ushr 1
                if (newSize <= i) {
                    if (i >= 2147483645) throw OutOfMemoryError()
                    newSize = 2147483645
                }
                result = result.copyOf(newSize)
            }
            else if (!it.hasNext()) {
                // If the caller's array is still in use and has room left, the slot after the last
                // element is nulled. For example, a length-5 array holding 3 elements gets null at
                // index 3.
                if (result === array) {
                    result[i] = null
                } else {
                    // An array created here is trimmed to exactly i elements.
                    result = result.copyOf(i)
                }
                break
            }
        }
    }
    return result
}
