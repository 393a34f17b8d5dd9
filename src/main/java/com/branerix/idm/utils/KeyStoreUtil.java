/*
 * Provides a static check that trims the text and matches it against Android's WEB_URL pattern,
 * treating null as invalid.
 */
package com.branerix.idm.utils;

import android.util.Patterns;

/**
 * Checks on what the server profile form is given.
 */
public class KeyStoreUtil {

    /**
     * @return whether the text is a web URL (with or without its scheme)
     */
    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
