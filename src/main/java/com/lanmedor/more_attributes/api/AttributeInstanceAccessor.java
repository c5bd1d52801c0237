/*
 * Declares one setter that passes an AttributeMap to whatever implements it.
 */
package com.lanmedor.more_attributes.api;

import net.minecraft.world.entity.ai.attributes.AttributeMap;

public interface AttributeInstanceAccessor {

    void more_attributes$setMap(AttributeMap map);

}
