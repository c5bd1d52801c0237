// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: one attribute's base value and modifiers on an entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute f_22088_;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    /**
     * The base value is fixed at construction in this stub, while Minecraft's instance lets it be
     * set later.
     */
    private final double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.f_22088_ = attribute;
        this.baseValue = baseValue;
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return f_22088_;
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    /** getModifiers (a copy) */
    public Set<AttributeModifier> m_22122_() {
        return new LinkedHashSet<>(modifiers.values());
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** getValue: base plus additions, then each MULTIPLY_BASE of that sum, then each MULTIPLY_TOTAL, sanitized. */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) base += modifier.m_22218_();
        }
        double value = base;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * modifier.m_22218_();
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + modifier.m_22218_();
        }
        return f_22088_.m_6740_(value);
    }
}
