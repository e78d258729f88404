/// Stand-in for the game (see README): a texture that the texture manager ticks.
package net.minecraft.client.renderer.texture;

public interface Tickable {
    void tick();
}
