/// Stand-in for the game (see README): serves `assets/<namespace>/<path>` from a folder.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final Path folder;

    public ResourceManager(Path folder) {
        this.folder = folder;
    }

    public Resource m_142591_(ResourceLocation location) throws IOException {
        return new Resource(folder.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath()));
    }
}
