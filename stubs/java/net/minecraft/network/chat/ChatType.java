// Stand-in for Minecraft's net.minecraft.network.chat.ChatType (1.20.1, SRG names): how a chat message is framed.
package net.minecraft.network.chat;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class ChatType {
    public static final ResourceKey<ChatType> f_130598_ = ResourceKey.m_135785_(ResourceKey.<ChatType>createRegistryKey(new ResourceLocation("chat_type")), new ResourceLocation("chat"));

    public static Bound m_240980_(ResourceKey<ChatType> type, Entity sender) { return new Bound(type, sender.m_7755_()); }

    /** The chat type bound to the sender's name. */
    public record Bound(ResourceKey<ChatType> type, Component name) {}
}
