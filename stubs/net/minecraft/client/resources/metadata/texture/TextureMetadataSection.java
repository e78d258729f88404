/// Stand-in for the game (see README): the `texture` section of a `.mcmeta` file.
package net.minecraft.client.resources.metadata.texture;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class TextureMetadataSection {
    public static final MetadataSectionSerializer<TextureMetadataSection> f_119108_ = new MetadataSectionSerializer<>("texture",
            json -> new TextureMetadataSection(json.has("blur") && json.get("blur").getAsBoolean(), json.has("clamp") && json.get("clamp").getAsBoolean()));

    private final boolean blur;
    private final boolean clamp;

    public TextureMetadataSection(boolean blur, boolean clamp) {
        this.blur = blur;
        this.clamp = clamp;
    }

    public boolean m_119115_() {
        return blur;
    }

    public boolean m_119116_() {
        return clamp;
    }
}
