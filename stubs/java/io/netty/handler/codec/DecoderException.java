// Stand-in for netty's io.netty.handler.codec.DecoderException: a message could not be read.
package io.netty.handler.codec;

public class DecoderException extends RuntimeException {
    public DecoderException(String message) { super(message); }
}
