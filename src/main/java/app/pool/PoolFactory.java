/*
 * Builds androidx Pools.Pool wrappers that create objects on demand and reset them when they come
 * back. FactoryPool takes an object from the wrapped pool, falls back to a Creator when that pool
 * is empty, and on release runs a Resetter before handing the object back. For objects that
 * implement Poolable, the ReleaseGuard is set to not released on acquire and to released on
 * release, so throwIfReleased can catch use after return. List pools are synchronized and clear
 * each list on release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory
{
  /**
   * It does nothing, so getNoOpResetter's unchecked cast to a Resetter of any type cannot affect
   * the objects it is given.
   */
  public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
    @Override public void reset(@NonNull Object object) {

    }
  };
  /**
   * Poolable objects get no reset of their own here; FactoryPool only toggles their release guard.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> withDefaultResetter(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator) {
    return PoolFactory.createPool(pool, creator, (PoolFactory.getNoOpResetter()));
  }

  @NonNull
  public static <T> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, creator, resetter);
  }

  @NonNull
  public static <T> Resetter<T> getNoOpResetter() {
    return (Resetter<T>)NO_OP_RESETTER;
  }

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull Creator<T> creator) {
    return PoolFactory.withDefaultResetter(new Pools.SynchronizedPool<>(size), creator);
  }

  /**
   * Capacity 20: up to 20 released lists are kept, and any further release returns false, dropping
   * the list after it has been cleared.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return PoolFactory.createListPool(20);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    return PoolFactory.createPool(new Pools.SynchronizedPool<>(size), new Creator<List<T>>() {
      @NonNull
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(@NonNull List<T> list) {
        list.clear();
      }
    });
  }

  public interface Creator<T> {
    T create();
  }

  public static final class FactoryPool<T> implements Pools.Pool<T>
  {
    public final Creator<T> creator;
    public final Pools.Pool<T> pool;
    public final Resetter<T> resetter;
    public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
      super();
      this.pool = pool;
      this.creator = creator;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The inner pool returns null when it is empty; then a new object is made, and its class is
      // logged when FactoryPools verbose logging (level 2) is enabled.
      Object object = this.pool.acquire();
      if (object == null) {
        object = this.creator.create();
        if (Log.isLoggable("FactoryPools", 2)) {
          StringBuilder message = new StringBuilder();
          message.append("Created new ");
          message.append(object.getClass());
          Log.v("FactoryPools", message.toString());
        }
      }

      // Objects taken from the pool still carry released=true from their release, so the flag must
      // be cleared before they are handed out.
      if (object instanceof Poolable) {
        (((Poolable)object).getReleaseGuard()).setReleased(false);
      }

      return (T) object;
    }



    @Override
    public boolean release(@NonNull T object) {
      if (object instanceof Poolable) {
        (((Poolable)object).getReleaseGuard()).setReleased(true);
      }

      // The reset runs even when the inner pool then turns the object away because it is full; the
      // return value tells whether the object was kept.
      this.resetter.reset(object);
      return this.pool.release(object);
    }
  };
  public interface Poolable {

    /**
     * Each Poolable supplies the guard that FactoryPool marks on acquire and on release.
     */
    @NonNull ReleaseGuard getReleaseGuard();

    /**
     * Returns a {@link ReleaseGuard} instance for the Poolable that is used to add leak
     * detection to the Pool.
     *
     */
  }

  public interface Resetter<T> {

    void reset(@NonNull T object);

    /**
     *
     * Called when an item is returned to the pool to allow the object to be reset and ready for
     * reuse.
     */
  }


}
