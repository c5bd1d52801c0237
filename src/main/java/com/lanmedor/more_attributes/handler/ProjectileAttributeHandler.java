/*
 * Applies a shooter's projectile attributes on the server. When an arrow joins a level, its
 * pierce, damage and speed are scaled, and it may get random scatter and a bounce budget. Any
 * projectile with a living owner may spawn extra multishot copies. On impact, the handler rolls a
 * dodge, records landed hits, and chains bounces to nearby targets. State travels in each
 * projectile's persistent NBT. Flags mark clones and already-processed originals so the join
 * handlers, which also fire for the clones they add, do not reapply themselves. A list of victim
 * UUID strings keeps a bounce chain from revisiting anyone.
 */
package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.lanmedor.more_attributes.MoreAttributesMod;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber
public class ProjectileAttributeHandler {

    /**
     * Marks a multishot copy. Copies skip both join handlers and the dodge roll.
     */
    private static final String MULTISHOT_CLONE_KEY = "more_attributes$multishot_clone";

    /**
     * Set on an original once its copies are spawned, so a later join event for the same entity
     * spawns no more.
     */
    private static final String MULTISHOT_SPAWNED_KEY = "more_attributes$multishot_spawned";

    /**
     * Bounces left for this arrow. A missing key reads as 0, meaning no bounce.
     */
    private static final String ARROW_BOUNCE_REMAINING_KEY = "more_attributes$bounce_remaining";

    /**
     * Victims already struck in this chain, stored as UUID strings. The list is copied into every
     * clone along with the rest of the NBT.
     */
    private static final String ARROW_BOUNCE_HIT_LIST_KEY = "more_attributes$bounce_hit_list";

    /**
     * Marks a bounce copy.
     */
    private static final String ARROW_BOUNCE_CLONE_KEY = "more_attributes$bounce_clone";

    /**
     * Set once attributes are applied, so a repeat join does not multiply damage and speed a
     * second time.
     */
    private static final String ARROW_ATTRS_APPLIED_KEY = "more_attributes$arrow_attrs_applied";


    private static boolean isMultishotClone(Entity entity) {
        return entity.getPersistentData().m_128471_(MULTISHOT_CLONE_KEY);
    }

    private static boolean isBounceClone(Entity entity) {
        return entity.getPersistentData().m_128471_(ARROW_BOUNCE_CLONE_KEY);
    }

    private static boolean isProcessedClone(Entity entity) {
        return isMultishotClone(entity) || isBounceClone(entity);
    }

    private static void addBounceHitEntity(CompoundTag tag, UUID uuid) {
        // 8 is the NBT string tag type
        ListTag list = tag.m_128437_(ARROW_BOUNCE_HIT_LIST_KEY, 8);
        list.add(StringTag.m_129297_(uuid.toString()));
        // Writing the list back is needed because a missing key yields a new list that is not yet
        // stored in the tag.
        tag.m_128365_(ARROW_BOUNCE_HIT_LIST_KEY, list);
    }

