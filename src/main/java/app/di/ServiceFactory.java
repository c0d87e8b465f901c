/*
 * Builds k_2 objects through the b_2 contract: get reads a Context and an i_2 from the two md.a_2
 * providers and passes them to newInstance, which constructs a new k_2 on every call.
 */
package app.di;

import android.content.Context;

import app.di.i_2;
import app.di.k_2;
import b5.b_2;

public final class ServiceFactory implements b_2<k_2> {

    private final md.a_2<Context> contextProvider;

    private final md.a_2<i_2> storeProvider;

    public ServiceFactory(
            md.a_2<Context> contextProvider, md.a_2<i_2> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public k_2 get() {
        return newInstance(contextProvider.get(), storeProvider.get());
    }

    public static ServiceFactory create(
            md.a_2<Context> contextProvider,
            md.a_2<i_2> storeProvider) {
        return new ServiceFactory(contextProvider, storeProvider);
    }

    /**
     * The Object argument is cast to i_2, so a value of any other type throws ClassCastException
     * here.
     */
    public static k_2 newInstance(Context context, Object store) {
        return new k_2(context, (i_2) store);
    }
}
