/// Stand-in for the game (see README): the game's texture manager over a resource folder.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance = start(Path.of("."));
    private final TextureManager textureManager;

    private Minecraft(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /// Starts a new game, with no textures yet, whose resources come from `resourceFolder`.
    public static Minecraft start(Path resourceFolder) {
        instance = new Minecraft(new TextureManager(new ResourceManager(resourceFolder)));
        return instance;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }
}
