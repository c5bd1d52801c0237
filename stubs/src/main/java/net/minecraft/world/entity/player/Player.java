// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: attack with charge, experience, mining speed, food exhaustion and item cooldowns.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public abstract class Player extends LivingEntity {
    /** Ticks for a full attack charge at the default attack speed of 1.6. */
    private static final float ATTACK_STRENGTH_DELAY = 12.5F;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int attackStrengthTicker = 100;
    public int totalExperience;
    public float foodExhaustion;

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getLuck */
    public float m_36336_() {
        return (float) m_21133_(Attributes.f_22286_);
    }

    /** getAttackStrengthScale */
    public float m_36403_(float partialTick) {
        return (float) Mth.m_14008_((attackStrengthTicker + partialTick) / ATTACK_STRENGTH_DELAY, 0.0, 1.0);
    }

    /** displayClientMessage: nothing in Player; server and client players show it. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** isCreative */
    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** causeFoodExhaustion */
    public void m_36399_(float exhaustion) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) foodExhaustion += exhaustion;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.f_35934_;
    }

    /** attack: AttackEntityEvent, then the target is hurt by a player attack scaled by the charge, which resets; a hit that lands costs 0.1 exhaustion. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        float charge = m_36403_(0.5F);
        damage *= 0.2F + charge * charge * 0.8F;
        attackStrengthTicker = 0;
        if (damage > 0 && target instanceof LivingEntity living && living.m_6469_(m_269291_().m_269075_(this), damage)) {
            m_36399_(0.1F);
        }
    }

    /** giveExperiencePoints: PlayerXpEvent.XpChange decides the amount. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        totalExperience += event.getAmount();
    }

    /** getDigSpeed: the tool's speed on the block, then PlayerEvent.BreakSpeed. */
    public float getDigSpeed(BlockState state, BlockPos pos, float toolSpeed) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, toolSpeed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getNewSpeed();
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        cooldowns.tick();
        super.tick();
    }
}
