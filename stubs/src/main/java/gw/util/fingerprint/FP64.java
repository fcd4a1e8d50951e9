// Stand-in for the runtime's 64-bit fingerprint of bytes or text (FNV-1a, extendable).
package gw.util.fingerprint;

/**
 * Values here come from FNV-1a, unlike the runtime's polynomial FP64 fingerprints, so raw and hex
 * values differ.
 */
public class FP64 {
    private static final long OFFSET = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;

    private long _fp = OFFSET;

    public FP64() {
    }

    public FP64(byte[] bytes) {
        extend(bytes);
    }

    public FP64 extend(byte[] bytes) {
        return extend(bytes, 0, bytes.length);
    }

    public FP64 extend(byte[] bytes, int start, int len) {
        for (int i = start; i < start + len; i++) {
            _fp ^= bytes[i] & 0xff;
            _fp *= PRIME;
        }
        return this;
    }

    public long getRawFingerprint() {
        return _fp;
    }

    public String toHexString() {
        return Long.toHexString(_fp);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FP64 && ((FP64) o)._fp == _fp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(_fp);
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
