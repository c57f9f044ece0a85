/*
 * Shows one player's profile card with avatar, name, title, bio and note, and lets the local
 * player edit and save their own. The constructor sets own by comparing UUIDs and may seed the
 * card from the local cache. init sends a single profile request, and the answer reaches
 * setProfile, which stores it and, for the own profile, fills the edit fields. Avatar and title
 * changes go through ImageCropScreen and TitleSelectionScreen, which come back here and rerun
 * init, so edit state lives in fields rather than widgets. save sends everything in one
 * C2SSaveProfilePayload and waits for the server's answer to confirm it.
 */
package org.obdavo.board.Screens;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Data.ClientProfileCache;
import org.obdavo.board.Network.C2SRequestProfilePayload;
import org.obdavo.board.Network.C2SSaveProfilePayload;
import org.obdavo.board.Network.S2CUpdateProfilePayload;
import org.obdavo.board.client.ClientConfig;
import org.obdavo.board.emoji.EmojiText;
import org.obdavo.board.emoji.EmojiTextArea;
import org.obdavo.board.emoji.EmojiTextProcessor;
import org.obdavo.board.sticker.FileDialogs;
import org.obdavo.board.utils.TitleUtils;

/**
 * A player's profile as the server sends it; the own profile can edit bio, note, avatar and
 * title and save them.
 */
public class ProfileScreen extends BoardScreen {

    // --- LAYOUT CONSTANTS ---
    private static final int HEADER_H = 34;
    private static final int FOOTER_H = 40;
    /**
     * Side of the square avatar in px; with the fixed margins it places the name column and the
     * bio row.
     */
    private static final int AVATAR = 64;
    private static final int BIO_H = 56;
    private static final int NOTE_H = 20;
    /**
     * Character limits for the bio and note text areas; they bound typed text, before convert
     * runs.
     */
    private static final int MAX_BIO = 500;
    private static final int MAX_NOTE = 256;

    // --- FIELDS ---
    private final Screen parent;
    private final UUID target;
    private final boolean own;
    // The name the opening screen showed; an offline player who never saved a profile comes back as "?".
    private final String knownName;
    /**
     * Passed to every requestImageIfNeeded call on this screen, so those calls share one set
     * across frames and re-inits.
     */
    private final Set<String> requestedImages = new HashSet<>();
    /**
     * Last payload from the server or the cache; while null, render shows the loading line and
     * save does nothing.
     */
    private S2CUpdateProfilePayload profile;
    private boolean requested;
    /**
     * Set by save and cleared by the next setProfile, which then refills the edit fields and shows
     * the saved status.
     */
    private boolean awaitingSave;

    // Edit state of the own profile; survives the re-inits after crop and title selection.
    private String bio = "";
    private String note = "";
    private String imageId = "none";
    private String titleName = "none";
    private boolean isChallenge;

    private EmojiTextArea bioInput;
    private EmojiTextArea noteInput;
    private Button saveButton;

    private String statusMsg = null;
    /**
     * Colour of the status line: green after a save, red after an image failure.
     */
    private int statusColor = 0xFF55FF55;
    private long statusUntil = 0;

    private int backX, backY, backW, backH;
    private int cardY, textX, bioY, noteY;

    public ProfileScreen(Screen parent, UUID target) {
        super(trc("board.screen.profile.title"));
        this.parent = parent;
        this.target = target;
        Minecraft mc = Minecraft.getInstance();
        // own holds only when a player exists and its UUID equals target; with no player the
        // screen is read-only.
        this.own = mc.player != null && mc.player.getUUID().equals(target);
        // A parent that is not a BoardScreen leaves knownName null, so render keeps the name from
        // the payload.
        this.knownName = parent instanceof BoardScreen board ? board.knownName(target) : null;
        // The own profile shows the cached copy until the server answers.
        if (own && ClientProfileCache.getLocalProfilePayload() != null) {
            setProfile(ClientProfileCache.getLocalProfilePayload());
        }
    }

    public boolean isFor(UUID uuid) {
        // True when uuid is the player this screen shows; a null uuid gives false, as UUID.equals
        // does.
        return target.equals(uuid);
    }

    /**
     * The server's answer. Edit fields are filled from the first answer and from the answer to a
     * save, so edits in progress are not overwritten by a later refresh.
     */
    public void setProfile(S2CUpdateProfilePayload payload) {
        boolean first = profile == null;
        profile = payload;
        // For another player's profile only profile changes, and render reads straight from it.
        if (own && (first || awaitingSave)) {
            bio = payload.bio() != null ? payload.bio() : "";
            note = payload.note() != null ? payload.note() : "";
            imageId = payload.imageId() != null ? payload.imageId() : "none";
            titleName = payload.titleName() != null ? payload.titleName() : "none";
            isChallenge = payload.isChallenge();
            // The inputs exist only after init; before that only the fields are set, and init
            // copies them in.
            if (bioInput != null) bioInput.setValue(bio);
            if (noteInput != null) noteInput.setValue(note);
            if (awaitingSave) status(tr("board.profile.saved"), 0xFF55FF55);
            awaitingSave = false;
        }
        // Any answer enables saving, including the one that confirms a save.
        if (saveButton != null) saveButton.active = true;
        requestImageIfNeeded(payload.imageId(), requestedImages);
    }

