// Stand-in for Minecraft's ShaderInstance: a shader program, known here only by its name.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }
}
