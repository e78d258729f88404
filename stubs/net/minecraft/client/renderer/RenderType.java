/// Stand-in for the game (see README): names a way of drawing a texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture, boolean outline) {
    public static RenderType entityTranslucentEmissive(ResourceLocation texture, boolean outline) {
        return new RenderType("entity_translucent_emissive", texture, outline);
    }
}
