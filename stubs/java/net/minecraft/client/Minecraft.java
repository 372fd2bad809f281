// Stand-in for Minecraft's net.minecraft.client.Minecraft (1.20.1, SRG names where the mod uses them): the client, started with its
// integrated server. Each tick runs a server tick, then the client tick (ClientTickEvent START, particles, END); each frame posts
// RenderLevelStageEvent for every stage, draws the hands and the HUD overlays. The client's level follows the level of the local player.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Set;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final Font f_91062_ = new Font();
    public final ForgeGui gui = new ForgeGui();
    /** What the HUD drew in the last frame. */
    public GuiGraphics lastHud = new GuiGraphics();
    /** The local player: this client's user, as the integrated server knows it. */
    public ServerPlayer player;
    private MinecraftServer server;

    public static Minecraft m_91087_() { return instance; }

    /** Starts the client: loads the mods (with the given optional ones), then its integrated server. */
    public static Minecraft start(String... optionalMods) {
        ModLoader.load(Set.of(optionalMods));
        instance = new Minecraft();
        instance.startServer();
        return instance;
    }

    /** Opens a new world: a new integrated server. */
    public MinecraftServer startServer() { return server = new MinecraftServer(ModLoader.get().damageTypes()); }
    public MinecraftServer getSingleplayerServer() { return server; }

    /** The local player joins the overworld at the position; as the host of a single-player world it is an operator. */
    public ServerPlayer joinWorld(String name, double x, double y, double z) {
        player = server.m_6846_().placeNewPlayer(name, server.m_129783_(), x, y, z);
        server.m_6846_().op(player);
        return player;
    }

    public void tick() {
        if (server != null) server.tickServer();
        if (player != null && player.m_213877_() && !player.isDeadOrDying()) player = null;
        ServerLevel current = player == null ? null : (ServerLevel) player.m_9236_();
        if (current == null) f_91073_ = null;
        else if (f_91073_ == null || f_91073_.mirror() != current) f_91073_ = new ClientLevel(current);
        if (f_91073_ != null) { f_91073_.tick(); f_91063_.m_109153_().setPosition(player.m_146892_()); }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws one frame: every render stage of the level in order, the hands in the light at the eyes, then the HUD on a 427 x 240 screen. */
    public void renderFrame(float partialTick) {
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick, f_91063_.m_109153_()));
        if (player != null && f_91073_ != null) {
            BlockPos eye = BlockPos.m_274446_(f_91063_.m_109153_().m_90583_());
            int packed = f_91073_.m_45517_(LightLayer.SKY, eye) << 20 | f_91073_.m_45517_(LightLayer.BLOCK, eye) << 4;
            f_91063_.itemInHandRenderer.m_109314_(partialTick, new PoseStack(), new MultiBufferSource.BufferSource(), player, packed);
        }
        lastHud = new GuiGraphics();
        gui.render(lastHud, partialTick, 427, 240);
    }

    /** Stops the integrated server and leaves the world; the next tick finds no level. */
    public void stopServer() {
        server.stopServer();
        server = null;
        player = null;
    }
}
