package com.elvorio.blbsc.utils.okhttp.callback;

/**
 * Turns a response body into an object of the given class; throws a RuntimeException when it
 * cannot.
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
