/// Stand-in for the game (see README): the textures by location.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /// Loads and registers the texture, closing the one it replaces. One that fails to load stays unloaded.
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        try {
            texture.load(resourceManager);
        } catch (IOException ignored) {}

        var old = textures.put(location, texture);

        if (old != null && old != texture) {
            old.close();
        }
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.get(location);
    }

    public void tick() {
        for (var texture : textures.values()) {
            if (texture instanceof Tickable tickable) {
                tickable.tick();
            }
        }
    }
}
