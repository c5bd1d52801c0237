// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, motion, box, facing, persistent data, save/load and the per-tick step.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/**
 * Keeps only position, motion, rotation, removal and persistent data; it has none of the block
 * collision, fire, water or passenger handling of the game's entity.
 */
public abstract class Entity {
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** hurtMarked */
    public boolean f_19864_;
    public boolean horizontalCollision;
    public float fallDistance;
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** getX */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Places the entity and turns it to the given yaw (degrees; 0 faces +z). */
    public Entity moveTo(double x, double y, double z, float yaw) {
        m_6034_(x, y, z);
        yRot = yaw;
        return this;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** getBbHeight */
    public final float m_20206_() {
        return type.height();
    }

    /** getBoundingBox */
    public final AABB m_20191_() {
        double half = type.width() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + type.height(), m_20189_() + half);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** addDeltaMovement */
    public void m_246865_(Vec3 motion) {
        m_20256_(deltaMovement.add(motion));
    }

    /** move: by the motion, stopped by the level's floor at y = 0. */
    public void m_6478_(MoverType type, Vec3 motion) {
        // Neither horizontalCollision nor fallDistance is updated here; the game's move sets both
        // from block collisions.
        Vec3 target = position.add(motion);
        onGround = target.f_82480_ <= 0 && motion.f_82480_ <= 0;
        if (target.f_82480_ < 0) {
            target = new Vec3(target.f_82479_, 0, target.f_82481_);
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        position = target;
    }

    public boolean onGround() {
        return onGround;
    }

    /** getLookAngle, from the entity's pitch and yaw. */
    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    /** getUpVector */
    public final Vec3 m_20289_(float partialTick) {
        // partialTick is ignored here; the game interpolates both angles with it.
        return calculateViewVector(xRot - 90.0F, yRot);
    }

    private static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = xRot * (Math.PI / 180.0);
        double yaw = -yRot * (Math.PI / 180.0);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    /** getOnPos: the block under the feet. */
    public BlockPos m_20097_() {
        // The game's version probes 0.2 below the feet, not 1.0E-5.
        return BlockPos.containing(m_20185_(), m_20186_() - 1.0E-5, m_20189_());
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(m_20185_(), m_20186_(), m_20189_());
    }

    /** getFeetBlockState */
    public BlockState m_146900_() {
        return level.getBlockState(blockPosition());
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public final boolean m_213877_() {
        return removed;
    }

    /** discard */
    public final void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        // Fixed false; the game's entity returns its saved invulnerable flag.
        return false;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return entityData;
    }

    /** getTeam */
    @Nullable
    public Team m_5647_() {
        // Always null here; the game looks the entity's team up on the scoreboard.
        return null;
    }

    /** getDisplayName */
    public Component m_5446_() {
        return Component.m_237115_(type.getDescriptionId());
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.damageSources();
    }

    /** resetFallDistance */
    public void m_183634_() {
        fallDistance = 0;
    }

    /** Forge's IForgeEntity.getPersistentData: created on first use, saved as "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** spawnAtLocation: drops the stack as an item entity at the entity's position. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        // No empty-stack or client-side check here; the game returns null in both cases and sets a
        // pickup delay.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        return level.m_7967_(item) ? item : null;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Keys differ from the game's: PosX-style doubles and a string UUID instead of lists and
        // an int array.
        tag.m_128359_("UUID", uuid.toString());
        putVec(tag, "Pos", position);
        putVec(tag, "Motion", deltaMovement);
        tag.m_128347_("Yaw", yRot);
        tag.m_128347_("Pitch", xRot);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        position = getVec(tag, "Pos");
        deltaMovement = getVec(tag, "Motion");
        yRot = (float) tag.m_128459_("Yaw");
        xRot = (float) tag.m_128459_("Pitch");
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        readAdditionalSaveData(tag);
    }

    private static void putVec(CompoundTag tag, String key, Vec3 v) {
        tag.m_128347_(key + "X", v.f_82479_);
        tag.m_128347_(key + "Y", v.f_82480_);
        tag.m_128347_(key + "Z", v.f_82481_);
    }

    private static Vec3 getVec(CompoundTag tag, String key) {
        return new Vec3(tag.m_128459_(key + "X"), tag.m_128459_(key + "Y"), tag.m_128459_(key + "Z"));
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** One game tick of this entity (the level counts f_19797_ up just before). */
    public void tick() {
        baseTick();
    }

    protected void baseTick() {
        // The game's base tick also handles fire, water, lava and portals.
        if (f_19802_ > 0) f_19802_--;
    }
}
