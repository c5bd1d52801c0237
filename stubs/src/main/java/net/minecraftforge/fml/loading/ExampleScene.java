// Stand-in example scene: plays the game's part after loading (a player and a zombie in a server level, a few attribute modifiers, an attack, some ticks, the HUD) and prints what happened.
package net.minecraftforge.fml.loading;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.registries.ForgeRegistries;

public class ExampleScene {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level);
        player.moveTo(0, 0, 0, 0);
        level.m_7967_(player);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.moveTo(0, 0, 2, 180);
        level.m_7967_(zombie);

        give(player, "critical_chance", 1.0);
        give(player, "critical_damage", 1.0);
        give(player, "life_steal", 0.5);
        give(player, "extra_true_damage", 2.0);
        give(zombie, "damage_reduction", 0.25);
        player.m_21153_(10);
        System.out.printf("Player: health %.1f, critical chance %.2f, critical damage %.2f, life steal %.2f, extra true damage %.1f%n",
                player.m_21223_(), value(player, "critical_chance"), value(player, "critical_damage"), value(player, "life_steal"), value(player, "extra_true_damage"));
        System.out.printf("Zombie: health %.1f, damage reduction %.2f%n", zombie.m_21223_(), value(zombie, "damage_reduction"));

        player.attack(zombie);
        System.out.printf("After the attack: zombie health %.1f, player health %.1f%n", zombie.m_21223_(), player.m_21223_());
        server.tickServer(20);
        System.out.printf("After 20 ticks: zombie health %.1f, player health %.1f%n", zombie.m_21223_(), player.m_21223_());

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_ = new LocalPlayer(new Level(true));
        minecraft.f_91072_ = new MultiPlayerGameMode();
        give(minecraft.f_91074_, "magic_armor", 7.0);
        GuiGraphics graphics = new GuiGraphics();
        new ForgeGui().render(graphics, 0, 320, 240);
        System.out.println("HUD with 7 magic armor drew: " + graphics.calls);
    }

    private static Attribute attribute(String name) {
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("more_attributes", name));
    }

    private static void give(LivingEntity entity, String name, double amount) {
        entity.m_21051_(attribute(name)).m_22118_(new AttributeModifier("example " + name, amount, AttributeModifier.Operation.ADDITION));
    }

    private static double value(LivingEntity entity, String name) {
        return entity.m_21133_(attribute(name));
    }
}