    private static boolean isBounceHitEntity(CompoundTag tag, UUID uuid) {
        ListTag list = tag.m_128437_(ARROW_BOUNCE_HIT_LIST_KEY, 8);
        String uuidStr = uuid.toString();
        for (int i = 0; i < list.size(); i++) {
            // Does a linear string compare against every recorded victim.
            if (uuidStr.equals(list.m_128778_(i))) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Entity cloneByNbt(Entity original) {
        CompoundTag nbt = original.m_20240_(new CompoundTag());
        // drop the UUID so the clone gets a fresh one
        nbt.m_128473_("UUID");

        Entity clone = original.m_6095_().m_20615_(original.m_9236_());
        if (clone == null) {
            return null;
        }

        clone.m_20258_(nbt);
        return clone;
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();


        // Any arrow, clone or not, passes through entities already in its bounce list instead of
        // striking them again.
        if (projectile instanceof AbstractArrow bounceArrow) {
            HitResult bounceHitResult = event.getRayTraceResult();
            if (bounceHitResult instanceof EntityHitResult bounceEhr) {
                if (bounceEhr.m_82443_() instanceof LivingEntity bounceHitEntity) {
                    if (isBounceHitEntity(bounceArrow.getPersistentData(), bounceHitEntity.m_20148_())) {
                        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
                        return;
                    }
                }
            }
        }

        // Multishot clones skip the dodge roll and the projectile record. They bounce only when
        // multishotCloneInheritsBounce is set, then get clone cleanup.
        if (isMultishotClone(projectile)) {
            if (MAConfig.multishotCloneInheritsBounce && projectile instanceof AbstractArrow arrow) {
                handleArrowBounce(arrow, event);
            }
            handleCloneImpact(projectile, event);
            return;
        }

        LivingEntity victim = null;
        if (event.getRayTraceResult() instanceof EntityHitResult ehr) {
            if (ehr.m_82443_() instanceof LivingEntity livingEntity) {
                victim = livingEntity;
            }
        }

        LivingEntity attacker = null;
        if (projectile.m_19749_() instanceof LivingEntity ownerLiving) {
            attacker = ownerLiving;
        }

        boolean dodged = false;
        // The dodge roll needs a living victim and a living owner, and runs only outside the
        // client. A miss lets the projectile pass through the victim.
        if (victim != null && attacker != null && !projectile.m_9236_().m_5776_()) {
            dodged = CombatHelper.rollDodge(attacker, victim);
            if (dodged) {
                event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            } else {
                // A landed hit is recorded in the shared projectile map as projectile UUID to
                // victim UUID.
                CombatHelper.PROJECTILE_RECORD.put(projectile.m_20148_(), victim.m_20148_());
            }
        }


        // Bouncing runs only when there was no dodge. Block hits also reach here, but the bounce
        // step returns early for them.
        if (!dodged && projectile instanceof AbstractArrow arrow) {
            handleArrowBounce(arrow, event);
        }

        // Bounce clones, unlike multishot clones, go through the dodge and bounce steps before
        // cleanup.
        if (!dodged && isBounceClone(projectile)) {
            handleCloneImpact(projectile, event);
        }
    }

    /**
     * On a block, a clone stops with no damage. On an entity, the hit proceeds normally and the
     * clone is discarded in queued server work, unless it has already been removed by then. Misses
     * are left alone.
     */
    private static void handleCloneImpact(Projectile projectile, ProjectileImpactEvent event) {
        HitResult hitResult = event.getRayTraceResult();

        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE);
        } else if (hitResult.m_6662_() == HitResult.Type.ENTITY) {
            MoreAttributesMod.queueServerWork(() -> {
                if (!projectile.m_213877_()) {
                    projectile.m_146870_();
                }
            });
        }
    }

    @SubscribeEvent
    public static void onArrowJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        // Clones already carry their original's adjusted values and flags through the NBT copy.
        if (isProcessedClone(arrow)) return;

