/// Stand-in for the game (see README): the `animation` section of a `.mcmeta` file, for
/// frames stacked top to bottom. A missing `height` is 0 (square frames); a missing `frametime` is 1 tick.
package net.minecraft.client.resources.metadata.animation;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record AnimationMetadataSection(int frameHeight, int frameTime) {
    public static final MetadataSectionSerializer<AnimationMetadataSection> SERIALIZER = new MetadataSectionSerializer<>("animation",
            json -> new AnimationMetadataSection(json.has("height") ? json.get("height").getAsInt() : 0, json.has("frametime") ? json.get("frametime").getAsInt() : 1));
}
