// Stand-in for netty's io.netty.handler.codec.EncoderException: a message could not be written.
package io.netty.handler.codec;

public class EncoderException extends RuntimeException {
    public EncoderException(String message) { super(message); }
}
