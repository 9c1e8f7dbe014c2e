/*
 * Wraps a byte array as a v_2 resource of byte[]. a() reports its length, d() gives byte[].class
 * and get() returns the held array itself.
 */
package app.bytes;

import bg.k_2;

import i8.v_2;

public final class ByteArrayResource implements v_2<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        k_2.e(bytes);
        this.bytes = bytes;
    }

    @Override
    public int a() {
        return this.bytes.length;
    }

    @Override
    public void c() {
    }

    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }
}
