// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws no pixels; records every text draw (with its
// screen position after the pose transform, and whether it falls inside the screen and the scissor), tooltips,
// image blits and fills, so the launcher can print a frame and tests can read it.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class GuiGraphics {
    /**
     * Stand-in only: one recorded draw. {@code kind} is "text", "tooltip", "image" or "fill"; x, y, width, height
     * are screen coordinates; {@code text} is the drawn string (raw, with any formatting codes), the texture id for
     * images, the colour (hex) for fills; {@code visible} is false when it lies outside the screen or the scissor.
     */
    public record Drawn(String kind, int x, int y, int width, int height, String text, boolean visible) {
        /** The text without "§x" formatting codes. */
        public String plainText() {
            return stripFormatting(text);
        }
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissorStack = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    private static GuiGraphics current;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
        current = this;
    }

    /** Stand-in only: the most recently created GuiGraphics (the frame being rendered), for hand-built quads. */
    public static GuiGraphics standInCurrent() {
        return current;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Does nothing in this stub, while the game's flush draws the geometry batched so far.
     */
    public void flush() {
    }

    // ---- recording ----------------------------------------------------------------------------------------------

    /** Stand-in only: everything drawn so far, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** Stand-in only: drops the "§x" formatting codes from a string. */
    public static String stripFormatting(String s) {
        if (s == null || s.indexOf('\u00a7') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String toText(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((index, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }

    private void record(String kind, float x, float y, float w, float h, String text) {
        Vector3f a = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x + w, y + h, 0, new Vector3f());
        standInRecordAbsolute(kind, Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y), text);
    }

    /** Stand-in only: records a draw already in screen coordinates (used by BufferUploader for hand-built quads). */
    public void standInRecordAbsolute(String kind, float x, float y, float w, float h, String text) {
        int x0 = Math.round(x);
        int y0 = Math.round(y);
        int x1 = Math.round(x + w);
        int y1 = Math.round(y + h);
        boolean visible = x1 > 0 && y1 > 0 && x0 < guiWidth() && y0 < guiHeight();
        int[] sc = scissorStack.peekLast();
        if (visible && sc != null) {
            visible = x1 > sc[0] && y1 > sc[1] && x0 < sc[2] && y0 < sc[3];
        }
        drawn.add(new Drawn(kind, x0, y0, x1 - x0, y1 - y0, text, visible));
    }

    // ---- text ---------------------------------------------------------------------------------------------------

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    /**
     * The colour is ignored and no glyphs are drawn: only a record of the text and its box is
     * kept, where the game renders the string.
     */
    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        int w = font.width(text);
        record("text", x, y, w, font.lineHeight, text);
        return (int) x + w + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        int w = font.width(text);
        record("text", x, y, w, font.lineHeight, toText(text));
        return (int) x + w + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence seq = text.getVisualOrderText();
        drawString(font, seq, x - font.width(seq) / 2, y, color);
    }

    // ---- tooltips -----------------------------------------------------------------------------------------------

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text.getVisualOrderText()), mouseX, mouseY);
    }

    /**
     * Only the text lines are recorded, unlike the game, which also draws the tooltip's background
     * and border.
     */
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int w = 0;
        for (FormattedCharSequence l : lines) {
            w = Math.max(w, font.width(l));
        }
        // Like the game: to the right of and above the pointer, kept on screen.
        int x = mouseX + 12;
        int y = mouseY - 12;
        int h = lines.size() == 1 ? 8 : 10 * lines.size();
        if (x + w > guiWidth()) {
            x = Math.max(4, mouseX - 16 - w);
        }
        if (y + h + 3 > guiHeight()) {
            y = guiHeight() - h - 3;
        }
        if (y < 4) {
            y = 4;
        }
        pose.pushPose();
        pose.translate(0, 0, 400);
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence l = lines.get(i);
            record("tooltip", x, y + i * 10, font.width(l), font.lineHeight, toText(l));
        }
        pose.popPose();
    }

    // ---- shapes and images --------------------------------------------------------------------------------------

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    /**
     * The z value is ignored here, unlike the game, which uses it as the depth of the filled
     * rectangle.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        int x0 = Math.min(minX, maxX);
        int y0 = Math.min(minY, maxY);
        record("fill", x0, y0, Math.abs(maxX - minX), Math.abs(maxY - minY), String.format("#%08X", color));
    }

    /**
     * Records a flat fill in colorFrom and drops colorTo, while the game blends from colorFrom at
     * the top to colorTo at the bottom.
     */
    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fill(minX, minY, maxX, maxY, colorFrom);
    }

    public void hLine(int minX, int maxX, int y, int color) {
        if (maxX < minX) {
            int t = minX;
            minX = maxX;
            maxX = t;
        }
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void blit(ResourceLocation atlas, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        blit(atlas, x, y, width, height, uOffset, vOffset, width, height, textureWidth, textureHeight);
    }

    /**
     * The UV offsets, UV size and texture size are ignored, so only the atlas id and the screen
     * rectangle are recorded, while the game draws that region of the texture.
     */
    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("image", x, y, width, height, String.valueOf(atlas));
    }

    // ---- scissor ------------------------------------------------------------------------------------------------

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        // Nothing is clipped in this stub: the rectangle only sets the visible flag of later
        // records, whereas the game stops pixels outside it from being drawn.
        Vector3f a = pose.last().pose().transformPosition(minX, minY, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(maxX, maxY, 0, new Vector3f());
        int[] r = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        int[] top = scissorStack.peekLast();
        if (top != null) {
            r = new int[] {Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])};
        }
        scissorStack.addLast(r);
    }

    public void disableScissor() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.removeLast();
    }
}
