/*
 * Builds i_2 objects through the b_2 contract: get reads a Context and two j5.a_2 values from
 * three md.a_2 providers and passes them, in that order, to newInstance, which constructs a new
 * i_2 on every call.
 */
package app.di;

import android.content.Context;

import app.di.i_2;
import b5.b_2;

public final class StoreFactory implements b_2<i_2> {

    private final md.a_2<Context> contextProvider;

    private final md.a_2<j5.a_2> storeProvider;

    private final md.a_2<j5.a_2> cacheProvider;

    public StoreFactory(md.a_2<Context> contextProvider,
                          md.a_2<j5.a_2> storeProvider,
                          md.a_2<j5.a_2> cacheProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public i_2 get() {
        return newInstance(
                contextProvider.get(), storeProvider.get(), cacheProvider.get());
    }

    public static StoreFactory create(
            md.a_2<Context> contextProvider,
            md.a_2<j5.a_2> storeProvider,
            md.a_2<j5.a_2> cacheProvider) {
        return new StoreFactory(contextProvider, storeProvider, cacheProvider);
    }

    /**
     * store and cache share the type j5.a_2, so the compiler cannot catch them being passed in
     * swapped order; the i_2 constructor receives them exactly as given.
     */
    public static i_2 newInstance(Context context, j5.a_2 store, j5.a_2 cache) {
        return new i_2(context, store, cache);
    }
}
