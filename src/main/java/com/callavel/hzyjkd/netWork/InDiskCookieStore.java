/*
 * Implements java.net.CookieStore on a private SharedPreferences file, so the cookie handler's
 * reads and writes become preference edits. add serializes a cookie through DiskHttpCookie into
 * hex and saves it with its host URI and an absolute expiry. load is the only read path: it
 * decodes every entry and prunes any that fail to parse or have run out. get, getCookies, getURIs,
 * remove and hasCookies all work on load's result, so any query also cleans the file. Public
 * methods are synchronized on the instance, and every edit is applied asynchronously.
 */
package com.callavel.hzyjkd.netWork;

import android.content.Context;
import android.content.SharedPreferences;

import com.callavel.hzyjkd.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cookie store kept in SharedPreferences, so the server session (the token cookie) outlives the
 * app. Every NetUtils has its own instance and all of them read and write the same preferences,
 * so a cookie one screen receives is seen by the others at once. Each cookie is stored under
 * "host uri|name|domain|path" as "host uri, absolute expiry (-1 = none), hex of DiskHttpCookie".
 * Expired cookies are dropped whenever the store is read.
 */
class InDiskCookieStore implements CookieStore {
    /**
     * load and removeAll treat every key in this file as a cookie, so the file must hold nothing
     * else.
     */
    private static final String COOKIE_PREFS = "cookie_store";
    private final SharedPreferences preferences;

