/*
 * Builds a post from typed text and a list of images, sends it to the server and returns to the
 * parent screen. Images come from the file picker or from dropped files and are queued in pending.
 * nextImage takes one file at a time through ImageCropScreen and ImageEditScreen, and imageDone
 * reads the edited file, adds it to images and moves on to the next. Those screens replace this
 * one, so init runs again after each of them and rebuilds every widget from the kept fields. post
 * converts the text, uploads each image and sends one C2SInputPayload with the text, a fresh UUID
 * and the joined image ids.
 */
package org.obdavo.board.Screens;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Network.C2SInputPayload;
import org.obdavo.board.client.ClientConfig;
import org.obdavo.board.emoji.EmojiPanel;
import org.obdavo.board.emoji.EmojiRegistry;
import org.obdavo.board.emoji.EmojiTextArea;
import org.obdavo.board.emoji.EmojiTextProcessor;
import org.obdavo.board.sticker.FileDialogs;

/**
 * Writes a post: text with emoji, and images that each go through crop and edit before they are
 * added. Posting uploads the images and sends the post, then returns to the feed.
 */
public class NewPostScreen extends BoardScreen {

    // --- LAYOUT CONSTANTS ---
    private static final int HEADER_H = 34;
    private static final int FOOTER_H = 40;
    private static final int BTN = 20;
    private static final int CHIP_H = 16;
    /**
     * Limit given to the text area in init; it applies to what is typed, before post converts
     * glyphs and shortcodes.
     */
    private static final int MAX_CHARS = 1000;

    // --- FIELDS ---
    private final Screen parent;
    /**
     * Decoded images in the order their editing finished; chip i in render and mouseClicked stands
     * for images.get(i), and post uploads them in this order.
     */
    private final List<BufferedImage> images = new ArrayList<>();
    // Files of the current batch still waiting for crop and edit.
    private final Deque<File> pending = new ArrayDeque<>();
    /**
     * pendingIndex counts files started in the current batch, from 1, and pendingTotal is the
     * batch size; both go to the crop and edit screens as the progress pair, e.g. file 2 of 3.
     */
    private int pendingIndex, pendingTotal;

    private EmojiTextArea textInput;
    private Button emojiButton;
    private EmojiPanel emojiPanel;
    private boolean emojisEnabled;
    private String draft = "";

    private String statusMsg = null;
    /**
     * Time in epoch milliseconds until which statusMsg stays shown; render drops the message once
     * it has passed.
     */
    private long statusUntil = 0;

    /**
     * Hit box of the back label, shared by render for the hover colour and by mouseClicked; the
     * label is drawn 14 px below backY, so both add 14.
     */
    private int backX, backY, backW, backH;
    private int chipsY;

