/*
 * Subclasses supply onResponse and onError; OkHttpUtils calls parseNetworkResponse on its worker
 * thread and then one of the two on the main thread.
 */
package com.elvorio.blbsc.utils.okhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Gets the answer of an OkHttpUtils request as a T, T being the type argument of the (anonymous)
 * subclass. onResponse and onError are called on the main thread.
 */
public abstract class GenericsCallback<T> {
    private IGenericsSerializator mSerializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        mSerializator = serializator;
    }

    public abstract void onResponse(T response, int id);

    public abstract void onError(Call call, Exception e, int id);

    /**
     * Reads the body as T (called off the main thread); a body the serializator can't read throws.
     */
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // The type argument is read from the subclass's declared superclass, so the subclass must
        // extend GenericsCallback directly with a plain class such as User; a type like List<User>
        // fails this cast with ClassCastException.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return mSerializator.transform(response.body().string(), entityClass);
    }
}
