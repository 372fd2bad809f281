// Stand-in for Mojang's brigadier Message: a piece of text shown to the player (Minecraft's Component extends it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