    InDiskCookieStore(Context context) {
        preferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // drops what has expired while the app was closed
        load();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        URI cookiesUri = cookiesUri(uri);
        String key = key(cookiesUri, cookie);
        // Removing first makes add a replace for the same host, name, domain and path; with
        // max-age 0 only the removal is applied.
        SharedPreferences.Editor editor = preferences.edit().remove(key);
        // max-age 0 only deletes the cookie
        if (cookie.getMaxAge() != 0) {
            // Max-age is in seconds from now: 3600 at time T ms stores T + 3,600,000. A negative
            // max-age is stored as -1, which decode leaves without an expiry.
            long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            String value = encode(cookie);
            // If serialization fails, only the removal is applied, so the old entry is gone and
            // nothing replaces it.
            if (value != null) {
                editor.putString(key, String.format(Locale.US, "%s %d %s", cookiesUri, expiry, value));
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        URI cookiesUri = cookiesUri(uri);
        List<HttpCookie> result = new ArrayList<>();
        for (StoredCookie stored : load().values()) {
            // A cookie matches when it was stored under the same host or when its Domain attribute
            // covers the requested host: ".example.com" matches "api.example.com". A cookie
            // without a Domain only matches its own host. Path and secure flags are not checked
            // here.
            if (stored.uri.equals(cookiesUri) || HttpCookie.domainMatches(stored.cookie.getDomain(), uri.getHost())) {
                // HttpCookie.equals compares name, domain and path, so a cookie stored under two
                // hosts is returned once.
                if (!result.contains(stored.cookie)) {
                    result.add(stored.cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (StoredCookie stored : load().values()) {
            if (!result.contains(stored.cookie)) {
                result.add(stored.cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (StoredCookie stored : load().values()) {
            // Several cookies from one host share the same URI, so that host is listed once.
            if (!result.contains(stored.uri)) {
                result.add(stored.uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        Map<String, StoredCookie> all = load();
        SharedPreferences.Editor editor = preferences.edit();
        boolean removed = false;
        for (Map.Entry<String, StoredCookie> entry : all.entrySet()) {
            StoredCookie stored = entry.getValue();
            // A null uri removes the cookie under every host it is stored for; otherwise only
            // under the given host.
            if (stored.cookie.equals(cookie) && (uri == null || stored.uri.equals(cookiesUri(uri)))) {
                editor.remove(entry.getKey());
                removed = true;
            }
        }
        editor.apply();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // Counts raw entries, including expired ones that load would prune, before clearing the
        // file.
        boolean hadCookies = !preferences.getAll().isEmpty();
        preferences.edit().clear().apply();
        return hadCookies;
    }

    /**
     * true when at least one cookie that has not expired is stored: the app holds a token.
     */
    public synchronized boolean hasCookies() {
        return !load().isEmpty();
    }

    /**
     * Every stored cookie that has not expired, by preference key. Expired or unreadable entries
     * are removed from the preferences.
     */
    private Map<String, StoredCookie> load() {
        // Entries keep the order in which getAll yields them.
        Map<String, StoredCookie> all = new LinkedHashMap<>();
        // The editor is created lazily, so a read with nothing to prune writes nothing.
        SharedPreferences.Editor editor = null;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Any value not in the three-part form decodes to null and is deleted below.
            StoredCookie stored = decode(String.valueOf(entry.getValue()));
            // decode has already replaced max-age with the remaining seconds, so hasExpired
            // measures from now.
            if (stored == null || stored.cookie.hasExpired()) {
                if (editor == null) {
                    editor = preferences.edit();
                }
                editor.remove(entry.getKey());
            } else {
                all.put(entry.getKey(), stored);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return all;
    }

    /**
     * Cookies are filed by host, like the platform's store.
     */
    private URI cookiesUri(URI uri) {
        try {
            return new URI("http", uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            // A host that the URI constructor rejects falls back to the full original URI as the
            // key part.
            return uri;
        }
    }

    private String key(URI cookiesUri, HttpCookie cookie) {
        // The domain is lowercased so "Example.com" and "example.com" share a key; a missing
        // domain becomes empty, and a null path prints as "null".
        String domain = cookie.getDomain() == null ? "" : cookie.getDomain().toLowerCase(Locale.US);
        return String.format("%s|%s|%s|%s", cookiesUri, cookie.getName(), domain, cookie.getPath());
    }

    private String encode(HttpCookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // HttpCookie is not Serializable, so the wrapper is written instead.
            out.writeObject(new DiskHttpCookie(cookie));
            out.close();
        } catch (IOException e) {
            Logger.e("InDiskCookieStore", e);
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two hex digits, so the string is twice the byte count; & 0xff makes
        // byte -1 print as "ff".
        for (byte b : bytes.toByteArray()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private StoredCookie decode(String value) {
        // A limit of 3 keeps the hex part whole; the URI and the expiry number contain no space.
        String[] parts = value.split(" ", 3);
        if (parts.length != 3) {
            return null;
        }
        try {
            URI uri = new URI(parts[0]);
            long expiry = Long.parseLong(parts[1]);
            // Each pair of hex characters becomes one byte; bad hex throws NumberFormatException,
            // which the RuntimeException catch turns into null.
            byte[] bytes = new byte[parts[2].length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(parts[2].substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            HttpCookie cookie = ((DiskHttpCookie) in.readObject()).getCookie();
            in.close();
            // An expiry of -1 skips this, so the cookie keeps the max-age it was serialized with.
            if (expiry >= 0) {
                // max-age counts from the cookie object's creation, which is now
                long left = (expiry - System.currentTimeMillis()) / 1000;
                // An expiry 10 s ahead gives max-age 10; 500 ms ahead gives 0, so null is returned
                // and load removes the entry.
                if (left <= 0) {
                    return null;
                }
                cookie.setMaxAge(left);
            }
            return new StoredCookie(uri, cookie);
        } catch (IOException | ClassNotFoundException | URISyntaxException | RuntimeException e) {
            // Every failure yields null, so load deletes the entry instead of failing the read.
            Logger.e("InDiskCookieStore", e);
            return null;
        }
    }

    /**
     * Pairs a decoded cookie with the host URI it was stored under; get matches against that URI
     * and getURIs returns it.
     */
    private static class StoredCookie {
        private final URI uri;
        private final HttpCookie cookie;

        StoredCookie(URI uri, HttpCookie cookie) {
            this.uri = uri;
            this.cookie = cookie;
        }
    }
}
