// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, the hurt/heal/death pipeline, air, item use and climbing movement.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** DATA_HEALTH_ID */
    private static final EntityDataAccessor<Float> f_20961_ = new EntityDataAccessor<>(9);
    /** hurtTime */
    public int f_20916_;
    /** lastHurt */
    protected float f_20898_;
    /** lastHurtByPlayer */
    @Nullable
    protected Player f_20888_;
    /** lastHurtByPlayerTime */
    protected int f_20889_;
    public int hurtSoundsPlayed;
    public boolean jumping;
    private final AttributeMap attributes;
    /**
     * The fixed seed gives every entity in this stub the same random sequence, unlike Minecraft,
     * which seeds each entity's source differently.
     */
    private final RandomSource random = RandomSource.create(42L);
    private boolean dead;
    private int deathTime;
    private int airSupply = 300;
    @Nullable
    private ItemStack useItem;
    private int useItemRemaining;
    private boolean shiftKeyDown;
    @Nullable
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(type.getDefaultAttributes());
        entityData.define(f_20961_, 1.0F);
        m_21153_(m_21233_());
    }

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return entityData.m_135370_(f_20961_);
    }

    /** setHealth, clamped to [0, max health] */
    public void m_21153_(float health) {
        entityData.m_135381_(f_20961_, (float) Mth.m_14008_(health, 0, m_21233_()));
    }

    /** getMaxHealth */
    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean isDeadOrDying() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** getMobType */
    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    /** getLootTable */
    public ResourceLocation m_5743_() {
        return m_6095_().getDefaultLootTable();
    }

    /** heal: posts LivingHealEvent, then adds the amount up to max health. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + event.getAmount());
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return m_20147_() && !source.m_276093_(DamageTypes.f_268724_);
    }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || isDeadOrDying()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source)) return false;
        boolean fresh = true;
        if (f_19802_ > 10.0F) {
            if (amount <= f_20898_) return false;
            actuallyHurt(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof Player player) {
            f_20889_ = 100;
            f_20888_ = player;
        }
        // No totem of undying is checked before dying in this stub, unlike Minecraft.
        if (isDeadOrDying()) {
            m_6667_(source);
        } else if (fresh) {
            m_6677_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armor, LivingDamageEvent, then the health drop. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0 : hurt.getAmount();
        if (amount <= 0) return;
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            // Only armor lowers the damage in this stub; Minecraft also applies the resistance
            // effect, protection enchantments and absorption hearts, and wears the armor down.
            amount = CombatRules.m_19272_(amount, (float) m_21133_(Attributes.f_22284_), (float) m_21133_(Attributes.f_22285_));
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0 : damage.getAmount();
        if (amount != 0) {
            lastDamageSource = source;
            m_21153_(m_21223_() - amount);
        }
    }

    /** getLastDamageSource: the source of the last hit that lowered health. */
    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** playHurtSound: counted, so a test can see the hurt feedback. */
    protected void m_6677_(DamageSource source) {
        hurtSoundsPlayed++;
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0F;
    }

    /** shouldDropLoot */
    protected boolean m_6125_() {
        return true;
    }

    /** die: posts LivingDeathEvent, then drops the death loot once. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        // Only the loot table drops here, straight into the level with no LivingDropsEvent, and no
        // experience or equipment drops, unlike Minecraft.
        if (m_9236_() instanceof ServerLevel level && m_6125_() && level.m_46469_().m_46207_(GameRules.f_46135_)) {
            LootParams.Builder builder = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81455_, this)
                    .m_287286_(LootContextParams.f_81460_, m_20182_())
                    .m_287286_(LootContextParams.f_81457_, source)
                    .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                    .m_287289_(LootContextParams.f_81459_, source.m_7640_());
            if (f_20889_ > 0 && f_20888_ != null) {
                builder = builder.m_287286_(LootContextParams.f_81456_, f_20888_).m_287239_(f_20888_.m_36336_());
            }
            level.m_7654_().m_278653_().m_278676_(m_5743_())
                    .m_287276_(builder.m_287235_(LootContextParamSets.f_81415_), level.f_46441_.m_188505_(), this::m_19983_);
        }
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        if (f_20916_ > 0) f_20916_--;
        if (f_20889_ > 0 && --f_20889_ == 0) f_20888_ = null;
        if (isDeadOrDying()) {
            if (++deathTime >= 20) m_146870_();
            return;
        }
        if (useItem != null) updateUsingItem();
        travel(Vec3.ZERO);
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (!m_6084_()) return;
        // Only a plain water block counts as under water in this stub; Minecraft checks the fluid
        // at the eyes, so waterlogged blocks count too, and applies respiration.
        boolean underWater = m_9236_().getBlockState(BlockPos.containing(m_20185_(), m_20186_() + m_20206_() * 0.85, m_20189_())) == Blocks.WATER;
        LivingBreatheEvent event = new LivingBreatheEvent(this, !underWater, 1, Math.min(airSupply + 4, getMaxAirSupply()) - airSupply, !underWater);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.canBreathe()) {
            if (event.canRefillAir()) airSupply = Math.min(airSupply + event.getRefillAirAmount(), getMaxAirSupply());
        } else {
            airSupply -= event.getConsumeAirAmount();
        }
        if (airSupply <= -20) {
            airSupply = 0;
            m_6469_(m_269291_().source(DamageTypes.DROWN), 2.0F);
        }
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /** Starts using the stack (eating, drinking, drawing a bow) for the item's use duration. */
    public void startUsingItem(ItemStack stack) {
        useItem = stack;
        // No LivingEntityUseItemEvent.Start is posted here, unlike Minecraft, where that event can
        // change or cancel the duration.
        useItemRemaining = stack.m_41720_().getUseDuration();
    }

    @Nullable
    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    /** Each use tick posts LivingEntityUseItemEvent.Tick, whose duration is what is left; the use completes when the decrement after it reaches exactly 0. */
    private void updateUsingItem() {
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        useItemRemaining = MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
        if (--useItemRemaining == 0 && !useItem.m_41720_().useOnRelease()) {
            // Finishing only clears the stack in this stub; Minecraft also runs the item's
            // finishing step and posts the Finish event.
            useItem = null;
        }
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** onClimbable: standing in a ladder or scaffolding block. */
    public boolean m_6147_() {
        return !m_5833_() && m_146900_().climbable();
    }

    /** isSuppressingSlidingDownLadder */
    public boolean m_5791_() {
        return isShiftKeyDown();
    }

    /** travel: one movement step with the given input, as vanilla's non-fluid travel. */
    public void travel(Vec3 input) {
        // Friction 0.6 and drag 0.91 are fixed in this stub, whether on the ground or not;
        // Minecraft uses the friction of the block below when grounded.
        Vec3 motion = m_21074_(input, 0.6F);
        m_20256_(new Vec3(motion.f_82479_ * 0.91, (motion.f_82480_ - 0.08) * 0.98, motion.f_82481_ * 0.91));
    }

    /** handleRelativeFrictionAndCalculateMovement */
    public Vec3 m_21074_(Vec3 input, float friction) {
        // The input is added as it is and the friction argument is ignored in this stub; Minecraft
        // turns the input by the facing and scales it by a friction-based speed.
        m_20256_(m_20184_().add(input));
        m_20256_(m_21297_(m_20184_()));
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        if ((horizontalCollision || jumping) && m_6147_()) {
            motion = new Vec3(motion.f_82479_, 0.2, motion.f_82481_);
        }
        return motion;
    }

    /** handleOnClimbable */
    private Vec3 m_21297_(Vec3 motion) {
        if (m_6147_()) {
            m_183634_();
            double x = Mth.m_14008_(motion.f_82479_, -0.15F, 0.15F);
            double z = Mth.m_14008_(motion.f_82481_, -0.15F, 0.15F);
            double y = Math.max(motion.f_82480_, -0.15F);
            if (y < 0.0 && !m_146900_().isScaffolding(this) && m_5791_() && this instanceof Player) {
                y = 0.0;
            }
            motion = new Vec3(x, y, z);
        }
        return motion;
    }
}
