/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV).
 *
 * The real MMKV is a memory-mapped key/value store backed by a native library, which cannot be
 * loaded on the JVM (Robolectric). This class keeps only the members the project calls, with the
 * same names and signatures, and stores each mmapID in its own java.util.Properties file under
 * <files dir>/mmkv/, rewritten (atomically, through a temporary file) on every change, so values
 * survive an app restart.
 *
 * Like MMKV, the puts on edit() take effect at once (no apply/commit), instances are shared per
 * mmapID, and a read with a different type than the one written converts numbers between each
 * other and otherwise returns the default value instead of throwing.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV {

    private static final String FILE_SUFFIX = ".properties";

    // type tags stored in front of each value
    private static final String T_STRING = "s:";
    private static final String T_BOOLEAN = "z:";
    private static final String T_INT = "i:";
    private static final String T_LONG = "l:";
    private static final String T_FLOAT = "f:";
    private static final String T_DOUBLE = "d:";
    private static final String T_BYTES = "b:";

    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /**
     * Sets the root directory to &lt;files dir&gt;/mmkv and returns its path. Calling it again is
     * harmless.
     */
    public static String initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("MMKV.initialize: context is null");
        }
        File dir = new File(context.getFilesDir(), "mmkv");
        synchronized (instances) {
            if (rootDir == null || !rootDir.equals(dir)) {
                rootDir = dir;
                instances.clear();
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * The store for this id, shared by every caller; throws IllegalStateException before
     * initialize, as MMKV does.
     */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, fileNameFor(mmapID)));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    // ------------------------------------------------------------------ editing

    /**
     * MMKV is its own editor: every put/remove/clear below is written at once.
     */
    public MMKV edit() {
        return this;
    }

    public MMKV putString(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return put(key, T_STRING + value);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, T_BOOLEAN + value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, T_INT + value);
    }

    public MMKV putLong(String key, long value) {
        return put(key, T_LONG + value);
    }

    public MMKV putFloat(String key, float value) {
        return put(key, T_FLOAT + value);
    }

    public synchronized MMKV remove(String key) {
        if (key != null && values.remove(key) != null) {
            save();
        }
        return this;
    }

    public synchronized MMKV clear() {
        values.clear();
        save();
        return this;
    }

    public boolean encode(String key, double value) {
        put(key, T_DOUBLE + value);
        return true;
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            remove(key);
            return true;
        }
        put(key, T_BYTES + Base64.encodeToString(value, Base64.NO_WRAP));
        return true;
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        boolean changed = false;
        for (String key : keys) {
            if (key != null && values.remove(key) != null) {
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    // ------------------------------------------------------------------ reading

    public synchronized String getString(String key, String defValue) {
        String raw = raw(key);
        if (raw == null || !raw.startsWith(T_STRING)) {
            return defValue;
        }
        return raw.substring(T_STRING.length());
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String raw = raw(key);
        if (raw == null) {
            return defValue;
        }
        if (raw.startsWith(T_BOOLEAN)) {
            return Boolean.parseBoolean(raw.substring(T_BOOLEAN.length()));
        }
        Double number = number(raw);
        return number == null ? defValue : number != 0;
    }

    public synchronized int getInt(String key, int defValue) {
        Double number = number(raw(key));
        return number == null ? defValue : number.intValue();
    }

    public synchronized long getLong(String key, long defValue) {
        String raw = raw(key);
        if (raw != null && raw.startsWith(T_LONG)) {
            try {
                return Long.parseLong(raw.substring(T_LONG.length()));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        Double number = number(raw);
        return number == null ? defValue : number.longValue();
    }

    public synchronized float getFloat(String key, float defValue) {
        Double number = number(raw(key));
        return number == null ? defValue : number.floatValue();
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0);
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Double number = number(raw(key));
        return number == null ? defaultValue : number;
    }

    /**
     * null when the key is absent or holds no bytes.
     */
    public synchronized byte[] decodeBytes(String key) {
        String raw = raw(key);
        if (raw == null || !raw.startsWith(T_BYTES)) {
            return null;
        }
        try {
            return Base64.decode(raw.substring(T_BYTES.length()), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized boolean contains(String key) {
        return key != null && values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        Set<String> keys = values.stringPropertyNames();
        return keys.toArray(new String[0]);
    }

    public synchronized long count() {
        return values.size();
    }

    /**
     * Size in bytes of the backing file.
     */
    public synchronized long totalSize() {
        return file.length();
    }

    // ------------------------------------------------------------------ internals

    private synchronized MMKV put(String key, String rawValue) {
        if (key == null) {
            return this;
        }
        if (!rawValue.equals(values.getProperty(key))) {
            values.setProperty(key, rawValue);
            save();
        }
        return this;
    }

    private String raw(String key) {
        return key == null ? null : values.getProperty(key);
    }

    /**
     * The numeric value of a number or boolean entry; null for strings, bytes or a missing key.
     */
    private static Double number(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            if (raw.startsWith(T_INT)) {
                return (double) Integer.parseInt(raw.substring(T_INT.length()));
            }
            if (raw.startsWith(T_LONG)) {
                return (double) Long.parseLong(raw.substring(T_LONG.length()));
            }
            if (raw.startsWith(T_FLOAT)) {
                return (double) Float.parseFloat(raw.substring(T_FLOAT.length()));
            }
            if (raw.startsWith(T_DOUBLE)) {
                return Double.parseDouble(raw.substring(T_DOUBLE.length()));
            }
            if (raw.startsWith(T_BOOLEAN)) {
                return Boolean.parseBoolean(raw.substring(T_BOOLEAN.length())) ? 1d : 0d;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * mmapIDs may hold characters that are not valid in file names, such as '/'.
     */
    private static String fileNameFor(String mmapID) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mmapID.length(); i++) {
            char c = mmapID.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%04x", (int) c));
            }
        }
        return sb.append(FILE_SUFFIX).toString();
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            values.load(in);
        } catch (IOException | IllegalArgumentException e) {
            // an unreadable file starts the store empty, as a corrupt MMKV file would be discarded
            values.clear();
        } finally {
            closeQuietly(in);
        }
    }

    private void save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            values.store(out, null);
            out.flush();
            ((FileOutputStream) out).getFD().sync();
            closeQuietly(out);
            out = null;
            if (!tmp.renameTo(file)) {
                // rename over an existing file can fail on some file systems
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            tmp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
