/*
 * Rewrites chat for emoji in both directions and adds picker buttons to the chat screen. Received
 * messages pass through EmojiTextProcessor.transform when the emoji option is on, and outgoing
 * lines have glyphs turned back into unicode. On chat screen init the first EditBox found gets a
 * glyph-styling formatter and is narrowed, and board, emoji and sticker buttons are placed to its
 * right. The static button and icon fields are written on init and read on every render, so
 * renders before any init see null buttons and draw nothing.
 */
package org.obdavo.board.emoji;

import java.lang.reflect.Field;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.obdavo.board.Screens.StickerScreen;
import org.obdavo.board.client.ClientConfig;
import org.obdavo.board.commands.BoardCommand;

/**
 * Client-side chat listeners: rewrite emoji characters in received messages into emoji glyphs,
 * convert outgoing emoji glyphs back to unicode, wrap the chat box formatter so glyphs show
 * while typing, and add the board, emoji and sticker buttons to the chat screen.
 */
@EventBusSubscriber(modid = "board", value = Dist.CLIENT)
public final class ClientChatEvents {

    private ClientChatEvents() {
    }

    @SubscribeEvent
    public static void onChatReceived(ClientChatReceivedEvent event) {
        // Only incoming text is gated by the option; the outgoing conversion in onChatSend runs
        // regardless.
        if (!ClientConfig.ENABLE_EMOJIS.get()) {
            return;
        }
        Component original = event.getMessage();
        Component converted = EmojiTextProcessor.transform(original);
        // The message is replaced only when transform returned a different object, so unchanged
        // messages keep their original component.
        if (converted != original) {
            event.setMessage(converted);
        }
    }

    @SubscribeEvent
    public static void onChatSend(ClientChatEvent event) {
        String msg = event.getMessage();
        String converted = EmojiTextProcessor.glyphsToUnicode(msg);
        if (converted.equals(msg)) {
            return;
        }
        // One glyph can stand for a multi-codepoint sequence, so converting back can lengthen the
        // line; past the 256-character chat limit the send is cancelled and a local notice is
        // shown.
        if (converted.length() > 256) {
            event.setCanceled(true);
            Minecraft.getInstance().gui.getChat().addMessage(Component.translatable("board.emoji.too_long"));
            return;
        }
        event.setMessage(converted);
    }

    /**
     * Cached after the first lookup succeeds; if findField throws, it stays null and the lookup is
     * retried on the next wrap.
     */
    private static Field formatterField;

    /**
     * Wraps the chat input's format function so emoji glyphs render as the drawn emoji while
     * typing.
     */
    @SuppressWarnings("unchecked")
    private static void wrapFormatter(EditBox input) {
        BiFunction<String, Integer, FormattedCharSequence> base = null;
        try {
            if (formatterField == null) {
                formatterField = ObfuscationReflectionHelper
                        .findField(EditBox.class, "formatter");
            }
            // Reading the existing formatter lets the wrapper keep whatever styling the chat box
            // already applies, such as command highlighting.
            base = (BiFunction<String, Integer, FormattedCharSequence>) formatterField.get(input);
        } catch (Throwable ignored) {
            // field not accessible: fall back to a plain forward formatter
        }
        final BiFunction<String, Integer, FormattedCharSequence> orig = base != null
                ? base
                : (s, i) -> FormattedCharSequence.forward(s, Style.EMPTY);
        // Glyph styling is applied to the original formatter's output, so it composes with it
        // rather than replacing it.
        input.setFormatter((s, i) -> EmojiTextProcessor.styleGlyphs(orig.apply(s, i)));

    }

    /**
     * Overwritten on every chat screen init; an icon stays null when find has no such shortcode,
     * and drawIcon then shows fallback text.
     */
    private static Button emojiBtn;
    private static Button stickerBtn;
    private static Button boardBtn;
    private static EmojiRegistry.Emoji emojiIcon;
    private static EmojiRegistry.Emoji stickerIcon;
    private static EmojiRegistry.Emoji boardIcon;

