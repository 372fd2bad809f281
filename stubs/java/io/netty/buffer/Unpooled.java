// Stand-in for netty's io.netty.buffer.Unpooled: makes growable heap buffers.
package io.netty.buffer;

import java.util.Arrays;

public final class Unpooled {
    public static ByteBuf buffer() {
        return new ByteBuf() {
            byte[] data = new byte[256];
            int reader, writer;
            public ByteBuf writeByte(int v) { if (writer == data.length) data = Arrays.copyOf(data, data.length * 2); data[writer++] = (byte) v; return this; }
            public byte readByte() { if (reader >= writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") + 1 exceeds writerIndex(" + writer + ")"); return data[reader++]; }
            public int readableBytes() { return writer - reader; }
        };
    }
}