    @Override
    protected void init() {
        // Read before the inputs are rebuilt, so typing survives a return from the crop or title
        // screen.
        if (bioInput != null) bio = bioInput.getValue();
        if (noteInput != null) note = noteInput.getValue();
        super.init();

        // Asked once; init runs again after every screen opened from here.
        if (!requested) {
            requested = true;
            PacketDistributor.sendToServer(new C2SRequestProfilePayload(target));
        }

        backX = 8; backY = 10;
        backW = font.width(tr("board.entry.back"));
        backH = font.lineHeight;
        cardY = HEADER_H + 12;
        // Name, title and buttons start 12 px right of the 64 px avatar placed at x 20, which is x
        // 96.
        textX = 20 + AVATAR + 12;
        // Rows stack below the card: cardY 46, bioY 46 + 64 + 24 = 134 and noteY 134 + 56 + 22 =
        // 212; the 12 px above each row hold its label.
        bioY = cardY + AVATAR + 24;
        noteY = bioY + BIO_H + 22;

        // Reset on each init so a viewer of another profile has no inputs, and the null checks in
        // setProfile skip them.
        bioInput = null;
        noteInput = null;
        saveButton = null;
        if (own) {
            addRenderableWidget(Button.builder(trc("board.profile.button.avatar"), btn -> pickAvatar())
                    .bounds(textX, cardY + 36, 100, 20).build());
            addRenderableWidget(Button.builder(trc("board.profile.button.title"), btn -> chooseTitle())
                    .bounds(textX + 104, cardY + 36, 100, 20).build());

            bioInput = new EmojiTextArea(font, 20, bioY, width - 40, BIO_H, trc("board.profile.bio_placeholder"));
            bioInput.setMaxChars(MAX_BIO);
            bioInput.setValue(bio);
            addRenderableWidget(bioInput);

            noteInput = new EmojiTextArea(font, 20, noteY, width - 40, NOTE_H, trc("board.profile.note_placeholder"));
            noteInput.setSingleLine(true).setMaxChars(MAX_NOTE);
            noteInput.setValue(note);
            addRenderableWidget(noteInput);

            saveButton = Button.builder(trc("board.profile.button.save"), btn -> save())
                    .bounds(width / 2 - 45, height - FOOTER_H + 10, 90, 20).build();
            // Saving stays off until a profile has arrived, since save needs one.
            saveButton.active = profile != null;
            addRenderableWidget(saveButton);
        }
        // Both the edited avatar id and the server's are requested, since they differ after an
        // upload that is not saved yet.
        requestImageIfNeeded(imageId, requestedImages);
        if (profile != null) requestImageIfNeeded(profile.imageId(), requestedImages);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        g.fill(0, 0, width, height, 0xEE050505);
        if (own) g.fill(0, height - FOOTER_H, width, height, 0xEE0A0A0A);
        super.render(g, mouseX, mouseY, partialTicks);

        // --- HEADER ---
        g.drawString(font, "§l" + tr("board.profile.header"), 8, 13, 0xFFFFFF, true);
        boolean hoverBack = isOverArea(mouseX, mouseY, backX, backY + 14, backW, backH);
        g.drawString(font, (hoverBack ? "§e" : "§f") + tr("board.entry.back"), backX, backY + 14, 0xFFFFFF, true);
        drawDoubleHorizontalLine(g, 0, width, HEADER_H);

        // Nothing below the header is drawn until a profile exists.
        if (profile == null) {
            g.drawCenteredString(font, "§7" + tr("board.profile.loading"), width / 2, cardY + AVATAR / 2, 0xAAAAAA);
            return;
        }

        // --- CARD ---
        String shownImage = own ? imageId : profile.imageId();
        String shownTitle = own ? titleName : profile.titleName();
        boolean shownChallenge = own ? isChallenge : profile.isChallenge();
        drawAvatar(g, shownImage, 20, cardY, AVATAR);
        drawRectBorder(g, 19, cardY - 1, AVATAR + 2, AVATAR + 2, 0x33FFFFFF);
        // A "?" name is replaced by the name the opening screen knew, if it had one.
        String name = "?".equals(profile.name()) && knownName != null ? knownName : profile.name();
        g.drawString(font, "§6§l" + name, textX, cardY + 4, 0xFFFFFF, true);
        // trim lets a blank formatted title fall back to the grey no-title text.
        String title = TitleUtils.formatTitle(shownTitle, shownChallenge).trim();
        g.drawString(font, title.isEmpty() ? "§7" + tr("board.common.no_title") : title, textX, cardY + 18, 0xFFFFFF, false);

        // --- BIO AND NOTE ---
        g.drawString(font, "§7" + tr("board.profile.bio"), 20, bioY - 12, 0xAAAAAA, false);
        int y = bioY;
        // The own bio and note are shown by their inputs, so text is drawn only for other players;
        // the note label then follows 10 px below the bio's last line.
        if (!own) y = drawText(g, profile.bio(), "board.profile.no_bio", y);
        int labelY = own ? noteY - 12 : y + 10;
        g.drawString(font, "§7" + tr("board.profile.note"), 20, labelY, 0xAAAAAA, false);
        if (!own) drawText(g, profile.note(), "board.profile.no_note", labelY + 12);

        if (own) drawDoubleHorizontalLine(g, 0, width, height - FOOTER_H);
        if (statusMsg != null) {
            if (System.currentTimeMillis() < statusUntil) {
                g.drawString(font, statusMsg, 10, height - FOOTER_H + 16, statusColor, false);
            } else statusMsg = null;
        }
    }

