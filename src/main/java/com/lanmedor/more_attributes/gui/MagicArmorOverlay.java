/*
 * Draws a magic-armor line in the left-hand HUD stack when the config enables it and the rounded
 * MAGIC_ARMOR value read from the client is above zero. render does the checks, takes its position
 * from gui.leftHeight, and picks icon mode or bar mode from MAConfig.magicArmorDisplayMode. It
 * then raises leftHeight by one line so later left-side overlays stack above it. Bar mode formats
 * the number, and drawArmorBar scales the fill against the configured maximum, using
 * drawSegmentedVerticalGradient for style 0.
 */
package com.lanmedor.more_attributes.gui;

import com.lanmedor.more_attributes.AttributesRegistry;
import com.lanmedor.more_attributes.MAConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class MagicArmorOverlay implements IGuiOverlay {

    /**
     * One shared instance is registered as the overlay; the class holds no instance fields, so the
     * instance carries no state between frames.
     */
    public static final MagicArmorOverlay INSTANCE = new MagicArmorOverlay();
    private static final ResourceLocation MAGIC_ARMOR_ICONS = ResourceLocation.m_135820_("more_attributes:textures/gui/magic_armor.png");
    private static final int ICON_SIZE = 9;

    // 图标模式常量
    private static final int ICON_SPACING = 8;
    /**
     * Each icon stands for two points, so ten icons cover values up to 20; any higher value still
     * shows a row of ten full icons.
     */
    private static final int MAX_ICONS = 10;
    /**
     * Horizontal texture offsets of the half and full icon; each drawn slot uses one of them.
     */
    private static final int ICON_HALF_U = 9;
    private static final int ICON_FULL_U = 18;

    // 数值条模式常量
    private static final int BAR_INNER_WIDTH = 80;
    private static final int BAR_INNER_HEIGHT = 5;
    private static final int BAR_BORDER_SIZE = 2;
    private static final int BAR_TOTAL_WIDTH = BAR_INNER_WIDTH + BAR_BORDER_SIZE * 2;
    private static final int BAR_TOTAL_HEIGHT = BAR_INNER_HEIGHT + BAR_BORDER_SIZE * 2;
    private static final int BAR_NUMBER_GAP = 4;
    private static final int LINE_HEIGHT = 10;

    // 边框颜色
    private static final int BORDER_TOP = 0xFFA0A0A0;
    private static final int BORDER_BOTTOM = 0xFF373737;
    private static final int BORDER_INNER_TOP = 0xFF202020;
    private static final int BORDER_INNER_BOTTOM = 0xFF606060;

    // 条形填充 - 统一样式
    private static final int BAR_FILL_TOP = 0xFFC966FF;
    private static final int BAR_FILL_BOTTOM = 0xFF7A00CC;
    private static final int BAR_BG_TOP = 0xFF5A5A5A;
    private static final int BAR_BG_BOTTOM = 0xFF3A3A3A;

    // 条形填充 - 原版样式
    private static final int VANILLA_FILL_TOP = 0xFFB350FF;
    private static final int VANILLA_FILL_MID = 0xFFA033DD;
    private static final int VANILLA_FILL_BOTTOM = 0xFF8A1CCB;
    private static final int VANILLA_BG_TOP = 0xFF525252;
    private static final int VANILLA_BG_MID = 0xFF484848;
    private static final int VANILLA_BG_BOTTOM = 0xFF3E3E3E;

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        if (!MAConfig.displayMagicArmor) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Without both of these objects there is nothing to read the value from, so the frame is
        // skipped.
        if (minecraft.f_91074_ == null || minecraft.f_91072_ == null) return;
        if (!gui.shouldDrawSurvivalElements()) return;

        double magicArmor = minecraft.f_91074_.m_21133_(AttributesRegistry.MAGIC_ARMOR.get());
        // Rounding decides visibility: for example 0.4 rounds to 0 and nothing is drawn, and
        // leftHeight is left unchanged.
        int value = (int) Math.round(magicArmor);
        if (value <= 0) return;

        // The line starts 91 pixels left of the screen centre, and its y comes from the height
        // already used by the left-side stack.
        int x = screenWidth / 2 - 91;
        int y = screenHeight - gui.leftHeight;

        if (MAConfig.magicArmorDisplayMode == 1) {
            renderBarMode(guiGraphics, x, y, value, magicArmor);
        } else {
            renderIconMode(guiGraphics, x, y, value);
        }

        // This runs only after something was drawn, so a hidden line takes no vertical space.
        gui.leftHeight += LINE_HEIGHT;
    }

    private void renderIconMode(GuiGraphics guiGraphics, int x, int y, int value) {
        if (value <= 0) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        for (int i = 0; i < MAX_ICONS; ++i) {
            // Trace with value 5: slot 0 (0<5, 1<5) is full, slot 1 (2<5, 3<5) is full, slot 2
            // (4<5, but not 5<5) is half, and slot 3 onward is skipped.
            if (i * 2 < value) {
                int iconX = x + i * ICON_SPACING;
                int uOffset = (i * 2 + 1 < value) ? ICON_FULL_U : ICON_HALF_U;
                guiGraphics.m_280218_(MAGIC_ARMOR_ICONS, iconX, y, uOffset, 0, ICON_SIZE, ICON_SIZE);
            }
        }

        // The shader colour and blend state are reset so later HUD drawing does not inherit them.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    private void renderBarMode(GuiGraphics guiGraphics, int x, int y, int intValue, double rawValue) {
        Font font = Minecraft.m_91087_().f_91062_;

        // 格式化显示数字
        String valueText;
        // Whole values print as the rounded int, for example 7.0 gives "7". Others get one decimal
        // in the default locale, for example 7.5 gives "7.5". The bar fill still uses the rounded
        // intValue.
        if (rawValue == Math.floor(rawValue)) {
            // 整数值
            valueText = String.valueOf(intValue);
        } else {
            // 小数值，保留一位小数
            valueText = String.format("%.1f", rawValue);
        }

        int textWidth = font.m_92895_(valueText);
        // The text is offset by half the gap between ICON_SIZE and the font's line height, and the
        // same textY is used as the bar's top edge.
        int textY = y + (ICON_SIZE - font.f_92710_) / 2;

        // 绘制盔甲条
        drawArmorBar(guiGraphics, x, textY, intValue);

        // 根据位置配置绘制数字
        if (MAConfig.magicArmorNumberPosition == 1) {
            // 居中显示在条上
            int textX = x + (BAR_TOTAL_WIDTH - textWidth) / 2;
            // Centred: with text 12 pixels wide, textX is x + (84 - 12) / 2 = x + 36.
            guiGraphics.m_280056_(font, valueText, textX, textY, 0xFFFFFF, true);
        } else {
            // 左侧显示
            int textX = x - textWidth - BAR_NUMBER_GAP;
            // Left: the text ends BAR_NUMBER_GAP pixels before the bar's outer edge.
            guiGraphics.m_280056_(font, valueText, textX, textY, 0xFFFFFF, true);
        }
    }

    private void drawArmorBar(GuiGraphics guiGraphics, int x, int y, int value) {
        // The outer size is 84 by 9: the 80 by 5 fill area plus a 2-pixel two-ring border on every
        // side.
        // 绘制外框和内框
        guiGraphics.m_280509_(x, y, x + BAR_TOTAL_WIDTH, y + 1, BORDER_TOP);
        guiGraphics.m_280509_(x, y + BAR_TOTAL_HEIGHT - 1, x + BAR_TOTAL_WIDTH, y + BAR_TOTAL_HEIGHT, BORDER_BOTTOM);
        guiGraphics.m_280024_(x, y, x + 1, y + BAR_TOTAL_HEIGHT, BORDER_TOP, BORDER_BOTTOM);
        guiGraphics.m_280024_(x + BAR_TOTAL_WIDTH - 1, y, x + BAR_TOTAL_WIDTH, y + BAR_TOTAL_HEIGHT, BORDER_TOP, BORDER_BOTTOM);

        // The inner ring sits one pixel inside the outer ring, and together they fill the 2-pixel
        // border.
        int ix = x + 1;
        int iy = y + 1;
        int ix2 = x + BAR_TOTAL_WIDTH - 1;
        int iy2 = y + BAR_TOTAL_HEIGHT - 1;

        guiGraphics.m_280509_(ix, iy, ix2, iy + 1, BORDER_INNER_TOP);
        guiGraphics.m_280509_(ix, iy2 - 1, ix2, iy2, BORDER_INNER_BOTTOM);
        guiGraphics.m_280024_(ix, iy, ix + 1, iy2, BORDER_INNER_TOP, BORDER_INNER_BOTTOM);
        guiGraphics.m_280024_(ix2 - 1, iy, ix2, iy2, BORDER_INNER_TOP, BORDER_INNER_BOTTOM);

        // 绘制背景和填充
        int fillX = x + BAR_BORDER_SIZE;
        int fillY = y + BAR_BORDER_SIZE;
        int fillX2 = fillX + BAR_INNER_WIDTH;
        int fillY2 = fillY + BAR_INNER_HEIGHT;
        int maxValue = MAConfig.magicArmorBarMaxValue;

        int fillWidth;
        // Values at or above the maximum fill all 80 pixels. Because render only passes values of
        // 1 or more, a configured maximum of zero or below also gives a full bar.
        if (value >= maxValue) {
            fillWidth = BAR_INNER_WIDTH;
        } else {
            // Truncating scale: value 5 with max 20 gives 20 pixels, and value 1 with max 30 gives
            // 2.67, so 2 pixels.
            fillWidth = (int) ((double) value / maxValue * BAR_INNER_WIDTH);
        }

        // 根据样式配置绘制条形
        if (MAConfig.magicArmorBarStyle == 0) {
            // 原版渐变样式
            drawSegmentedVerticalGradient(guiGraphics, fillX, fillY, fillX2, fillY2, VANILLA_BG_TOP, VANILLA_BG_MID, VANILLA_BG_BOTTOM);
            // The background covers the whole inner area first and the fill is drawn over it; a
            // zero width draws no fill.
            if (fillWidth > 0) {
                drawSegmentedVerticalGradient(guiGraphics, fillX, fillY, fillX + fillWidth, fillY2, VANILLA_FILL_TOP, VANILLA_FILL_MID, VANILLA_FILL_BOTTOM);
            }
        } else {
            // 统一样式
            guiGraphics.m_280024_(fillX, fillY, fillX2, fillY2, BAR_BG_TOP, BAR_BG_BOTTOM);
            if (fillWidth > 0) {
                guiGraphics.m_280024_(fillX, fillY, fillX + fillWidth, fillY2, BAR_FILL_TOP, BAR_FILL_BOTTOM);
            }
        }
    }

    /**
     * Splits the rectangle into three flat horizontal bands, which imitates a gradient with solid
     * colours.
     */
    private void drawSegmentedVerticalGradient(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int topColor, int midColor, int bottomColor) {
        int height = y2 - y1;
        if (height <= 0) return;
        int third = height / 3;
        int remainder = height % 3;
        // Leftover rows go to the middle band: a height of 5 gives third 1 and remainder 2, so the
        // bands are 1, 3 and 1 rows tall.
        int midH = third + remainder;
        int topEnd = y1 + third;
        int midEnd = topEnd + midH;
        guiGraphics.m_280509_(x1, y1, x2, topEnd, topColor);
        guiGraphics.m_280509_(x1, topEnd, x2, midEnd, midColor);
        guiGraphics.m_280509_(x1, midEnd, x2, y2, bottomColor);
    }
}
