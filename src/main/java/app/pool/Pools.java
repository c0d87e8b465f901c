/*
 * Builds androidx object pools that create an instance when empty and tidy instances on return.
 * newPool and newListPool wrap a bounded SimplePool in FactoryPool, which falls back to a Factory
 * when acquire finds nothing stored, runs a Resetter before release, and flips the recycled flag
 * of Poolable items through their StateVerifier. List pools clear each list on release, while
 * newPool uses a shared resetter that does nothing.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import com.bumptech.glide.util.pool.StateVerifier;

public final class Pools {

    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object ignored) {
            // do nothing
        }
    };

    private static <T extends Poolable> Pool<T> withFactory(Pool<T> pool,
                                                               Factory<T> factory) {
        return wrap(pool, factory, Pools.<T>noOpResetter());
    }

    private static <T> Pool<T> wrap(Pool<T> pool, Factory<T> factory,
                                       Resetter<T> resetter) {
        return new Pools.FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> noOpResetter() {
        // One shared instance serves every T because its reset ignores the argument, so the
        // unchecked cast never touches a T value.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final class FactoryPool<T> implements Pool<T> {

        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory,
                    Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty SimplePool returns null, which sends control to the factory; a pool of size
            // n keeps at most n released items.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // For Poolable items the recycled flag is cleared on every acquire, whether the item
            // came from the pool or the factory, so a new object starts in the same state as a
            // reused one.
            if (result instanceof Poolable) {
                ((Poolable) result).getState().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getState().setRecycled(true);
            }
            // The item is marked recycled and reset even when pool.release returns false because
            // the pool is full; that dropped item is then left to the garbage collector.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Poolable {

        StateVerifier getState();
    }

    public interface Resetter<T> {

        void reset(T resettable);
    }

    public interface Factory<T> {

        T create();
    }

    public static <T extends Poolable> Pool<T> newPool(int maxPoolSize,
                                                          Factory<T> factory) {
        return withFactory(new SimplePool<T>(maxPoolSize), factory);
    }

    public static <T> Pool<List<T>> newDefaultListPool() {
        // Default list pools keep at most 20 spare lists.
        return newListPool(20);
    }

    public static <T> Pool<List<T>> newListPool(int maxPoolSize) {
        return wrap(new SimplePool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> resettable) {
                        resettable.clear();
                    }
                });
    }
}