    /** Wrapped text with emoji, or the grey placeholder for an empty one; returns the next y. */
    private int drawText(GuiGraphics g, String text, String emptyKey, int y) {
        // Null and blank text both show the placeholder and take one font line.
        if (text == null || text.isBlank()) {
            g.drawString(font, "§8" + tr(emptyKey), 20, y, 0x666666, false);
            return y + font.lineHeight;
        }
        // Line height is computed once for the whole text, so every wrapped line uses the same
        // step.
        int lh = EmojiText.lineHeight(font, text);
        // Wraps to the width of the bio row, width - 40, starting at x 20.
        for (FormattedCharSequence line : font.split(EmojiText.format(text), width - 40)) {
            // Each line sits at the bottom of its slot: with lh 12 and a 9 px font it is drawn 3
            // px down, then y moves on by 12.
            g.drawString(font, line, 20, y + (lh - font.lineHeight), 0xDDDDDD, false);
            y += lh;
        }
        return y;
    }

    // --- OWN PROFILE ---

    private void pickAvatar() {
        FileDialogs.pickImage(tr("board.profile.pick_avatar"), p -> cropAvatar(p.toFile()));
    }

    /** Square crop, then upload; the new id is kept until the profile is saved. */
    private void cropAvatar(File file) {
        Minecraft.getInstance().setScreen(new ImageCropScreen(this, file, this::avatarCropped, 1, 1, 1f));
    }

    private void avatarCropped(File file) {
        BufferedImage img;
        try {
            img = ImageIO.read(file);
        } catch (IOException e) {
            img = null;
        }
        // A file that cannot be decoded is never uploaded and gets the same red status as a failed
        // upload; imageId keeps its old value.
        String id = img != null ? uploadImage(img) : null;
        if (id == null) {
            status(tr("board.new_post.image_failed"), 0xFFFF5555);
            return;
        }
        // Only the local field changes; the server receives the new id on save.
        imageId = id;
        // The server has the chunks before this request, so the new avatar comes back for display.
        requestImageIfNeeded(id, requestedImages);
    }

    private void chooseTitle() {
        Minecraft.getInstance().setScreen(new TitleSelectionScreen(this, TitleUtils.getUnlockedTitles(), t -> {
            // The "none" entry clears the title; others are stored by their shown name.
            titleName = "none".equals(t.id()) ? "none" : t.displayName();
            isChallenge = t.isChallenge();
        }));
    }

    private void save() {
        // No save without a profile, matching the inactive button.
        if (profile == null) return;
        // Bio and note are converted from the inputs at save time; avatar and title come from the
        // edit fields.
        PacketDistributor.sendToServer(new C2SSaveProfilePayload(convert(bioInput.getValue()), imageId,
                titleName, isChallenge, convert(noteInput.getValue())));
        // The next setProfile is taken as the reply to this save.
        awaitingSave = true;
    }

    /** As EntryScreen.postComment converts: glyphs back to unicode, then shortcodes. */
    private static String convert(String value) {
        String raw = EmojiTextProcessor.glyphsToUnicode(value).trim();
        // The config is read on each call, so with emojis off the shortcode step is skipped.
        return ClientConfig.ENABLE_EMOJIS.get() ? EmojiTextProcessor.shortcodesToUnicode(raw) : raw;
    }

    private void status(String msg, int color) {
        statusMsg = msg;
        statusColor = color;
        // Same 3-second display as the post screen's status.
        statusUntil = System.currentTimeMillis() + 3000;
    }

    // --- INPUT ---

    @Override
    public void onFilesDrop(List<Path> paths) {
        // Only the first dropped file is used, and only on the own profile; other profiles ignore
        // drops.
        if (own && !paths.isEmpty()) cropAvatar(paths.get(0).toFile());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the back label needs its own hit test; buttons and inputs get their clicks through
        // super.
        if (isOverArea(mouseX, mouseY, backX, backY + 14, backW, backH)) {
            onClose();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