    public NewPostScreen(Screen parent) {
        super(trc("board.screen.new_post.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again after every crop and edit screen, so the typed text is kept in draft.
        if (textInput != null) draft = textInput.getValue();
        super.init();
        emojisEnabled = ClientConfig.ENABLE_EMOJIS.get();

        backX = 8; backY = 10;
        backW = font.width(tr("board.entry.back"));
        backH = font.lineHeight;

        int inputX = 10;
        int inputY = HEADER_H + 10;
        int emojiX = width - 10 - BTN;
        // The text area stops 4 px left of the emoji button, or 4 px left of a 6 px right margin
        // when emojis are off.
        int inputRight = (emojisEnabled ? emojiX : width - 6) - 4;
        // The text area fills the space between the header and the chip row above the footer,
        // never below 40 px; height 240 gives 240 - 44 - 40 - 16 - 24 = 116, so chipsY = 44 + 116
        // + 8 = 168.
        int inputH = Math.max(40, height - inputY - FOOTER_H - CHIP_H - 24);
        chipsY = inputY + inputH + 8;

        textInput = new EmojiTextArea(font, inputX, inputY, inputRight - inputX, inputH, trc("board.new_post.placeholder"));
        textInput.setMaxChars(MAX_CHARS);
        // Restores the text typed before the re-init; on first open draft is still empty.
        textInput.setValue(draft);
        addRenderableWidget(textInput);
        setFocused(textInput);

        emojiButton = null;
        if (emojisEnabled) {
            // Kept across re-inits, as in EntryScreen's compose bar.
            if (emojiPanel == null) {
                emojiPanel = new EmojiPanel(font, this::insertEmoji, focus -> setFocused(focus));
            }
            // The panel's search field is added as a plain widget so it takes input; the panel
            // itself is drawn in render.
            addWidget(emojiPanel.search());
            emojiButton = Button.builder(Component.empty(), btn -> emojiPanel.toggle())
                    .bounds(emojiX, inputY, BTN, BTN).tooltip(Tooltip.create(trc("board.entry.button.emoji"))).build();
            addRenderableWidget(emojiButton);
            // Places the panel left of the emoji button, from the input's top down to just above
            // the footer.
            emojiPanel.layout(width, emojiX - 4, inputY, height - FOOTER_H - 2);
        }

        // Footer: [add image] [post], centred.
        int btnW = 90;
        int gap = 4;
        // Centres the two 90 px buttons with a 4 px gap: width 320 gives x = 160 - 92 = 68, and
        // the post button at 68 + 94 = 162.
        int x = width / 2 - (btnW * 2 + gap) / 2;
        int y = height - FOOTER_H + 10;
        // The picker returns one path, which becomes a one-file batch and replaces any files left
        // pending.
        addRenderableWidget(Button.builder(trc("board.new_post.button.add_image"),
                btn -> FileDialogs.pickImage(tr("board.new_post.pick"), p -> addFiles(List.of(p.toFile()))))
                .bounds(x, y, btnW, BTN).tooltip(Tooltip.create(trc("board.new_post.drop_hint"))).build());
        addRenderableWidget(Button.builder(trc("board.entry.button.post"), btn -> post())
                .bounds(x + btnW + gap, y, btnW, BTN).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        g.fill(0, 0, width, height, 0xEE050505);
        g.fill(0, height - FOOTER_H, width, height, 0xEE0A0A0A);
        // Backgrounds are filled first so the widgets drawn by super.render sit on top of them.
        super.render(g, mouseX, mouseY, partialTicks);

        // --- HEADER ---
        g.drawString(font, "§l" + tr("board.new_post.header"), 8, 13, 0xFFFFFF, true);
        boolean hoverBack = isOverArea(mouseX, mouseY, backX, backY + 14, backW, backH);
        g.drawString(font, (hoverBack ? "§e" : "§f") + tr("board.entry.back"), backX, backY + 14, 0xFFFFFF, true);
        drawDoubleHorizontalLine(g, 0, width, HEADER_H);

        // --- IMAGES ---
        if (images.isEmpty()) {
            g.drawString(font, "§8" + tr("board.new_post.drop_hint"), 10, chipsY + 4, 0x666666, false);
        }
        int cx = 10;
        boolean hoverChip = false;
        // Chips run left to right from x 10, each as wide as its label plus 10 and 5 px apart;
        // mouseClicked repeats this sum to find the clicked chip, so the two loops must stay the
        // same.
        for (int i = 0; i < images.size(); i++) {
            String label = chipLabel(i);
            int w = font.width(label) + 10;
            boolean hover = isOverArea(mouseX, mouseY, cx, chipsY, w, CHIP_H);
            hoverChip |= hover;
            g.fill(cx, chipsY, cx + w, chipsY + CHIP_H, hover ? 0x44FFFFFF : 0x22FFFFFF);
            g.drawString(font, label, cx + 5, chipsY + 4, 0xFFFFFF, false);
            cx += w + 5;
        }

        // --- FOOTER ---
        drawDoubleHorizontalLine(g, 0, width, height - FOOTER_H);
        if (statusMsg != null) {
            if (System.currentTimeMillis() < statusUntil) {
                g.drawString(font, statusMsg, 10, height - FOOTER_H + 16, 0xFFFF5555, false);
            } else statusMsg = null;
        }

        if (emojiButton != null) {
            EmojiPanel.drawButtonIcon(g, emojiButton.getX(), emojiButton.getY(), BTN, BTN, EmojiRegistry.get().find("grinning_face"), "☺");
        }
        // Drawn after the widgets so an open panel covers them; the chip tooltip comes last to sit
        // above everything.
        if (emojiPanel != null) emojiPanel.render(g, mouseX, mouseY, partialTicks);
        if (hoverChip) g.renderTooltip(font, trc("board.new_post.remove_image"), mouseX, mouseY);
    }

    private String chipLabel(int i) {
        BufferedImage img = images.get(i);
        // The trailing red x marks the chip as a remove control; the full label also sets the chip
        // width in both loops.
        return "§f" + tr("board.new_post.image", i + 1, img.getWidth(), img.getHeight()) + " §cx";
    }

    // --- IMAGES ---

    /** Starts a batch: each file is cropped, then edited, then added, one after the other. */
    private void addFiles(List<File> files) {
        // A batch cancelled in crop or edit leaves files behind; a new batch drops them.
        pending.clear();
        pending.addAll(files);
        pendingIndex = 0;
        pendingTotal = files.size();
        nextImage();
    }

    private void nextImage() {
        File file = pending.poll();
        if (file == null) return;
        // Pre-increment makes the shown number 1-based, so the first file of a 3-file batch opens
        // as 1 of 3; index and total are copied to locals so the lambdas keep this file's values.
        int index = ++pendingIndex;
        int total = pendingTotal;
        // Both screens return here before calling back, so each step opens from this screen.
        Minecraft.getInstance().setScreen(new ImageCropScreen(this, file, cropped ->
                Minecraft.getInstance().setScreen(new ImageEditScreen(this, cropped, this::imageDone, index, total)),
                index, total));
    }

    /**
     * Called with the edited file. A file ImageIO cannot decode, because read returns null or
     * throws, only shows a status, and the batch still goes on with the next file.
     */
    private void imageDone(File edited) {
        BufferedImage img;
        try {
            img = ImageIO.read(edited);
        } catch (IOException e) {
            img = null;
        }
        if (img != null) {
            images.add(img);
        } else {
            status(tr("board.new_post.image_failed"));
        }
        nextImage();
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        List<File> files = new ArrayList<>();
        for (Path p : paths) files.add(p.toFile());
        // An empty drop starts no batch, so files still pending are kept.
        if (!files.isEmpty()) addFiles(files);
    }

    // --- LOGIC ---

    private void insertEmoji(EmojiRegistry.Emoji e) {
        setFocused(textInput);
        // Focus moves first so the glyph lands in the text area even when the panel's search field
        // held focus.
        textInput.insertText(e.glyph);
    }

    private void post() {
        // Same conversion as EntryScreen.postComment: glyphs back to unicode, then shortcodes.
        String raw = EmojiTextProcessor.glyphsToUnicode(textInput.getValue()).trim();
        String text = emojisEnabled ? EmojiTextProcessor.shortcodesToUnicode(raw) : raw;
        // No text and no image: nothing is sent and the screen stays.
        if (text.isEmpty() && images.isEmpty()) return;

        List<String> imageIds = new ArrayList<>();
        for (BufferedImage img : images) {
            // A null id counts as a failed upload and is skipped; the post still goes out with the
            // other images.
            String id = uploadImage(img);
            if (id != null) imageIds.add(id);
        }
        // Every upload failed and there is no text, so nothing is sent; the images stay in the
        // list, so another click tries again.
        if (text.isEmpty() && imageIds.isEmpty()) {
            status(tr("board.new_post.image_failed"));
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Day number from world time at 24000 ticks per day, e.g. 50000 gives day 2; with no world
        // loaded it is 0.
        long day = mc.level != null ? mc.level.getDayTime() / 24000L : 0L;
        PacketDistributor.sendToServer(new C2SInputPayload(day, text, UUID.randomUUID(),
                imageIds.isEmpty() ? "none" : String.join(",", imageIds)));

        // Clearing the input and draft keeps a later init from restoring text that was already
        // sent.
        textInput.setValue("");
        draft = "";
        images.clear();
        mc.setScreen(parent);
    }

    private void status(String msg) {
        statusMsg = msg;
        // Shown for 3 seconds; a new status replaces the old one and restarts the timer.
        statusUntil = System.currentTimeMillis() + 3000;
    }

    // --- INPUT ---

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The emoji panel gets scroll, key and click events first; only what it does not consume
        // reaches the screen.
        if (emojiPanel != null && emojiPanel.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (emojiPanel != null && emojiPanel.keyPressed(keyCode)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (emojiPanel != null && emojiPanel.mouseClicked(mouseX, mouseY, button)) return true;

        // The back label returns to the parent without sending anything.
        if (isOverArea(mouseX, mouseY, backX, backY + 14, backW, backH)) {
            onClose();
            return true;
        }

        // A click on an image chip removes that image.
        int cx = 10;
        for (int i = 0; i < images.size(); i++) {
            int w = font.width(chipLabel(i)) + 10;
            if (isOverArea(mouseX, mouseY, cx, chipsY, w, CHIP_H)) {
                // Removal shifts later images down one place, so their numbers in the chip labels
                // drop by one on the next frame.
                images.remove(i);
                return true;
            }
            cx += w + 5;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
