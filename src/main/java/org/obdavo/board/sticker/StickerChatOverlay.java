package org.obdavo.board.sticker;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.obdavo.board.Board;
import org.obdavo.board.client.ClientConfig;
import org.joml.Matrix4f;

/**
 * Paints sticker images in the chat history by finding our marker characters
 * in the laid-out lines, and lets the user left-click a sticker to collect it
 * into their personal library — see {@link StickerChatMessages} for the data
 * side.
 * <p>
 * Drawing happens in two places (the HUD chat and the {@code ChatScreen}), so
 * marker detection and painting are shared between {@link #onHud} and
 * {@link #onChatScreen}; hit rectangles are only recorded on the screen, where
 * {@link #onChatClick} uses them.
 * <p>
 * The chat's {@code trimmedMessages} and {@code chatScrollbarPos} fields are
 * reached via reflection; geometry comes from the public {@code getScale()} /
 * {@code getWidth()} / {@code getLinesPerPage()} accessors. If reflection
 * fails the overlay disables itself instead of crashing.
 */
@EventBusSubscriber(modid = "board", value = Dist.CLIENT)
public final class StickerChatOverlay {

    /** One painted sticker row found in the laid-out chat. */
    private record Marker(String id, int row, int rows) {}
    /**
     * Screen-space rectangle of one painted row, tested against mouse coordinates.
     */
    private record Hit(String id, double x0, double y0, double x1, double y1) {}

    /** Rectangles of the sticker rows painted on the most recent ChatScreen frame, for click hit-testing. */
    private static final List<Hit> HITS = new ArrayList<>();

    /**
     * Sentinel for lines without a marker, so misses are cached too and compared by identity.
     */
    private static final Marker NONE = new Marker("", 0, 0);

    /** Per-line marker cache; lines without a marker are cached as {@link #NONE}. */
    private static final Map<FormattedCharSequence, Marker> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Looked up once on first render; reflectionFailed stops all further attempts.
     */
    private static Field trimmedField;
    private static Field scrollField;
    private static boolean reflectionFailed;

    private StickerChatOverlay() {}

