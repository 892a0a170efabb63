/*
 * Contract that turns an image URI into a generated name string.
 */
package com.elvorio.blbsc.imageloader.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
