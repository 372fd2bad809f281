// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity (1.20.1, SRG names): an entity with an owner, such as a pet.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();
}