        // The owner must already be set when the arrow joins; arrows without a living owner are
        // left untouched.
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) return;
        CompoundTag arrowTag = arrow.getPersistentData();
        if (arrowTag.m_128471_(ARROW_ATTRS_APPLIED_KEY)) return;
        // The flag is set before any change, so a later rejoin sees it.
        arrowTag.m_128379_(ARROW_ATTRS_APPLIED_KEY, true);


        double pierceCount = shooter.m_21133_(AttributesRegistry.ARROW_PIERCE.get());
        arrow.m_36767_((byte) (arrow.m_36796_() + pierceCount));


        double arrowDamage = shooter.m_21133_(AttributesRegistry.ARROW_DAMAGE.get());
        double arrowVelocity = shooter.m_21133_(AttributesRegistry.ARROW_VELOCITY.get());


        // Damage and speed attributes act as multipliers on the arrow's current values, so 1.0
        // leaves them unchanged.
        arrow.m_36781_(arrow.m_36789_() * arrowDamage);
        arrow.m_20256_(arrow.m_20184_().m_82490_(arrowVelocity));

        double arrowAccuracy = shooter.m_21133_(AttributesRegistry.ARROW_ACCURACY.get());
        // Only negative accuracy scatters the arrow; positive accuracy only narrows the multishot
        // fan.
        if (arrowAccuracy < 0) {
            applyAccuracyOffset(arrow, arrowAccuracy);
        }

        double arrowBounce = shooter.m_21133_(AttributesRegistry.ARROW_BOUNCE.get());
        if (arrowBounce > 0) {
            // Fractional values are truncated, so 2.9 allows two bounces.
            arrowTag.m_128405_(ARROW_BOUNCE_REMAINING_KEY, (int) arrowBounce);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onMultishotProjectileJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Projectile projectile)) return;
        if (isProcessedClone(projectile)) return;

        Entity owner = projectile.m_19749_();
        if (!(owner instanceof LivingEntity shooter)) return;

        double multishotAmount = shooter.m_21133_(AttributesRegistry.MULTISHOT_AMOUNT.get());
        // Truncation again: 2.9 gives two extra copies.
        int extraCount = (int) multishotAmount;
        if (extraCount <= 0) return;

        CompoundTag projectileTag = projectile.getPersistentData();
        if (projectileTag.m_128471_(MULTISHOT_SPAWNED_KEY)) return;
        projectileTag.m_128379_(MULTISHOT_SPAWNED_KEY, true);

        spawnMultishotClones(projectile, shooter, extraCount);
    }

    private static void spawnMultishotClones(Projectile original, LivingEntity shooter, int extraCount) {
        Vec3 originalMotion = original.m_20184_();
        double speed = originalMotion.m_82553_();
        // A nearly stationary projectile has no direction to fan out from.
        if (speed < 1.0e-6) return;

        Vec3 dir = originalMotion.m_82541_();

        Vec3 up = shooter.m_20289_(1.0F);
        double arrowAccuracy = shooter.m_21133_(AttributesRegistry.ARROW_ACCURACY.get());
        // Each positive accuracy point trims the per-step spread, floored at 0. For example, a
        // spread of 5 with accuracy 2 gives 3 degrees per step, while accuracy 6 gives 0 and all
        // copies fly parallel.
        float effectiveSpread = (float) Math.max(0.0, MAConfig.multishotSpreadPerPoint - Math.max(0.0, arrowAccuracy));

        for (int i = 0; i < extraCount; i++) {
            // Copies alternate sides in widening steps: i = 0, 1, 2, 3 give -1, +1, -2, +2 steps.
            // At 3 degrees per step, that is -3, 3, -6 and 6 degrees around the shooter's up
            // vector.
            int side = (i % 2 == 0) ? -1 : 1;
            int step = (i / 2) + 1;
            float angleDeg = side * step * effectiveSpread;
            float angleRad = angleDeg * 0.017453292F;

            Entity cloneBase = cloneByNbt(original);
            if (cloneBase instanceof Projectile cloneProjectile) {
                CompoundTag cloneTag = cloneProjectile.getPersistentData();
                cloneTag.m_128379_(MULTISHOT_CLONE_KEY, true);
                // Without inheritance, copies drop the bounce budget and hit list copied from the
                // original.
                if (!MAConfig.multishotCloneInheritsBounce) {
                    cloneTag.m_128473_(ARROW_BOUNCE_REMAINING_KEY);
                    cloneTag.m_128473_(ARROW_BOUNCE_HIT_LIST_KEY);
                }

                cloneProjectile.m_5602_(shooter);

                Quaternionf quaternion = new Quaternionf().setAngleAxis(angleRad, (float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_);
                Vector3f rotated = dir.m_252839_().rotate(quaternion);

                // Keeps the original's speed and adds no random inaccuracy of its own.
                cloneProjectile.m_6686_(rotated.x(), rotated.y(), rotated.z(), (float) speed, 0.0F);

                // Each copy gets its own random scatter, separate from the original's.
                if (arrowAccuracy < 0) {
                    applyAccuracyOffset(cloneProjectile, arrowAccuracy);
                }

                if (cloneProjectile instanceof AbstractArrow cloneArrow) {
                    // Copies can be picked up only in creative mode.
                    cloneArrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                }

                // Adding the copy fires the join events again, and the clone flag makes both
                // handlers skip it.
                original.m_9236_().m_7967_(cloneProjectile);
            }
        }
    }

    /**
     * Turns negative accuracy into random yaw and pitch offsets in degrees, uniform within plus or
     * minus half and one twentieth of its magnitude. For example, accuracy -10 gives up to 5
     * degrees of yaw and 0.5 degrees of pitch. Speed is kept; only direction changes.
     */
    private static void applyAccuracyOffset(Projectile projectile, double accuracy) {

        double magnitude = -accuracy;
        float yawRange = (float) (magnitude * 0.5);
        float pitchRange = (float) (magnitude * 0.05);

        float yawDeg = (projectile.m_9236_().f_46441_.m_188501_() * 2.0F - 1.0F) * yawRange;
        float pitchDeg = (projectile.m_9236_().f_46441_.m_188501_() * 2.0F - 1.0F) * pitchRange;

        Vec3 motion = projectile.m_20184_();
        double speed = motion.m_82553_();
        if (speed < 1.0e-6) return;

        Vec3 dir = motion.m_82541_();


        Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
        // The cross product with world up gives a horizontal axis across the flight, and crossing
        // back gives the arrow's own up, so yaw turns about the flight frame rather than world up.
        Vec3 right = dir.m_82537_(worldUp);
        if (right.m_82556_() < 1.0e-10) {
            // flight straight up or down: pick any horizontal axis
            right = new Vec3(0.0, 0.0, 1.0);
        }
        right = right.m_82541_();

        Vec3 up = right.m_82537_(dir).m_82541_();

        float yawRad = yawDeg * 0.017453292F;
        float pitchRad = pitchDeg * 0.017453292F;

        Vector3f rotated = dir.m_252839_();

        rotated.rotate(new Quaternionf().setAngleAxis(yawRad, (float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_));

        rotated.rotate(new Quaternionf().setAngleAxis(pitchRad, (float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_));

        // Rotation keeps unit length, so scaling by the saved speed restores the original speed.
        projectile.m_20256_(new Vec3(rotated.x(), rotated.y(), rotated.z()).m_82490_(speed));
    }

    /**
     * Uses up one bounce when an arrow with budget hits a living entity: it records the victim,
     * finds the next target, spawns a clone toward it, and decrements this arrow's budget. If no
     * target is found, the victim is still recorded but no bounce is spent.
     */
    private static void handleArrowBounce(AbstractArrow arrow, ProjectileImpactEvent event) {
        if (arrow.m_9236_().m_5776_()) return;

        CompoundTag tag = arrow.getPersistentData();
        int remaining = tag.m_128451_(ARROW_BOUNCE_REMAINING_KEY);
        if (remaining <= 0) return;

        HitResult hitResult = event.getRayTraceResult();
        if (hitResult.m_6662_() != HitResult.Type.ENTITY) return;

        if (!(hitResult instanceof EntityHitResult ehr)) return;
        if (!(ehr.m_82443_() instanceof LivingEntity currentVictim)) return;

        LivingEntity shooter = arrow.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        if (shooter == null) return;

        // The victim is recorded before cloning so the clone inherits a hit list that already
        // includes it.
        addBounceHitEntity(tag, currentVictim.m_20148_());

        LivingEntity nextTarget = findBounceTarget(arrow, shooter, currentVictim);
        if (nextTarget == null) return;

        spawnBounceClone(arrow, shooter, nextTarget, remaining);

        tag.m_128405_(ARROW_BOUNCE_REMAINING_KEY, remaining - 1);
    }

    /**
     * Returns the nearest living entity within the configured range of the arrow. Candidates
     * exclude the shooter, the current victim, the shooter's partners and anything already hit,
     * and must either implement Enemy or share the current victim's type. Returns null when none
     * qualify.
     */
    private static LivingEntity findBounceTarget(AbstractArrow arrow, LivingEntity shooter, LivingEntity currentVictim) {
        Vec3 origin = arrow.m_20182_();
        AABB box = new AABB(origin, origin).m_82400_(MAConfig.arrowBounceSearchRange);

        CompoundTag tag = arrow.getPersistentData();
        List<LivingEntity> candidates = arrow.m_9236_().m_6443_(
                LivingEntity.class,
                box,
                entity -> entity.m_6084_()
                        && entity != shooter
                        && entity != currentVictim
                        && !CombatHelper.isPartner(shooter, entity)
                        && !isBounceHitEntity(tag, entity.m_20148_())
                        && (entity instanceof Enemy || entity.m_6095_() == currentVictim.m_6095_())
        );

        if (candidates.isEmpty()) return null;

        // Sorts by squared distance to the impact point, so the nearest comes first.
        candidates.sort(Comparator.comparingDouble(e -> e.m_20238_(origin)));
        return candidates.get(0);
    }

    /**
     * Makes a clone with remaining - 1 bounces, damage scaled by the configured falloff and pierce
     * reset to 0. It is launched from the impact point toward the target's mid-height.
     */
    private static void spawnBounceClone(
            AbstractArrow original,
            LivingEntity shooter,
            LivingEntity nextTarget,
            int remaining
    ) {
        Entity cloneEntity = cloneByNbt(original);
        if (!(cloneEntity instanceof AbstractArrow clone)) return;

        CompoundTag cloneTag = clone.getPersistentData();
        cloneTag.m_128379_(ARROW_BOUNCE_CLONE_KEY, true);
        cloneTag.m_128405_(ARROW_BOUNCE_REMAINING_KEY, remaining - 1);

        clone.m_36781_(clone.m_36789_() * MAConfig.arrowBounceDamageFalloff);
        clone.m_36767_((byte) 0);

        clone.m_5602_(shooter);

        Vec3 start = original.m_20182_();
        Vec3 targetCenter = nextTarget.m_20182_().m_82520_(0, nextTarget.m_20206_() * 0.5, 0);
        Vec3 dir = targetCenter.m_82546_(start).m_82541_();

        clone.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);

        double impactSpeed = original.m_20184_().m_82553_();
        // Example: an impact speed of 0.5 is raised to 1.0, so damage is further multiplied by
        // 0.5. With an impact speed of 0, the clone flies at 1.0 with no extra scaling.
        double speed = Math.max(impactSpeed, 1.0);
        // a slow arrow is sped up to reach the next target, so scale its damage back down
        if (speed > impactSpeed && impactSpeed > 0.0) {
            clone.m_36781_(clone.m_36789_() * (impactSpeed / speed));
        }
        clone.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, (float) speed, 0.0F);
        clone.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;

        // The added clone fires join events but is skipped there as a processed clone.
        original.m_9236_().m_7967_(clone);
    }

}