    @SubscribeEvent
    public static void onHud(RenderGuiLayerEvent.Post event) {
        if (!VanillaGuiLayers.CHAT.equals(event.getName())) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui == null) return;
        ChatComponent chat = mc.gui.getChat();
        // The focused chat screen draws these lines itself (onChatScreen); on
        // top of that they'd be doubled and would bypass hit-testing.
        if (chat.isChatFocused()) return;
        render(event.getGuiGraphics(), mc, chat, false);
    }

    @SubscribeEvent
    public static void onChatScreen(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof ChatScreen)) return;
        Minecraft mc = Minecraft.getInstance();
        render(event.getGuiGraphics(), mc, mc.gui.getChat(), true);

        Hit h = hitAt(event.getMouseX(), event.getMouseY());
        if (h != null) {
            event.getGuiGraphics().renderTooltip(mc.font, Component.translatable(
                    StickerLibrary.inLibrary(h.id()) ? "board.sticker.hover_owned"
                            : "board.sticker.hover_collect"),
                    event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent
    public static void onChatClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only left clicks on a sticker are consumed; other clicks reach the chat screen normally.
        if (!(event.getScreen() instanceof ChatScreen) || event.getButton() != 0) return;
        Hit h = hitAt(event.getMouseX(), event.getMouseY());
        if (h == null) return;
        // Cancelled so the click does not also trigger vanilla chat click handling.
        event.setCanceled(true);
        collect(h.id());
    }

    private static Hit hitAt(double mx, double my) {
        for (Hit h : HITS) {
            if (mx >= h.x0() && mx < h.x1() && my >= h.y0() && my < h.y1()) return h;
        }
        return null;
    }

    /**
     * Copies a sticker into the personal library and reports the outcome as a chat message.
     */
    private static void collect(String id) {
        Minecraft mc = Minecraft.getInstance();
        String key;
        if (StickerLibrary.inLibrary(id)) {
            key = "already";
        } else {
            byte[] data = StickerLibrary.readAny(id);
            if (data == null) {
                key = "unavailable";
            } else {
                try {
                    StickerLibrary.add(data);
                    key = "collected";
                } catch (IOException e) {
                    key = "unavailable";
                }
            }
        }
        mc.gui.getChat().addMessage(Component.translatable("board.sticker." + key));
    }

    private static void render(GuiGraphics g, Minecraft mc, ChatComponent chat, boolean focused) {
        // Cleared before the early returns so stale rectangles cannot stay clickable once stickers
        // are hidden.
        if (focused) HITS.clear();
        if (reflectionFailed || !ClientConfig.SHOW_STICKERS.get()) return;
        if (mc.options.chatVisibility().get() == ChatVisiblity.HIDDEN) return;

        List<GuiMessage.Line> lines;
        int scroll;
        try {
            if (trimmedField == null) {
                trimmedField = ObfuscationReflectionHelper.findField(ChatComponent.class, "trimmedMessages");
                scrollField = ObfuscationReflectionHelper.findField(ChatComponent.class, "chatScrollbarPos");
            }
            @SuppressWarnings("unchecked")
            List<GuiMessage.Line> l = (List<GuiMessage.Line>) trimmedField.get(chat);
            lines = l;
            scroll = scrollField.getInt(chat);
        } catch (Throwable t) {
            reflectionFailed = true;
            Board.LOGGER.error("Sticker chat overlay disabled: cannot access ChatComponent fields", t);
            return;
        }
        if (lines == null || lines.isEmpty()) return;

        // Replicate ChatComponent.render()'s geometry so our rows land
        // exactly on the line positions vanilla lays out, including the
        // 4 px horizontal padding it applies inside the transform.
        double scale = chat.getScale();
        // Example: a 480-pixel gui height at scale 1 gives a chat bottom of 440.
        int bottom = Mth.floor((float) (g.guiHeight() - 40) / (float) scale);
        double spacing = mc.options.chatLineSpacing().get();
        // With spacing 0 a line is 9 units high; with spacing 0.5 it is 13 after truncation.
        int lineH = (int) (9.0 * (spacing + 1.0));
        double opacity = mc.options.chatOpacity().get() * 0.9F + 0.1F;
        int perPage = chat.getLinesPerPage();
        int tick = mc.gui.getGuiTicks();

        int maxWidth = Mth.ceil((float) chat.getWidth() / (float) scale);
        boolean pushed = false;
        // Only the visible page is walked: rows from the scroll offset, up to perPage.
        for (int r = 0; r + scroll < lines.size() && r < perPage; r++) {
            GuiMessage.Line line = lines.get(r + scroll);
            if (line == null) continue;
            int age = tick - line.addedTime();
            // The history view has no per-line fade; everything else follows
            // the vanilla 200-tick fade so strips vanish seamlessly with text.
            if (age >= 200 && !focused) continue;
            double fade = focused ? 1.0 : timeFactor(age);
            float alpha = (float) (fade * opacity);
            // Rows at about 3/255 alpha or less are skipped, as vanilla skips nearly invisible
            // text.
            if (alpha * 255.0F <= 3.0F) continue;
            Marker m = marker(line.content());
            if (m == NONE) continue;

            // The transform is pushed once, lazily, so frames with no stickers skip the flush and
            // push.
            if (!pushed) {
                g.flush();
                g.pose().pushPose();
                g.pose().scale((float) scale, (float) scale, 1.0F);
                g.pose().translate(4.0F, 0.0F, 0.0F);
                pushed = true;
            }
            // Rows count upward from the chat bottom; row 0 is the newest line.
            float y = bottom - r * lineH - lineH;
            float w = drawSlice(g, m, 1.0F, y, lineH, maxWidth - 2, alpha);
            if (focused && w > 0.0F) {
                // Hit-test in the screen coordinates returned by mouseX/Y()
                // (root scale only) over the footprint the strip occupies
                // after the chat scale.
                HITS.add(new Hit(m.id(), 5.0 * scale, y * scale, (5.0F + w) * scale, (y + lineH) * scale));
            }
        }
        if (pushed) g.pose().popPose();
    }

    /**
     * Paint one row of a sticker at position {@code y}: left aligned, one text
     * line high, its width following the image aspect ratio (clamped to
     * 0.25–4 and to {@code maxWidth}). While the texture is not available a
     * grey placeholder is drawn and 0 is returned; otherwise returns the
     * painted width.
     */
    private static float drawSlice(GuiGraphics g, Marker m, float x, float y, int lineH, int maxWidth, float alpha) {
        StickerTextures.Entry tex = StickerTextures.get(m.id());
        float totalH = (float) m.rows() * lineH;
        if (tex == null) {
            // The placeholder is a square of the sticker's full height with alpha capped at about
            // 35 percent of the row's.
            int a = (int) (alpha * 90.0F) << 24;
            g.fill((int) x, (int) y, (int) (x + totalH), (int) (y + lineH), a | 0xaaaaaa);
            return 0.0F;
        }
        // Example: a 512x64 image gives 8, clamped to 4, so a 4-row, 9-unit sticker is 144 wide.
        float aspect = Mth.clamp((float) tex.width() / tex.height(), 0.25F, 4.0F);
        float w = Math.min(totalH * aspect, maxWidth);
        // Each row samples its own horizontal band; row 1 of 4 uses v from 0.25 to 0.5.
        float v0 = (float) m.row() / m.rows();
        float v1 = (float) (m.row() + 1) / m.rows();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, tex.location());
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        Matrix4f mat = g.pose().last().pose();
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        b.addVertex(mat, x, y + lineH, 0).setUv(0, v1);
        b.addVertex(mat, x + w, y + lineH, 0).setUv(1, v1);
        b.addVertex(mat, x + w, y, 0).setUv(1, v0);
        b.addVertex(mat, x, y, 0).setUv(0, v0);
        BufferUploader.drawWithShader(b.buildOrThrow());
        // Resetting the shader colour keeps this row's alpha from tinting later GUI drawing.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        return w;
    }

    /** Vanilla's late-fade curve for chat lines. */
    private static double timeFactor(int age) {
        // Example: age 190 gives 0.5 before squaring and 0.25 after; ages up to 180 stay fully
        // opaque.
        double d = age / 200.0;
        d = 1.0 - d;
        d *= 10.0;
        d = Mth.clamp(d, 0.0, 1.0);
        return d * d;
    }

    private static Marker marker(FormattedCharSequence seq) {
        Marker cached = CACHE.get(seq);
        // Cache is weakly keyed so lines dropped from chat history can be collected.
        if (cached != null) return cached;
        String[] found = new String[1];
        seq.accept((index, style, cp) -> {
            String ins = style.getInsertion();
            if (ins != null && ins.startsWith(StickerChatMessages.MARK)) {
                found[0] = ins;
                // Returning false stops the walk at the first marker character.
                return false;
            }
            return true;
        });
        Marker m = NONE;
        if (found[0] != null) {
            String[] p = found[0].split("\\|");
            // Ids containing a pipe would split into more parts and so never match.
            if (p.length == 4) {
                try {
                    m = new Marker(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                } catch (NumberFormatException ignored) {
                    // malformed marker: leave invisible
                }
            }
        }
        CACHE.put(seq, m);
        return m;
    }
}
