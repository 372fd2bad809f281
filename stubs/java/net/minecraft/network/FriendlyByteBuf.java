// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (1.20.1, SRG names): var-ints, length-limited UTF and UUIDs over a ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Only writeByte, readByte and readableBytes reach the wrapped buffer here; Minecraft's class
 * forwards every ByteBuf method to it.
 */
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    @Override public ByteBuf writeByte(int value) { source.writeByte(value); return this; }
    @Override public byte readByte() { return source.readByte(); }
    @Override public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) { writeByte(value & 127 | 128); value >>>= 7; }
        writeByte(value);
        return this;
    }
    public int m_130242_() {
        int value = 0, shift = 0; byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            if ((shift += 7) > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }
    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
}
