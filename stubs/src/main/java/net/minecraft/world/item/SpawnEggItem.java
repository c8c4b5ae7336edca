// Stand-in for Minecraft's SpawnEggItem; not the real class.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Using it makes its mob two blocks in front of the player, facing the player. */
public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(Properties properties) {
        super(properties);
        type = properties.spawnEgg;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Minecraft's use() spawns only when aiming at a liquid source and passes otherwise; here
        // any use spawns two blocks ahead.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        Entity e = type.create(sl, EntitySpawnReason.SPAWN_ITEM_USE);
        if (e == null) return InteractionResult.FAIL;
        Vec3 at = player.position().add(Vec3.directionFromRotation(0, player.getYRot()).scale(2.0));
        e.snapTo(at.x, at.y, at.z, player.getYRot() + 180.0f, 0.0f);
        sl.addFreshEntity(e);
        player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
