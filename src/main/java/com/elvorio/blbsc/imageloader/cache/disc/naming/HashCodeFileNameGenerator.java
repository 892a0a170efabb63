/*
 * Names a URI by the decimal text of its String hashCode, which can be negative and can collide.
 */
package com.elvorio.blbsc.imageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }

}
