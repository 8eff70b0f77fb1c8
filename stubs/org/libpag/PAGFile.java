/*
 * Stand-in for libpag's org.libpag.PAGFile. libpag is served, but its decoder and renderer are a
 * native library that cannot load on the JVM, so it counts as not served here.
 *
 * With no decoder, Load treats every file as one it cannot read and returns null, as libpag does
 * for a file it cannot decode; callers then take their fallback (PAGImageView shows its image).
 */
package org.libpag;

public class PAGFile {

    private PAGFile() {
    }

    public static PAGFile Load(String path) {
        return null;
    }
}
