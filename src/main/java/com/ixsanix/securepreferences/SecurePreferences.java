/*
 * Wraps one private SharedPreferences file and passes every name and value through crypt: names
 * are encrypted before each lookup or write, and values are encrypted on write and decrypted on
 * read. Typed getters and puts all go through text, so ints and booleans are stored as their
 * String.valueOf form and parsed back. Every instance derives the same key, so the many
 * short-lived instances MainActivity creates all read one another's entries.
 */
package com.ixsanix.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's private preferences with keys and values stored AES-encrypted, so the file holds no
 * plain text. Every value is kept as the encrypted form of its string.
 */
public class SecurePreferences {

    private static final String FILE_NAME = "secure_prefs";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecurePreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(UTF8));
            // The first 16 of the 32 SHA-256 bytes make an AES-128 key. It depends only on the
            // package name, so it is the same on every run and entries written earlier stay
            // readable.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getInt(String name, int defaultValue) {
        String value = get(name);
        // A value stored as non-numeric text, for example through putString, makes parseInt throw
        // NumberFormatException instead of returning the default.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public String getString(String name, String defaultValue) {
        String value = get(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = get(name);
        // Only the text true, in any case, parses as true; any other stored text reads as false,
        // not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public Editor edit() {
        return new Editor();
    }

    private String get(String name) {
        // The lookup encrypts the name exactly as putString did, so it finds the stored entry
        // without having to decrypt any keys.
        String value = preferences.getString(crypt(Cipher.ENCRYPT_MODE, name), null);
        return value == null ? null : crypt(Cipher.DECRYPT_MODE, value);
    }

    /**
     * The same key and text always give the same result, so an encrypted name finds its entry.
     */
    private String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            if (mode == Cipher.ENCRYPT_MODE)
                return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public class Editor {

        /**
         * Each Editor gets its own underlying editor, and its puts are only staged there until
         * commit.
         */
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor putInt(String name, int value) {
            return putString(name, String.valueOf(value));
        }

        public Editor putBoolean(String name, boolean value) {
            return putString(name, String.valueOf(value));
        }

        /**
         * A null value removes the entry, so reads give their default again.
         */
        public Editor putString(String name, String value) {
            if (value == null)
                editor.remove(crypt(Cipher.ENCRYPT_MODE, name));
            else
                editor.putString(crypt(Cipher.ENCRYPT_MODE, name), crypt(Cipher.ENCRYPT_MODE, value));
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded; the shown callers
            // ignore that result.
            return editor.commit();
        }
    }
}
