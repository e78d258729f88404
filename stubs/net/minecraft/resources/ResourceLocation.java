/// Stand-in for the game (see README): a namespace and a path, equal by value.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
