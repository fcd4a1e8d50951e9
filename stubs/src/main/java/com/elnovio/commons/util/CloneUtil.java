// Stand-in for the platform's clone helpers: deep copies through Java serialization, also as Base64 text.
package com.elnovio.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public final class CloneUtil {
    private CloneUtil() {
    }

    /** A deep copy of {@code object} (which must be serializable). */
    @SuppressWarnings("unchecked")
    public static <T> T clone(T object) {
        return object == null ? null : (T) fromBytes(toBytes(object));
    }

    public static String serializeAsBase64String(Object object) {
        return Base64.getEncoder().encodeToString(toBytes(object));
    }

    public static Object deserializeFromBase64String(String text) {
        return fromBytes(Base64.getDecoder().decode(text));
    }

    private static byte[] toBytes(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot serialize " + object.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    private static Object fromBytes(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                } catch (ClassNotFoundException | RuntimeException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot deserialize: " + e.getMessage(), e);
        }
    }
}
