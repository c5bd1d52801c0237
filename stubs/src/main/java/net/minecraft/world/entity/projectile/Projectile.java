// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: a projectile with an owner that can be shot.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity implements TraceableEntity {
    @Nullable
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: found in the level by its UUID. */
    @Override
    @Nullable
    public Entity m_19749_() {
        return ownerUUID == null ? null : m_9236_().getEntity(ownerUUID);
    }

    /** shoot: direction, speed and random spread. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double spread = 0.0172275 * inaccuracy;
        // Spread is drawn from the level's random, where Minecraft uses the entity's own random.
        Vec3 motion = dir.m_82520_(m_9236_().f_46441_.nextGaussian() * spread, m_9236_().f_46441_.nextGaussian() * spread,
                m_9236_().f_46441_.nextGaussian() * spread).m_82490_(velocity);
        m_20256_(motion);
        // Only yaw is set, where Minecraft also sets pitch and the previous rotations.
        setYRot((float) Math.toDegrees(Math.atan2(-motion.f_82479_, motion.f_82481_)));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The owner is saved as a string here, where Minecraft stores the UUID as an int array.
        if (ownerUUID != null) tag.m_128359_("Owner", ownerUUID.toString());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.m_128441_("Owner") ? UUID.fromString(tag.m_128461_("Owner")) : null;
    }
}
