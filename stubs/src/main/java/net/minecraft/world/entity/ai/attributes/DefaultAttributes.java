// Stand-in for Minecraft's DefaultAttributes; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

/** Each living entity type's attribute supplier, as registered at start. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /** For a living type nobody registered: every vanilla attribute at its default. */
    private static AttributeSupplier fallback;

    private DefaultAttributes() {}

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        if (fallback == null) {
            fallback = AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.ATTACK_DAMAGE)
                    .add(Attributes.ATTACK_SPEED).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
                    .add(Attributes.FOLLOW_RANGE).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.STEP_HEIGHT).build();
        }
        return fallback;
    }
}
