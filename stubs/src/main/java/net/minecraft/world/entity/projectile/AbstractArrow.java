// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: arrow flight, entity and ground hits, piercing and damage from speed.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private byte pierceLevel;
    private boolean inGround;
    private final Set<UUID> ignoredEntities = new HashSet<>();
    private final Set<UUID> piercedEntities = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** setPierceLevel */
    public void m_36767_(byte level) {
        pierceLevel = level;
    }

    /** getPierceLevel */
    public byte m_36796_() {
        return pierceLevel;
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    public boolean isInGround() {
        return inGround;
    }

    /** One flight step: each hit on the way posts ProjectileImpactEvent and follows its ImpactResult. */
    @Override
    public void tick() {
        super.tick();
        // Unlike Minecraft, an arrow in the ground stays forever, with no despawn timer and no
        // check of the block it sits in.
        if (inGround || m_213877_()) return;
        Vec3 from = m_20182_();
        Vec3 to = from.add(m_20184_());
        HitResult hit = findHit(from, to);
        while (hit != null && !m_213877_()) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            MinecraftForge.EVENT_BUS.post(event);
            ProjectileImpactEvent.ImpactResult result = event.isCanceled() ? ProjectileImpactEvent.ImpactResult.SKIP_ENTITY : event.getImpactResult();
            if (result == ProjectileImpactEvent.ImpactResult.SKIP_ENTITY && hit instanceof EntityHitResult entityHit) {
                ignoredEntities.add(entityHit.m_82443_().m_20148_());
            } else if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE) {
                m_146870_();
                return;
            } else {
                if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT) pierceLevel = 0;
                if (hit instanceof EntityHitResult entityHit) {
                    onHitEntity(entityHit);
                } else {
                    m_6034_(hit.getLocation().f_82479_, hit.getLocation().f_82480_, hit.getLocation().f_82481_);
                    m_20256_(Vec3.ZERO);
                    inGround = true;
                    return;
                }
            }
            hit = findHit(from, to);
        }
        if (m_213877_()) return;
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, -0.05, 0));
    }

    private HitResult findHit(Vec3 from, Vec3 to) {
        Entity owner = m_19749_();
        // Only living entities can be hit, and the owner is skipped for its first 5 ticks, where
        // Minecraft hits any pickable entity and skips the owner until the arrow has left its box.
        Optional<LivingEntity> entity = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(Math.max(1.0, m_20184_().m_82553_()) + 2.0),
                        e -> e.m_6084_() && (e != owner || f_19797_ > 5) && !ignoredEntities.contains(e.m_20148_())
                                && !piercedEntities.contains(e.m_20148_()) && e.m_20191_().m_82400_(0.3).clipsSegment(from, to))
                .stream().min(Comparator.comparingDouble(e -> e.m_20238_(from)));
        if (entity.isPresent()) return new EntityHitResult(entity.get());
        // The ground is a flat plane at y = 0, and the level's blocks are not traced, unlike
        // Minecraft's block clip.
        if (to.f_82480_ <= 0) {
            double t = from.f_82480_ / (from.f_82480_ - to.f_82480_);
            Vec3 at = from.add(to.m_82546_(from).m_82490_(t));
            return new BlockHitResult(new Vec3(at.f_82479_, 0, at.f_82481_), BlockPos.containing(at.f_82479_, -1, at.f_82481_));
        }
        return null;
    }

    /** onHitEntity: damage from speed and base damage, an arrow source; piercing arrows fly on, others are removed. */
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        // No random critical bonus is added, unlike Minecraft's critical arrows.
        int damage = (int) Math.ceil(Math.max(0, Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE)));
        if (pierceLevel > 0) {
            if (piercedEntities.size() >= pierceLevel + 1) {
                m_146870_();
                return;
            }
        }
        piercedEntities.add(target.m_20148_());
        Entity owner = m_19749_();
        if (target instanceof LivingEntity living && living.m_6469_(m_269291_().arrow(this, owner != null ? owner : this), damage)) {
            if (pierceLevel <= 0) m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("PierceLevel", pierceLevel);
        tag.m_128405_("pickup", f_36705_.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baseDamage = tag.m_128459_("damage");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
        f_36705_ = Pickup.values()[tag.m_128451_("pickup")];
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
