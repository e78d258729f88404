package mod.azure.azurelib.hitbox;

/// How other entities collide with a hitbox; [AzHitboxPlatforms#accepts] gives the rule of each.
public enum AzHitboxCollider {
    NONE,
    SOLID,
    PLATFORM
}
