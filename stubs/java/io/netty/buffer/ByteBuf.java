// Stand-in for netty's io.netty.buffer.ByteBuf: a byte buffer with separate read and write positions, big-endian primitives.
package io.netty.buffer;

public abstract class ByteBuf {
    public abstract ByteBuf writeByte(int value);
    public abstract byte readByte();
    public abstract int readableBytes();

    public ByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public ByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s); return this; }
    public ByteBuf writeLong(long v) { for (int s = 56; s >= 0; s -= 8) writeByte((int) (v >>> s)); return this; }
    public ByteBuf writeDouble(double v) { return writeLong(Double.doubleToRawLongBits(v)); }
    public ByteBuf writeBytes(byte[] bytes) { for (byte b : bytes) writeByte(b); return this; }
    public boolean readBoolean() { return readByte() != 0; }
    /**
     * Reading byte by byte, a short buffer throws after consuming bytes, whereas netty checks the
     * length first and keeps the reader index.
     */
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 255; return v; }
    public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 255; return v; }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public ByteBuf readBytes(byte[] into) { for (int i = 0; i < into.length; i++) into[i] = readByte(); return this; }
}
