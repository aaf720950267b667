/*
 * Adapts Property's boxed setter to int: the final boxed set unboxes into set(object, int), which
 * subclasses write, and a null value throws.
 */
package selector;

import android.util.Property;

/** A Property of int values, set through set(object, int). */
public abstract class IntProperty<T> extends Property<T, Integer> {
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void set(T object, int value);

    @Override
    public final void set(T object, Integer value) {
        set(object, value.intValue());
    }
}
