/*
 * Turns log records into byte arrays and back with Java object serialization, so they can be
 * stored as raw bytes in MMKV. Records must implement Serializable, and reading them back needs
 * the same classes to be loadable.
 */
package com.renmera.log.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 日志记录与字节数组互转（Java 序列化），用于写入 MMKV
 */
final class SerializationUtils {

    private SerializationUtils() {
    }

    static byte[] serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so that ObjectOutputStream flushes its internal
        // block buffer; reading the bytes while it is still open could give a truncated record.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        return bytes.toByteArray();
    }

    /**
     * 空数据、损坏或类型不兼容的数据抛出异常，由调用方丢弃该条
     */
    static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        // Null is turned into an IOException, so callers handle it the same way as corrupt bytes.
        if (data == null) {
            throw new IOException("no data");
        }
        // An empty or non-stream array fails while the stream header is read, and an unknown class
        // ends in ClassNotFoundException. The result is returned as Object, so the caller's cast
        // decides whether the type fits.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }
}
