/*
 * Declares one setter through which an AttributeMap can be handed to an implementing object.
 */
package com.lanmedor.more_attributes.api.accessor;

import net.minecraft.world.entity.ai.attributes.AttributeMap;

public interface AttributeInstanceAccessor {

    void more_attributes$setMap(AttributeMap map);
}
