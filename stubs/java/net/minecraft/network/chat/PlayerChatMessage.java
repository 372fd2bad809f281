// Stand-in for Minecraft's net.minecraft.network.chat.PlayerChatMessage (1.20.1, SRG names): a chat message and its shown content.
package net.minecraft.network.chat;

public record PlayerChatMessage(String text, Component unsignedContent) {
    public static PlayerChatMessage m_247306_(String text) { return new PlayerChatMessage(text, null); }
    public PlayerChatMessage m_241956_(Component content) { return new PlayerChatMessage(text, content); }
    /** What players see: the unsigned content when there is one, else the plain text. */
    public Component content() { return unsignedContent != null ? unsignedContent : Component.m_237113_(text); }
}
