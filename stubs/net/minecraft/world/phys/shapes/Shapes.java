/// Stand-in for the game (see README).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class Shapes {
    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(box);
    }
}
