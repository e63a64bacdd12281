package com.wn.retail.jpos113base.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

/**
 * Replacement for the base library's manifest reader (the library cannot be had): reads the
 * Implementation-Version "major.minor.build" of the jar a class comes from.
 */
public final class WNManifestReader {

    private WNManifestReader() {
    }

    /**
     * @return the version as major * 1000000 + minor * 1000 + build (1.13.42 gives 1013042), or 0
     *         when the class comes from no jar or the jar's manifest has no such version
     */
    public static int getDeviceServiceVersion(Class<?> cls) {
        URL url = cls.getResource(cls.getSimpleName() + ".class");
        if (url == null || !"jar".equals(url.getProtocol())) {
            return 0;
        }
        String manifestUrl = url.toString().substring(0, url.toString().indexOf("!/") + 2) + "META-INF/MANIFEST.MF";
        try (InputStream in = new URL(manifestUrl).openStream()) {
            String version = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
            String[] parts = version.split("\\.");
            return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
        } catch (Exception e) {
            return 0;
        }
    }
}