    @SubscribeEvent
    public static void onChatScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ChatScreen chat)) {
            return;
        }
        // The first EditBox among the screen's listeners is taken as the chat input; without one,
        // nothing is added.
        EditBox found = null;
        for (GuiEventListener l : event.getListenersList()) {
            if (l instanceof EditBox eb) { found = eb; break; }
        }
        if (found == null) {
            return;
        }
        final EditBox input = found;

        input.setCanLoseFocus(true); // lets focus leave the chat box
        wrapFormatter(input);

        final int w = 20;
        final int h = 20;
        // With width 480, right is 478, so the board button spans 416 to 436, emoji 437 to 457 and
        // sticker 458 to 478; the input loses 3 * 20 + 9 = 69 px to make room.
        final int y = chat.height - 22;
        final int right = chat.width - 2;
        // Shrink the chat box so the three buttons sit to its right instead of over it.
        input.setWidth(input.getWidth() - (3 * w + 9));

        // Emojis drawn on the button faces.
        EmojiRegistry reg = EmojiRegistry.get();
        emojiIcon = reg.find("grinning_face");
        stickerIcon = reg.find("framed_picture");
        boardIcon = reg.find("clipboard");

        emojiBtn = Button.builder(Component.empty(), b -> EmojiWindow.toggle())
                .bounds(right - 2 * w - 1, y, w, h)
                .tooltip(Tooltip.create(Component.translatable("board.button.emoji"))).build();
        // The lambda reads the input's text when clicked, not when the button is built.
        stickerBtn = Button.builder(Component.empty(),
                        b -> Minecraft.getInstance().setScreen(new StickerScreen(input.getValue())))
                .bounds(right - w, y, w, h)
                .tooltip(Tooltip.create(Component.translatable("board.button.sticker"))).build();
        boardBtn = Button.builder(Component.empty(), b -> BoardCommand.openBoard())
                .bounds(right - 3 * w - 2, y, w, h)
                .tooltip(Tooltip.create(Component.translatable("board.button.board"))).build();

        // The picker is attached before the buttons are registered, so its listeners come first in
        // the screen's list.
        EmojiWindow.attach(chat, input, event);

        event.addListener(boardBtn);
        event.addListener(emojiBtn);
        event.addListener(stickerBtn);
    }

    @SubscribeEvent
    public static void onChatScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof ChatScreen)) {
            return;
        }
        // Draw each button's emoji icon scaled up over its face.
        drawIcon(event.getGuiGraphics(), emojiBtn, emojiIcon, "☺");
        // The fallback strings appear only when the matching icon lookup returned null.
        drawIcon(event.getGuiGraphics(), stickerBtn, stickerIcon, "S");
        drawIcon(event.getGuiGraphics(), boardBtn, boardIcon, "B");
    }

    private static void drawIcon(GuiGraphics g, Button btn, EmojiRegistry.Emoji icon, String fallback) {
        if (btn == null) {
            return;
        }
        // For a 20 px button at scale 1.2, the glyph is treated as 15 * 1.2 = 18 px, giving an x
        // offset of (20 - 18) / 2 = 1 and a y offset of 1 + 6 = 7.
        final float s = 1.2f;
        g.pose().pushPose();
        g.pose().translate(btn.getX() + (btn.getWidth() - 15f * s) / 2f,
                btn.getY() + (btn.getHeight() - 15f * s) / 2f + 5f * s, 0);
        g.pose().scale(s, s, 1f);
        Component c = icon != null ? icon.component() : Component.literal(fallback);
        g.drawString(Minecraft.getInstance().font, c, 0, 0, 0xFFFFFFFF, false);
        // Popping restores the pose so the scale and translate don't leak into later screen
        // drawing.
        g.pose().popPose();
    }
}
