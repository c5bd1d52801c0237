package com.lanmedor.more_attributes.handler;

import com.lanmedor.more_attributes.gui.MagicArmorOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端事件处理器
 * 处理客户端专属的事件，如GUI渲染注册
 */
@Mod.EventBusSubscriber(modid = "more_attributes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * 注册GUI覆盖层
     * 用于注册自定义的屏幕覆盖层（如HUD元素）
     */
    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // 在原版盔甲值显示之上注册魔甲值显示
        event.registerAbove(VanillaGuiOverlay.ARMOR_LEVEL.id(), "magic_armor",
                MagicArmorOverlay.INSTANCE);
    }
}
