// Stand-in for Minecraft's net.minecraft.network.chat.Component (1.20.1, SRG names): chat text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, Style.EMPTY); }
    MutableComponent m_6881_();
    Style getStyle();
}
