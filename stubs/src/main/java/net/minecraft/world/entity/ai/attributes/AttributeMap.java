// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute instances, made on first use from its type's defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> f_22139_ = new HashMap<>();
    private final Map<Attribute, Double> supplier;

    public AttributeMap(Map<Attribute, Double> supplier) {
        this.supplier = supplier;
    }

    /** getInstance: null when the entity type does not have the attribute. */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        Double base = supplier.get(attribute);
        return base == null ? null : f_22139_.computeIfAbsent(attribute, a -> new AttributeInstance(a, base));
    }

    /** getValue: throws when the entity type does not have the attribute. */
    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }
}
