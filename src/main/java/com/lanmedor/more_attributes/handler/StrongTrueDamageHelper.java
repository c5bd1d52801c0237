/*
 * Adds an attacker's EXTRA_TRUE_DAMAGE attribute as a direct drop in the target's health. Melee
 * hits come in through onAttackEntity. That handler either applies the damage at once or queues
 * the victim in PENDING_VICTIM, and onServerTick settles the queue at the end of each server tick,
 * skipping hits recorded as dodged. applyStrongerTrueDamage lowers health in escalating steps,
 * re-reading m_21223_ after each step to see whether the value actually dropped: set it, write the
 * synced data entry, write probed fields of the entity class, then search the entity's object
 * graph. Probing bumps a slot by 1, watches m_21223_, then restores the slot; field results are
 * cached per class and graph results per entity for one tick.
 */
package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.lanmedor.more_attributes.mixin.LivingEntityAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 「更强的真实伤害」实现。
 * <p>
 * 直接扣减生命值；若生命值被其他代码改回，则依次写回原版 EntityData、实体类自身的生命字段，
 * 最后在实体的对象图中深度搜索生命值所在的槽。攻击时的处理受 {@link MAConfig#strongerTrueDamage} 控制。
 */
@Mod.EventBusSubscriber
public class StrongTrueDamageHelper {
	/** 反射得到的原版生命值 EntityDataAccessor；取不到时为 null。 */
	private static EntityDataAccessor<Float> VANILLA_HEALTH_ACCESSOR;
	/**
	 * Set to true before the lookup is tried, so a lookup that finds neither field name is not
	 * repeated on later calls.
	 */
	private static boolean VANILLA_HEALTH_ACCESSOR_RESOLVED;

	/** 攻击当帧暂存的目标与攻击者，在服务器 tick 结束时结算真实伤害。 */
	private static final Map<LivingEntity, Player> PENDING_VICTIM = new ConcurrentHashMap<>();

	/** 若该目标暂存的攻击者正是 player，则移除暂存。 */
	static void consumePendingMeleeTrueDamage(LivingEntity entity, LivingEntity player) {
		// Uses reference equality, so a pending entry stored for a different attacker is left in
		// place.
		if (PENDING_VICTIM.get(entity) == player) PENDING_VICTIM.remove(entity);
	}

	// region ──── 攻击事件 ────

	/** 无敌或创造模式的目标立即施加真实伤害；其余目标暂存到 tick 结束时结算。 */
	@SubscribeEvent(receiveCanceled = true)
	public static void onAttackEntity(AttackEntityEvent event) {
		Player player = event.getEntity();
		LivingEntity entity = event.getTarget() instanceof LivingEntity li ? li : null;
		if (entity == null) return;
		if (!MAConfig.strongerTrueDamage) return;
		// The attribute value is multiplied by the current melee cooldown factor; for example,
		// attribute 4 with factor 0.5 gives 2.
		double damage = player.m_21133_(AttributesRegistry.EXTRA_TRUE_DAMAGE.get()) *
				CombatHelper.getMeleeCooldownFactor(player);
		// Targets matching this test are damaged immediately, with feedback. All other targets are
		// deferred so the tick-end pass can check DODGED_MELEE before damaging them.
		if (entity.m_20147_() || (entity instanceof Player p && p.m_150110_().f_35934_)) {
			// Zero or negative damage does nothing here, and neither does the client's copy of the hit.
			if (damage <= 0 || entity.m_9236_().f_46443_) return;
			DamageSource source = player.m_269291_().m_269075_(player);
			applyStrongerTrueDamage(entity, damage, source);
			playHurtFeedback(entity, source);
		}
		else if (damage > 0 && !entity.m_9236_().f_46443_) {
			// A second attack on the same victim within one tick replaces the stored attacker, so
			// at most one attacker per victim is settled. The tick-end pass recomputes the damage
			// rather than reusing this value.
			PENDING_VICTIM.put(entity, player);
		}
	}

	// endregion

	// region ──── tick 结算 ────

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// The START phase only resets the per-tick deep-search cache; settlement happens in the
		// END phase.
		if (event.phase == TickEvent.Phase.START) {
			// 新 tick 开头清空深度搜索缓存。
			DEEP_HEALTH_CACHE.clear();
			return;
		}
		// END：结算暂存的目标，被闪避的攻击跳过。
		if (!PENDING_VICTIM.isEmpty()) {
			PENDING_VICTIM.forEach((entity, player) -> {
				// A dodge cancels the hit only when the recorded dodged UUID matches this
				// attacker's UUID.
				UUID dodgedWhom = CombatHelper.DODGED_MELEE.get(entity.m_20148_());
				boolean dodged = dodgedWhom != null && dodgedWhom.equals(player.m_20148_());
				if (!dodged && entity.m_6084_() && !entity.m_9236_().f_46443_) {
					Float charge = CombatHelper.ATTACK_STRENGTH_RECORD.get(player.m_20148_());
					// With no recorded attack strength for the attacker, the factor falls back to
					// 1, meaning full damage.
					float factor = charge != null ? CombatHelper.getMeleeCooldownFactor(charge) : 1;
					// The attribute is read at tick end, so changes made to it during the tick are
					// counted.
					double damage = player.m_21133_(AttributesRegistry.EXTRA_TRUE_DAMAGE.get()) * factor;
					if (damage > 0) {
						DamageSource source = player.m_269291_().m_269075_(player);
						applyStrongerTrueDamage(entity, damage, source);
						playHurtFeedback(entity, source);
					}
				}
			});
			// Cleared after the loop so each queued hit is settled at most once.
			PENDING_VICTIM.clear();
		}
		// Runs on every END phase, even when nothing was pending, so a dodge record lasts for a
		// single tick.
		CombatHelper.DODGED_MELEE.clear();
	}

	// endregion

	// region ──── 共享施加 ────

	/** 目标仍存活时播放受伤音效，并设置受伤无敌时间与速度同步标记。 */
	private static void playHurtFeedback(LivingEntity entity, DamageSource source) {
		var accessor = (LivingEntityAccessor) entity;
		// A target brought to zero health gets no hurt sound, no hurt timer and no sync flag.
		if (entity.m_21223_() > 0) {
			accessor.playHurtSound(source);
			entity.f_20916_ = 20;
			entity.f_19864_ = true;
		}
	}

	/** 施加真实伤害，生命值归零时调用 {@code m_6667_}。 */
	public static void applyStrongerTrueDamage(LivingEntity entity, double damage, DamageSource damageSource) {
		applyStrongerTrueDamage(entity, damage, damageSource, true);
	}

	/** 施加真实伤害；killExcess 为 false 时生命值归零也不调用 {@code m_6667_}。 */
	static void applyStrongerTrueDamage(LivingEntity entity, double damage, DamageSource damageSource, boolean killExcess) {
		// Damage of zero or less, and calls on the client side, leave health unchanged.
		if (damage <= 0 || entity.m_9236_().f_46443_) return;
		float before = entity.m_21223_();
		// An already dead target is not damaged again and m_6667_ is not called a second time.
		if (before <= 0) return;
		// The result is clamped at zero; for example, before 20 with damage 25 gives after 0.
		float after = (float) Math.max(0, before - damage);
		entity.m_21153_(after);
		// 生命值没降下来：直接写原版 EntityData。
		if (entity.m_21223_() > after + 0.01f) writeVanillaHealthData(entity, after);
		// 写实体类自身的生命相关字段。
		forceSetHealthFields(entity, before, after);
		// 仍没降下来：深度搜索对象图。
		if (entity.m_21223_() > after + 0.01f) deepWriteHealth(entity, before, after);
		// Re-reads m_21223_ after all write steps, so death is triggered only if one of them
		// actually took hold. A null source falls back to m_269291_().m_269264_().
		if (killExcess && entity.m_21223_() <= 0) {
			entity.m_6667_(damageSource != null ? damageSource : entity.m_269291_().m_269264_());
		}
	}
	// endregion

	// region ──── 原版 EntityData ────

	/** 反射拿到 LivingEntity.DATA_HEALTH_ID（原版字段 f_20961_）；仅一次。拿不到返 null。 */
	private static EntityDataAccessor<Float> getVanillaHealthAccessor() {
		if (!VANILLA_HEALTH_ACCESSOR_RESOLVED) {
			VANILLA_HEALTH_ACCESSOR_RESOLVED = true;
			// Tries the two names in order, and the first field that can be read wins.
			for (String name : new String[]{"DATA_HEALTH_ID", "f_20961_"}) {
				try {
					Field f = LivingEntity.class.getDeclaredField(name);
					f.setAccessible(true);
					//noinspection unchecked
					VANILLA_HEALTH_ACCESSOR = (EntityDataAccessor<Float>) f.get(null);
					return VANILLA_HEALTH_ACCESSOR;
				}
				catch (Throwable t) {
					// 继续试下一个名字
				}
			}
		}
		return VANILLA_HEALTH_ACCESSOR;
	}

	/** 直接写原版生命值 EntityData，值限制在 [0, 最大生命值]。 */
	private static void writeVanillaHealthData(LivingEntity entity, float after) {
		EntityDataAccessor<Float> accessor = getVanillaHealthAccessor();
		if (accessor == null) return;
		try {
			// Any failure is swallowed so that the later field and graph steps still run.
			entity.m_20088_().m_135381_(accessor, Math.max(0, Math.min(after, entity.m_21233_())));
		}
		catch (Throwable ignored) {
			// EntityData 上没这个 accessor 或类型对不上：静默忽略。
		}
	}
	// endregion

	// region ──── 生命值槽 ────

	/** 可读写的单个数值槽。 */
	private interface HealthSlot {
		/**
		 * Callers treat a NaN result as "unreadable" and skip that slot.
		 */
		double read();
		void write(double v);
	}

	/** float/double 字段槽。 */
	private record NumberFieldSlot(Object owner, Field field) implements HealthSlot {
		@Override
		public double read() {
			try {
				// Candidate fields are restricted to float or double, so any non-float field is
				// read as a double.
				return field.getType() == float.class ? field.getFloat(owner) : field.getDouble(owner);
			}
			catch (Throwable t) {
				return Double.NaN;
			}
		}

		@Override
		public void write(double v) {
			try {
				if (field.getType() == float.class) field.setFloat(owner, (float) v);
				else field.setDouble(owner, v);
			}
			catch (Throwable ignored) {}
		}
	}

	/** float[] 元素槽。 */
	private record FloatArraySlot(float[] arr, int idx) implements HealthSlot {
		@Override
		public double read() { return arr[idx]; }
		@Override
		public void write(double v) { arr[idx] = (float) v; }
	}

	/** double[] 元素槽。 */
	private record DoubleArraySlot(double[] arr, int idx) implements HealthSlot {
		@Override
		public double read() { return arr[idx]; }
		@Override
		public void write(double v) { arr[idx] = v; }
	}

	/** byte[] 中从 off 开始的 4 字节 float，可选大端或小端。 */
	private record ByteArrayFloatSlot(byte[] arr, int off, boolean big) implements HealthSlot {
		@Override
		public double read() {
			// With big set, arr[off] is the most significant byte. For example, 1.0f (bits
			// 0x3F800000) is stored as 3F 80 00 00, or in reverse as 00 00 80 3F when
			// little-endian.
			int b = big
					? (arr[off] & 0xFF) << 24 | (arr[off + 1] & 0xFF) << 16 | (arr[off + 2] & 0xFF) << 8 | (arr[off + 3] & 0xFF)
					: (arr[off + 3] & 0xFF) << 24 | (arr[off + 2] & 0xFF) << 16 | (arr[off + 1] & 0xFF) << 8 | (arr[off] & 0xFF);
			return Float.intBitsToFloat(b);
		}

		@Override
		public void write(double v) {
			// The double is narrowed to float first. The bytes are written in the mirror order of
			// read, so a write followed by a read returns the same float.
			int b = Float.floatToIntBits((float) v);
			if (big) {
				arr[off] = (byte) (b >>> 24);
				arr[off + 1] = (byte) (b >>> 16);
				arr[off + 2] = (byte) (b >>> 8);
				arr[off + 3] = (byte) b;
			}
			else {
				arr[off] = (byte) b;
				arr[off + 1] = (byte) (b >>> 8);
				arr[off + 2] = (byte) (b >>> 16);
				arr[off + 3] = (byte) (b >>> 24);
			}
		}
	}

	/**
	 * 按实体类缓存的探测结果：
	 * <ul>
	 *   <li>{@code direct} - 加 1 后生命值随之上升的字段。</li>
	 *   <li>{@code damageTaken} - 加 1 后生命值随之下降的字段（累计受伤量）。</li>
	 *   <li>{@code directData} - 加 1 后生命值随之上升的 Float EntityData。</li>
	 *   <li>{@code preArmorFields} - 全部候选字段。</li>
	 * </ul>
	 */
	private record HealthBackingFields(List<Field> direct, List<Field> damageTaken,
									   List<EntityDataAccessor<?>> directData, List<Field> preArmorFields) {}

	/** 收集类层级中（不含 net.minecraft./net.minecraftforge. 的类）非静态、非 final、非合成的 float/double 字段。 */
	private static List<Field> collectCandidateFields(Class<?> type) {
		List<Field> out = new ArrayList<>();
		// Walks up the superclass chain. Minecraft and Forge classes are skipped, but their
		// superclasses are still visited, so fields from a mod class above them are collected.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			String pkg = c.getName();
			if (pkg.startsWith("net.minecraft.") || pkg.startsWith("net.minecraftforge.")) continue;
			for (Field f : c.getDeclaredFields()) {
				int mods = f.getModifiers();
				// Static, final and synthetic fields are left out of the candidates.
				if (Modifier.isStatic(mods) || Modifier.isFinal(mods) || f.isSynthetic()) continue;
				Class<?> t = f.getType();
				if (t != float.class && t != double.class) continue;
				// A field that cannot be made accessible is silently dropped.
				try {
					f.setAccessible(true);
					out.add(f);
				}
				catch (Throwable ignored) {}
			}
		}
		return out;
	}

	/** 对每个候选字段与 Float EntityData 加 1 后观察生命值的变化，再还原；结果按实体类缓存。 */
	private static HealthBackingFields identifyHealthBackingFields(LivingEntity victim) {
		// Probing runs once per entity class, using the first victim of that class that is seen;
		// every later instance of the class reuses the result.
		return HEALTH_FIELD_CACHE.computeIfAbsent(victim.getClass(), type -> {
			List<Field> direct = new ArrayList<>();
			List<Field> damageTaken = new ArrayList<>();
			List<EntityDataAccessor<?>> dataDirect = new ArrayList<>();
			List<Field> preArmorFields = collectCandidateFields(type);
			// Each probe restores its slot before the next one, so this single baseline stays
			// valid throughout.
			float base = victim.m_21223_();
			for (Field f : preArmorFields) {
				HealthSlot slot = new NumberFieldSlot(victim, f);
				try {
					double old = slot.read();
					if (Double.isNaN(old)) continue;
					slot.write(old + 1);
					float afterUp = victim.m_21223_();
					slot.write(old);
					// For example, base 20: a field bump that raises health to 21 marks the field
					// as direct, 19 marks it as damage-taken, and any result within 0.001 of 20
					// records nothing.
					if (afterUp > base + PROBE_EPSILON) direct.add(f);
					else if (afterUp < base - PROBE_EPSILON) damageTaken.add(f);
				}
				catch (Throwable ignored) {}
			}
			// EntityData 中的 Float 也探测。
			try {
				SynchedEntityData se = victim.m_20088_();
				for (EntityDataAccessor<?> accessor : collectDataAccessors(type)) {
					try {
						Object val = se.m_135370_(accessor);
						// Only entries whose current value is a Float are probed.
						if (!(val instanceof Float old)) continue;
						@SuppressWarnings("unchecked")
						EntityDataAccessor<Float> floatAccessor = (EntityDataAccessor<Float>) accessor;
						se.m_135381_(floatAccessor, old + 1);
						float afterUp = victim.m_21223_();
						se.m_135381_(floatAccessor, old);
						// Only rising entries are kept; a data entry that lowers health on a bump
						// is not recorded anywhere.
						if (afterUp > base + PROBE_EPSILON) dataDirect.add(accessor);
					}
					catch (Throwable ignored) {}
				}
			}
			catch (Throwable ignored) {}
			return new HealthBackingFields(direct, damageTaken, dataDirect, preArmorFields);
		});
	}

	/** 收集类层级中（不含 net.minecraft./net.minecraftforge. 的类）静态的 {@link EntityDataAccessor}。 */
	private static List<EntityDataAccessor<?>> collectDataAccessors(Class<?> type) {
		List<EntityDataAccessor<?>> out = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			String pkg = c.getName();
			if (pkg.startsWith("net.minecraft.") || pkg.startsWith("net.minecraftforge.")) continue;
			for (Field f : c.getDeclaredFields()) {
				// Only static fields typed as EntityDataAccessor are read, using get(null).
				if (!Modifier.isStatic(f.getModifiers()) || !EntityDataAccessor.class.isAssignableFrom(f.getType())) continue;
				try {
					f.setAccessible(true);
					Object v = f.get(null);
					if (v instanceof EntityDataAccessor<?> a) out.add(a);
				}
				catch (Throwable ignored) {}
			}
		}
		return out;
	}

	/**
	 * 写实体类自身的生命相关字段：
	 * <ol>
	 *   <li>direct 字段写为 after。</li>
	 *   <li>damageTaken 字段加上 damage。</li>
	 *   <li>directData 写为 after。</li>
	 *   <li>以上都没有时，候选字段中值等于原生命值的写为 after，等于「最大生命值 − 原生命值」的写为对应的新值。</li>
	 * </ol>
	 */
	private static void forceSetHealthFields(LivingEntity victim, float before, float after) {
		HealthBackingFields backing = identifyHealthBackingFields(victim);
		// For example, before 20 and after 14 give 6, which is added to each damage-taken field.
		float damage = before - after;
		for (Field f : backing.direct()) {
			new NumberFieldSlot(victim, f).write(after);
		}
		for (Field f : backing.damageTaken()) {
			HealthSlot slot = new NumberFieldSlot(victim, f);
			double old = slot.read();
			if (!Double.isNaN(old)) slot.write(old + damage);
		}
		if (!backing.directData().isEmpty()) {
			try {
				SynchedEntityData se = victim.m_20088_();
				for (EntityDataAccessor<?> accessor : backing.directData()) {
					try {
						@SuppressWarnings("unchecked")
						EntityDataAccessor<Float> floatAccessor = (EntityDataAccessor<Float>) accessor;
						se.m_135381_(floatAccessor, after);
					}
					catch (Throwable ignored) {}
				}
			}
			catch (Throwable ignored) {}
		}
		// This fallback runs only when probing found no field and no data entry of any kind.
		if (backing.direct().isEmpty() && backing.damageTaken().isEmpty() && backing.directData().isEmpty()) {
			// For example, max 20 and before 15 give inverseBefore 5; after 9 gives inverseAfter
			// 11, so a field holding 5 becomes 11.
			float inverseBefore = victim.m_21233_() - before;
			float inverseAfter = victim.m_21233_() - after;
			for (Field f : backing.preArmorFields()) {
				HealthSlot slot = new NumberFieldSlot(victim, f);
				double value = slot.read();
				if (Double.isNaN(value)) continue;
				// Because of the else-if, each field is written at most once: a match on before
				// takes priority over a match on the inverse.
				if (Math.abs(value - before) <= VALUE_MATCH_EPSILON) slot.write(after);
				else if (Math.abs(value - inverseBefore) <= VALUE_MATCH_EPSILON) slot.write(inverseAfter);
			}
		}
	}

	/** 深度搜索结果缓存，每 tick 开始时清空。 */
	private static final Map<LivingEntity, DeepHealthSlots> DEEP_HEALTH_CACHE = new ConcurrentHashMap<>();
	/**
	 * Maximum number of hops from the entity; objects at this depth are still probed, but nothing
	 * below them is queued.
	 */
	private static final int DEEP_MAX_DEPTH = 6;
	/**
	 * Counts every polled item, including ones that are skipped.
	 */
	private static final int DEEP_MAX_NODES = 2000;
	/**
	 * Maps larger than this are skipped entirely; iterables are cut off after this many elements.
	 */
	private static final int DEEP_MAX_COLLECTION_SIZE = 64;
	/**
	 * Byte arrays longer than this are not probed.
	 */
	private static final int DEEP_MAX_BYTE_ARRAY = 256;

	/** 用深度搜索找到的槽写回生命值：直接槽写为 after，受伤量槽加上 damage。 */
	private static void deepWriteHealth(LivingEntity victim, float before, float after) {
		// Graph search runs at most once per entity per tick; the cache is cleared at each tick
		// start.
		DeepHealthSlots slots = DEEP_HEALTH_CACHE.get(victim);
		if (slots == null) {
			slots = deepFindHealthSlots(victim);
			DEEP_HEALTH_CACHE.put(victim, slots);
		}
		float damage = before - after;

		for (HealthSlot s : slots.direct()) {
			try { s.write(after); } catch (Throwable ignored) {}
		}
		for (HealthSlot s : slots.damageTaken()) {
			// Adds the damage to the slot's current value, not to the value seen during probing.
			try { s.write(s.read() + damage); } catch (Throwable ignored) {}
		}
	}

	/**
	 * 从实体出发广度优先遍历对象图（限制深度、节点数与集合大小），探测遇到的每个数值槽。
	 * 名字含 capab/data/health/sync 的字段优先搜索。
	 */
	private static DeepHealthSlots deepFindHealthSlots(LivingEntity victim) {
		List<HealthSlot> direct = new ArrayList<>();
		List<HealthSlot> damageTaken = new ArrayList<>();
		float base = victim.m_21223_();
		// An identity-based set, so objects that are equal but distinct are each visited, and
		// reference cycles end.
		Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<Object[]> queue = new ArrayDeque<>();
		// Each queue item holds an object together with its depth.
		queue.add(new Object[]{victim, 0});
		visited.add(victim);
		int nodes = 0;
		while (!queue.isEmpty() && nodes++ < DEEP_MAX_NODES) {
			Object[] item = queue.poll();
			Object cur = item[0];
			int depth = (int) item[1];
			if (cur == null) continue;
			Class<?> k = cur.getClass();
			// Checked before Iterable, and only the values of a map are queued, never its keys.
			if (cur instanceof Map<?, ?> map) {
				if (depth >= DEEP_MAX_DEPTH || map.size() > DEEP_MAX_COLLECTION_SIZE) continue;
				for (Object v : map.values()) {
					if (v != null && visited.add(v)) queue.add(new Object[]{v, depth + 1});
				}
				continue;
			}
			if (cur instanceof Iterable<?> iterable) {
				if (depth >= DEEP_MAX_DEPTH) continue;
				int size = 0;
				for (Object v : iterable) {
					if (size++ >= DEEP_MAX_COLLECTION_SIZE) break;
					if (v != null && visited.add(v)) queue.add(new Object[]{v, depth + 1});
				}
				continue;
			}
			// Primitive arrays are probed element by element at any depth reached; only object
			// arrays depend on the depth limit to queue their elements.
			if (k.isArray()) {
				Class<?> comp = k.getComponentType();
				if (comp == float.class) {
					float[] a = (float[]) cur;
					for (int i = 0; i < a.length; i++) {
						collectHealthSlot(direct, damageTaken, new FloatArraySlot(a, i), victim, base);
					}
				}
				else if (comp == double.class) {
					double[] a = (double[]) cur;
					for (int i = 0; i < a.length; i++) {
						collectHealthSlot(direct, damageTaken, new DoubleArraySlot(a, i), victim, base);
					}
				}
				else if (comp == byte.class) {
					byte[] a = (byte[]) cur;
					// Each 4-byte group is probed in both byte orders; for example, an 8-byte
					// array yields offsets 0 and 4, four probes in total.
					if (a.length % 4 == 0 && a.length <= DEEP_MAX_BYTE_ARRAY) {
						for (int i = 0; i + 4 <= a.length; i += 4) {
							collectHealthSlot(direct, damageTaken, new ByteArrayFloatSlot(a, i, true), victim, base);
							collectHealthSlot(direct, damageTaken, new ByteArrayFloatSlot(a, i, false), victim, base);
						}
					}
				}
				else if (!comp.isPrimitive() && depth < DEEP_MAX_DEPTH) {
					for (Object v : (Object[]) cur) {
						if (v != null && visited.add(v)) queue.add(new Object[]{v, depth + 1});
					}
				}
				continue;
			}
			// 普通对象：逐个实例字段检查。
			if (depth >= DEEP_MAX_DEPTH || skipDeepClass(k)) continue;
			for (Class<?> c = k; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mods = f.getModifiers();
					// Unlike collectCandidateFields, final instance fields are included here.
					if (Modifier.isStatic(mods) || f.isSynthetic()) continue;
					Class<?> t = f.getType();
					try {
						f.setAccessible(true);
						if (t == float.class || t == double.class) {
							collectHealthSlot(direct, damageTaken, new NumberFieldSlot(cur, f), victim, base);
							continue;
						}
						if (t.isPrimitive()) continue;
						Object v = f.get(cur);
						// A boxed Float or Double is probed through its owning field, and the
						// value is not marked as visited.
						if (v instanceof Float || v instanceof Double) {
							collectHealthSlot(direct, damageTaken, new BoxedNumberFieldSlot(cur, f, v instanceof Float), victim, base);
							continue;
						}
						if (v == null || !visited.add(v)) continue;
						// 名字像数据或生命相关的字段优先搜索。
						String name = f.getName().toLowerCase(Locale.ROOT);
						// Fields whose names match are pushed to the front of the queue, so they
						// are explored before other fields at the same level.
						if (name.contains("capab") || name.contains("data") || name.contains("health") || name.contains("sync")) {
							queue.addFirst(new Object[]{v, depth + 1});
						}
						else {
							queue.add(new Object[]{v, depth + 1});
						}
					}
					catch (Throwable ignored) {}
				}
			}
		}
		return new DeepHealthSlots(direct, damageTaken);
	}

	/** 槽加 1 后观察生命值：上升归为直接槽，下降归为受伤量槽；之后还原。 */
	private static void collectHealthSlot(List<HealthSlot> direct, List<HealthSlot> damageTaken,
										  HealthSlot s, LivingEntity victim, float base) {
		try {
			double old = s.read();
			if (Double.isNaN(old)) return;
			s.write(old + 1.0);
			float up = victim.m_21223_();
			s.write(old);
			// Uses the 0.01 tolerance, which is coarser than the 0.001 used for per-class field
			// probing.
			if (up > base + VALUE_MATCH_EPSILON) direct.add(s);
			else if (up < base - VALUE_MATCH_EPSILON) damageTaken.add(s);
		}
		catch (Throwable ignored) {}
	}

	/** 不深入搜索的类：JDK、常用库与部分原版包。 */
	private static boolean skipDeepClass(Class<?> k) {
		// Skipped classes are not expanded, but primitive and boxed fields already met on other
		// objects are still probed.
		if (k == Class.class || k == String.class || k == ClassLoader.class || k == Thread.class) return true;
		String n = k.getName();
		return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("jdk.")
				|| n.startsWith("sun.") || n.startsWith("com.google.") || n.startsWith("it.unimi.")
				|| n.startsWith("org.slf4j") || n.startsWith("org.apache") || n.startsWith("com.mojang.")
				|| n.startsWith("net.minecraft.world.level.") || n.startsWith("net.minecraft.server.")
				|| n.startsWith("net.minecraft.client.") || n.startsWith("net.minecraft.world.entity.ai.");
	}

	/** 深度搜索结果：直接生命槽与受伤量槽。 */
	private record DeepHealthSlots(List<HealthSlot> direct, List<HealthSlot> damageTaken) {}

	/** 装箱 Float/Double 字段槽。 */
	private record BoxedNumberFieldSlot(Object owner, Field field, boolean wasFloat) implements HealthSlot {
		@Override
		public double read() {
			try {
				Object v = field.get(owner);
				// If the field no longer holds a Number, for example because it is now null, the
				// slot reads as NaN.
				return v instanceof Number n ? n.doubleValue() : Double.NaN;
			}
			catch (Throwable t) {
				return Double.NaN;
			}
		}

		@Override
		public void write(double v) {
			try {
				// Writes back the same boxed type that was seen when the slot was found.
				field.set(owner, wasFloat ? (Object) Float.valueOf((float) v) : Double.valueOf(v));
			}
			catch (Throwable ignored) {}
		}
	}

	/** 按实体类缓存的生命字段探测结果。 */
	private static final Map<Class<?>, HealthBackingFields> HEALTH_FIELD_CACHE = new ConcurrentHashMap<>();

	/** 字段探测与数值匹配的容差。 */
	private static final float PROBE_EPSILON = 0.001f;
	/**
	 * For example, a field holding 19.995 matches a before value of 20, while one holding 19.98
	 * does not.
	 */
	private static final float VALUE_MATCH_EPSILON = 0.01f;
	// endregion
}
