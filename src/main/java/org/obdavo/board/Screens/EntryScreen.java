/*
 * Shows one feed entry (author line, wrapped text and up to a row of images), a scrollable list of
 * comments with replies nested under their root, and a compose bar for text, stickers and emoji.
 * Comments come from ClientCommentCache when the screen is built and are replaced whenever
 * updateComments is called; init asks the server for a fresh copy and requests the images and
 * notes it needs. Drawing and clicking each compute the same layout on their own: renderComments
 * draws each block and advances y, while mouseClicked walks the same order using
 * measureCommentBlock and handleCommentClick. Any change to block geometry must therefore be made
 * in all three places. Posting and reactions only send packets; the list on screen changes when
 * new comments arrive.
 */
package org.obdavo.board.Screens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Data.ClientCommentCache;
import org.obdavo.board.Data.ClientImageCache;
import org.obdavo.board.Data.ClientNoteCache;
import org.obdavo.board.Data.ClientProfileCache;
import org.obdavo.board.Data.Comment;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Data.ImageSize;
import org.obdavo.board.Network.C2SPostCommentPayload;
import org.obdavo.board.Network.C2SRequestCommentsPayload;
import org.obdavo.board.Network.C2SToggleCommentReactionPayload;
import org.obdavo.board.client.ClientConfig;
import org.obdavo.board.emoji.EmojiPanel;
import org.obdavo.board.emoji.EmojiRegistry;
import org.obdavo.board.emoji.EmojiText;
import org.obdavo.board.emoji.EmojiTextArea;
import org.obdavo.board.emoji.EmojiTextProcessor;
import org.obdavo.board.sticker.StickerLibrary;
import org.obdavo.board.sticker.StickerTextures;
import org.obdavo.board.utils.TitleUtils;

/**
 * Uses helpers it calls but does not define, such as tr, trc, drawAvatar, requestImageIfNeeded,
 * openPlayerProfile and renderNoteTooltip.
 */
public class EntryScreen extends BoardScreen {

    // --- LAYOUT CONSTANTS ---
    private static final int HEADER_H = 34;
    /**
     * Height of the bottom compose bar. It sets the list area's height, the bar's top edge and the
     * strip that cancels a reply.
     */
    private static final int COMPOSE_H = 68;
    /**
     * Replies are shifted right by this amount, and their wrap width shrinks by the same amount,
     * in render, measure and click code alike.
     */
    private static final int REPLY_INDENT = 18;
    /**
     * Height of the like, dislike and reply pills under each comment.
     */
    private static final int BTN_H = 16;
    
    // Sticker sizes (Fixed 64x64)
    private static final int STICKER_BOX = 64;

    // --- FIELDS ---
    private final FeedEntry entry;
    /**
     * Kept only so the back link can rebuild the feed screen with the same data.
     */
    private final String playerName;
    private final List<FeedEntry> feedEntries;
    /**
     * Replaced as a whole by updateComments and never edited here.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Handed to every requestImageIfNeeded call from init and updateComments, so all requests on
     * this screen share one set of ids.
     */
    private final Set<String> requestedImages = new HashSet<>();
    /**
     * Filled once in the constructor from the entry's comma-separated image id field.
     */
    private final List<String> entryImageIds = new ArrayList<>();
    
    /**
     * Comment list viewport, computed in init. It is used for the background, the scissor, hover
     * limits, scroll hits and click hits.
     */
    private int areaX, areaY, areaWidth, areaHeight;
    /**
     * Pixels the list is scrolled down. It is subtracted from the list's starting y and is never
     * allowed below zero.
     */
    private int scrollOffset = 0;
    /**
     * Side of the square sticker and emoji buttons, and also the post button's height.
     */
    private static final int COMPOSE_BTN = 20;

    private EmojiTextArea commentInput;
    private Button postButton;
    private Button cancelReplyButton;
    private Button emojiButton;
    private Button stickerButton;
    private EmojiPanel emojiPanel;
    private boolean emojisEnabled;
    /**
     * Holds the typed text across init rebuilding the input widget, and while the sticker picker
     * replaces this screen.
     */
    private String draft = "";
    
    /**
     * Set during drawing when the pointer is over a sticker, then read after the scissor is lifted
     * to show the collect tooltip.
     */
    private String hoveredStickerId = null;
    /**
     * Reset at the start of each frame, set by whichever author name is hovered, and used at the
     * end of render for the note tooltip.
     */
    private UUID hoveredNoteUuid = null;
    /**
     * A status line shown for a limited time, ending at statusUntil in epoch milliseconds.
     */
    private String statusMsg = null;
    private long statusUntil = 0;
    
    // Reply State
    private UUID replyingToRootId = null;
    private String replyingToAuthor = null;

    /**
     * Bounds of the back link. It is drawn and hit-tested 14 pixels below backY.
     */
    private int backX, backY, backW, backH;

    /**
     * The first comment list comes from the client cache, so something can show before the server
     * answers the request sent in init.
     */
    public EntryScreen(FeedEntry entry, String playerName, List<FeedEntry> feedEntries) {
        super(trc("board.screen.entry.title"));
        this.entry = entry;
        this.playerName = playerName;
        this.feedEntries = feedEntries;
        this.comments = ClientCommentCache.getComments(entry.id());
        
        // The value "none" means the entry has no images. Blank parts are dropped, so "a, b,,"
        // gives the ids a and b.
        if (entry.imageId() != null && !entry.imageId().equals("none")) {
            for (String id : entry.imageId().split(",")) {
                if (!id.trim().isEmpty()) entryImageIds.add(id.trim());
            }
        }
    }

    /**
     * Lets outside code check whether incoming comments belong to the entry shown here.
     */
    public boolean matchesEntry(UUID entryId) {
        return this.entry.id().equals(entryId);
    }

    /**
     * Copies the list it is given, then requests any new commenter avatars and their notes.
     */
    public void updateComments(List<Comment> newComments) {
        this.comments = new ArrayList<>(newComments);
        // Preload images for new comments
        for (Comment c : comments) requestImageIfNeeded(c.authorImageId(), requestedImages);
        requestAuthorNotes();
    }

    @Override
    protected void init() {
        // init runs again on resize, so the current text is saved before a new input widget
        // replaces the old one. On the first call there is no widget yet, and draft stays empty.
        if (commentInput != null) draft = commentInput.getValue();
        super.init();
        emojisEnabled = ClientConfig.ENABLE_EMOJIS.get();

        backX = 8; backY = 10; 
        backW = font.width(tr("board.entry.back")); 
        backH = font.lineHeight;

        // Calculate layout limits
        int summaryH = calculateSummaryHeight();
        areaX = 10; 
        areaY = HEADER_H + summaryH + 8; 
        areaWidth = width - 20; 
        // Worked example: height 240 with a 50-pixel summary gives areaY = 34 + 50 + 8 = 92 and
        // areaHeight = 240 - 92 - 68 - 8 = 72.
        areaHeight = height - areaY - COMPOSE_H - 8;

        // Compose UI
        int composeTop = height - COMPOSE_H;
        int inputY = composeTop + 16;
        int inputH = 44; 
        int postW = 66;
        
        // Buttons are placed right to left (post, sticker, then emoji), and the input fills the
        // space up to 4 pixels before the leftmost button. With width 320: postX is 244, stickerX
        // 222, emojiX 200, and the input ends at 196, or at 218 without emoji.
        int postX = areaX + areaWidth - postW;
        int stickerX = postX - COMPOSE_BTN - 2;
        int emojiX = stickerX - COMPOSE_BTN - 2;
        int inputRight = (emojisEnabled ? emojiX : stickerX) - 4;

        commentInput = new EmojiTextArea(font, areaX, inputY, inputRight - areaX, inputH, trc("board.entry.comment_placeholder"));
        commentInput.setValue(draft);
        addRenderableWidget(commentInput);

        postButton = Button.builder(trc("board.entry.button.post"), btn -> postComment(null))
                .bounds(postX, inputY, postW, COMPOSE_BTN).build();
        addRenderableWidget(postButton);

        // Saves the text, then opens the sticker picker with postComment as its callback, so a
        // chosen sticker is posted along with whatever text is in the input.
        stickerButton = Button.builder(Component.empty(), btn -> {
            draft = commentInput.getValue();
            Minecraft.getInstance().setScreen(new StickerScreen(this, this::postComment));
        }).bounds(stickerX, inputY, COMPOSE_BTN, COMPOSE_BTN).tooltip(Tooltip.create(trc("board.entry.button.sticker"))).build();
        addRenderableWidget(stickerButton);

        emojiButton = null;
        if (emojisEnabled) {
            // The panel is created once and kept across init calls so its state survives a resize.
            // Its search field is registered again on each init, and it is placed above the
            // compose bar at the emoji button's right edge.
            if (emojiPanel == null) {
                emojiPanel = new EmojiPanel(font, this::insertEmoji, focus -> setFocused(focus));
            }
            addWidget(emojiPanel.search());
            emojiButton = Button.builder(Component.empty(), btn -> emojiPanel.toggle())
                    .bounds(emojiX, inputY, COMPOSE_BTN, COMPOSE_BTN).tooltip(Tooltip.create(trc("board.entry.button.emoji"))).build();
            addRenderableWidget(emojiButton);
            emojiPanel.layout(width, emojiX + COMPOSE_BTN, 4, composeTop - 2);
        }

        // Request Data
        PacketDistributor.sendToServer(new C2SRequestCommentsPayload(entry.id()));
        requestImageIfNeeded(entry.authorImageId(), requestedImages);
        for (String imgId : entryImageIds) requestImageIfNeeded(imgId, requestedImages);
        for (Comment c : comments) requestImageIfNeeded(c.authorImageId(), requestedImages);
        
        requestAuthorNotes();
    }
    
    /**
     * The entry author goes first, then each commenter in list order. Repeated authors are passed
     * along as they are.
     */
    private void requestAuthorNotes() {
        List<UUID> authors = new ArrayList<>();
        authors.add(entry.authorUUID());
        for (Comment c : comments) authors.add(c.authorUUID());
        ClientNoteCache.request(authors);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        g.fill(0, 0, width, height, 0xEE050505);
        // Cleared before anything is drawn, so a tooltip only appears on frames where a name is
        // hovered.
        hoveredNoteUuid = null;

        super.render(g, mouseX, mouseY, partialTicks);

        // --- HEADER ---
        g.drawString(font, "§l" + tr("board.entry.header"), 8, 13, 0xFFFFFF, true);
        // Uses the same offset box as the click check in mouseClicked, so the hover colour and the
        // click area match.
        boolean hoverBack = isOver(mouseX, mouseY, backX, backY + 14, backW, backH);
        String backLabel = (hoverBack ? "§e" : "§f") + tr("board.entry.back");
        g.drawString(font, backLabel, backX, backY + 14, 0xFFFFFF, true);
        drawDoubleHorizontalLine(g, 0, width, HEADER_H);

        // --- SUMMARY ---
        renderSummary(g, mouseX, mouseY);

        // --- LIST AREA ---
        g.fill(areaX, areaY, areaX + areaWidth, areaY + areaHeight, 0xAA101010);
        // Cleared before the comments are drawn, so drawSticker can set it for this frame only.
        hoveredStickerId = null;
        
        // Clips comment blocks that are scrolled partly outside the list area.
        g.enableScissor(areaX, areaY, areaX + areaWidth, areaY + areaHeight);
        renderComments(g, mouseX, mouseY);
        g.disableScissor();
        
        drawRectBorder(g, areaX, areaY, areaWidth, areaHeight, 0x22FFFFFF);
        
        // Drawn after disableScissor so the tooltip is not clipped to the list area.
        if (hoveredStickerId != null) {
            String key = StickerLibrary.inLibrary(hoveredStickerId)
                ? "board.sticker.hover_owned" : "board.sticker.hover_collect";
            g.renderTooltip(font, trc(key), mouseX, mouseY);
        }

        // --- COMPOSE BAR ---
        int composeTop = height - COMPOSE_H;
        g.fill(0, composeTop, width, height, 0xEE0A0A0A);
        drawDoubleHorizontalLine(g, 0, width, composeTop);

        // This line sits in the top 12 pixels of the compose bar, which mouseClicked treats as the
        // area that cancels a reply.
        if (replyingToRootId != null) {
            g.drawString(font, "§7" + tr("board.entry.replying_to", "§e" + replyingToAuthor + "§7"), areaX, composeTop + 4, 0xAAAAAA, false);
        }

        if (statusMsg != null) {
            // An expired message is cleared on the first frame after statusUntil passes.
            if (System.currentTimeMillis() < statusUntil) {
                g.drawString(font, statusMsg, areaX + areaWidth - font.width(statusMsg), composeTop + 4, 0xFF55FF55, false);
            } else statusMsg = null;
        }

        // The compose widgets are drawn again because the compose bar fill just painted over what
        // super.render drew there.
        commentInput.render(g, mouseX, mouseY, partialTicks);
        postButton.render(g, mouseX, mouseY, partialTicks);
        stickerButton.render(g, mouseX, mouseY, partialTicks);
        // If the emoji is not found, the button icon falls back to the letter "S".
        EmojiPanel.drawButtonIcon(g, stickerButton.getX(), stickerButton.getY(), COMPOSE_BTN, COMPOSE_BTN, EmojiRegistry.get().find("framed_picture"), "S");
        
        if (emojiButton != null) {
            emojiButton.render(g, mouseX, mouseY, partialTicks);
            EmojiPanel.drawButtonIcon(g, emojiButton.getX(), emojiButton.getY(), COMPOSE_BTN, COMPOSE_BTN, EmojiRegistry.get().find("grinning_face"), "☺");
        }
        // Drawn after the compose bar so the open panel appears above it.
        if (emojiPanel != null) emojiPanel.render(g, mouseX, mouseY, partialTicks);
        
        renderNoteTooltip(g, hoveredNoteUuid, mouseX, mouseY);
    }

    // --- DRAW HELPERS ---

    private int calculateSummaryHeight() {
        // Header row plus wrapped lines times the emoji-aware line height, plus 110 for the image
        // strip and 10 padding. renderSummary uses 106 of the 110 (a 6-pixel gap and 100-pixel
        // images).
        List<FormattedCharSequence> lines = font.split(EmojiText.format(entry.text()), width - 40);
        int headerH = font.lineHeight + 6;
        int imagesH = entryImageIds.isEmpty() ? 0 : 110;
        return headerH + lines.size() * EmojiText.lineHeight(font, entry.text()) + imagesH + 10;
    }

    private void renderSummary(GuiGraphics g, int mouseX, int mouseY) {
        int y = HEADER_H + 4;
        String postTitle = TitleUtils.formatTitle(entry.titleName(), entry.isChallenge());
        
        // The background reuses calculateSummaryHeight so it covers the same height init reserved
        // above the list.
        g.fill(10, y - 4, width - 10, y + calculateSummaryHeight() - 4, 0x33101010);

        drawAvatar(g, entry.authorImageId(), 16, y, font.lineHeight);
        int nameX = 16 + font.lineHeight + 4;
        
        // The name's hit box starts at the same x and y that mouseClicked checks for opening the
        // author's profile.
        boolean hoverName = isOver(mouseX, mouseY, nameX, y, font.width(entry.playerName()), font.lineHeight);
        if (hoverName) hoveredNoteUuid = entry.authorUUID();
        String nameColor = hoverName ? "§e§n" : "§6";
        g.drawString(font, nameColor + entry.playerName() + "§r§6" + postTitle + " §7- " + tr("board.common.day", entry.day()), nameX, y, 0xFFFFFF, true);
        
        y += font.lineHeight + 6;
        List<FormattedCharSequence> lines = font.split(EmojiText.format(entry.text()), width - 40);
        // Line height may exceed the font height when emoji are present; each text line is drawn
        // at the bottom of its row.
        int lh = EmojiText.lineHeight(font, entry.text());
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, 16, y + (lh - font.lineHeight), 0xDDDDDD, false);
            y += lh;
        }

        if (!entryImageIds.isEmpty()) {
            y += 6;
            int gap = 6;
            int maxH = 100;
            int totalW = width - 32;
            // Cells share the width equally after the gaps. For width 320 and three images: (288 -
            // 2 × 6) / 3 = 92 pixels each.
            int cW = (totalW - (gap * (entryImageIds.size() - 1))) / entryImageIds.size();
            int imgX = 16;

            for (String imgId : entryImageIds) {
                ResourceLocation tex = ClientImageCache.getTexture(imgId);
                ImageSize size = ClientImageCache.getSize(imgId);

                g.fill(imgX, y, imgX + cW, y + maxH, 0x22FFFFFF);
                if (tex != null && size != null) {
                    // Fits the image inside its cell while keeping its aspect ratio. A 200×100
                    // image in a 92×100 cell scales by min(0.46, 1.0), giving 92×46, centred with
                    // a 27-pixel top margin.
                    float scale = Math.min((float)cW / size.width(), (float)maxH / size.height());
                    int rW = (int)(size.width() * scale);
                    int rH = (int)(size.height() * scale);
                    g.blit(tex, imgX + (cW - rW) / 2, y + (maxH - rH) / 2, 0, 0, rW, rH, rW, rH);
                } else {
                    // Placeholder while the texture or its size is not yet in the client image
                    // cache.
                    g.drawCenteredString(font, "...", imgX + cW/2, y + maxH/2 - 4, 0x44FFFFFF);
                }
                imgX += cW + gap;
            }
        }
    }

    private void renderComments(GuiGraphics g, int mouseX, int mouseY) {
        List<Comment> topLevel = topLevelComments();
        if (topLevel.isEmpty()) {
            g.drawCenteredString(font, "§8" + tr("board.entry.no_comments"), areaX + areaWidth / 2, areaY + areaHeight / 2, 0x444444);
            return;
        }

        // Blocks start 6 pixels below the area top, shifted up by the scroll offset. mouseClicked
        // starts from the same y and follows the same order.
        int y = areaY + 6 - scrollOffset;
        for (Comment root : topLevel) {
            y = renderCommentBlock(g, root, false, y, mouseX, mouseY);
            for (Comment reply : repliesFor(root.id())) {
                y = renderCommentBlock(g, reply, true, y, mouseX, mouseY);
            }
            // After each root and its replies comes a faint separator, then a 6-pixel gap,
            // matching the y += 6 in mouseClicked.
            g.hLine(areaX + 8, areaX + areaWidth - 8, y, 0x18FFFFFF);
            y += 6;
        }
    }

    /**
     * Draws one comment and returns the y where the next block starts. The amount it advances must
     * equal measureCommentBlock for the same comment.
     */
    private int renderCommentBlock(GuiGraphics g, Comment c, boolean isReply, int y, int mouseX, int mouseY) {
        int x = areaX + 10 + (isReply ? REPLY_INDENT : 0);
        int wrapWidth = areaWidth - 20 - (isReply ? REPLY_INDENT : 0);
        int avatarSize = font.lineHeight;
        String prefix = isReply ? "§7" + tr("board.entry.reply_prefix") : "";
        int prefixW = font.width(prefix);

        drawAvatar(g, c.authorImageId(), x + prefixW, y, avatarSize);
        int nameX = commentNameX(x, isReply);
        
        // The hover check also requires the pointer to be inside the list area, since names
        // scrolled out of view are clipped.
        boolean hoverName = isOver(mouseX, mouseY, nameX, y, font.width(c.authorName()), font.lineHeight) && mouseY >= areaY && mouseY <= areaY + areaHeight;
        if (hoverName) hoveredNoteUuid = c.authorUUID();
        String nameColor = hoverName ? "§b§n" : "§b";

        // The name text begins at x + prefix width + avatar + 4, the same position commentNameX
        // computes for clicks.
        g.drawString(font, prefix + nameColor + c.authorName() + "§r §7- " + tr("board.common.day", c.day()), x + prefixW + avatarSize + 4, y, 0xFFFFFF, false);
        
        y += font.lineHeight + 2;
        List<FormattedCharSequence> lines = commentLines(c, wrapWidth);
        int lh = EmojiText.lineHeight(font, c.text());
        for (var line : lines) {
            g.drawString(font, line, x, y + (lh - font.lineHeight), 0xDDDDDD, false);
            y += lh;
        }
        y += 3;

        if (c.hasSticker()) {
            drawSticker(g, c.stickerId(), x, y, mouseX, mouseY);
            y += STICKER_BOX + 4;
        }

        // --- ACTION BAR (ELONGATED PILLS) ---
        UUID myUUID = Minecraft.getInstance().player.getUUID();
        boolean hasLiked = c.likes().contains(myUUID);
        boolean hasDisliked = c.dislikes().contains(myUUID);

        // Colour codes: green or red marks the local player's own reaction; grey is shown
        // otherwise.
        String likeTxt = "§" + (hasLiked ? "a" : "7") + tr("board.common.like", c.likes().size());
        String dislikeTxt = "§" + (hasDisliked ? "c" : "7") + tr("board.common.dislike", c.dislikes().size());
        String replyTxt = "§7" + tr("board.entry.button.reply");
        
        int likeW = font.width(likeTxt) + 10;
        int dislikeW = font.width(dislikeTxt) + 10;
        int replyW = font.width(replyTxt) + 10;
        
        // Draw Buttons
        int rx = x;
        // Pills run left to right with 5-pixel gaps, each 10 pixels wider than its label.
        // handleCommentClick rebuilds the same labels to get the same widths.
        boolean hoverLike = isOver(mouseX, mouseY, rx, y, likeW, BTN_H);
        g.fill(rx, y, rx + likeW, y + BTN_H, hoverLike ? 0x44FFFFFF : 0x22000000);
        g.drawString(font, likeTxt, rx + 5, y + 4, 0xFFFFFF, false);
        rx += likeW + 5;

        boolean hoverDislike = isOver(mouseX, mouseY, rx, y, dislikeW, BTN_H);
        g.fill(rx, y, rx + dislikeW, y + BTN_H, hoverDislike ? 0x44FFFFFF : 0x22000000);
        g.drawString(font, dislikeTxt, rx + 5, y + 4, 0xFFFFFF, false);
        rx += dislikeW + 5;
        
        boolean hoverReply = isOver(mouseX, mouseY, rx, y, replyW, BTN_H);
        g.fill(rx, y, rx + replyW, y + BTN_H, hoverReply ? 0x44FFFFFF : 0x22000000);
        g.drawString(font, replyTxt, rx + 5, y + 4, 0xFFFFFF, false);
        
        return y + BTN_H + 8;
    }

    /**
     * Height of a block without drawing it. Example with a 9-pixel font, two text lines and a
     * sticker: 9 + 2 + 18 + 3 + 68 + 16 + 8 = 124.
     */
    private int measureCommentBlock(Comment c, boolean isReply) {
        int wrapWidth = areaWidth - 20 - (isReply ? REPLY_INDENT : 0);

        List<FormattedCharSequence> lines = commentLines(c, wrapWidth);
        return font.lineHeight
                + 2
                + lines.size() * EmojiText.lineHeight(font, c.text())
                + 3
                + (c.hasSticker() ? STICKER_BOX + 4 : 0)
                + BTN_H
                + 8;
    }

    /**
     * Returns where the author name starts: after the reply prefix, the avatar and a 4-pixel gap.
     */
    private int commentNameX(int x, boolean isReply) {
        int prefixW = isReply ? font.width("§7" + tr("board.entry.reply_prefix")) : 0;
        return x + prefixW + font.lineHeight + 4;
    }

    /**
     * A null or empty text gives no lines, so a sticker-only comment takes no text rows.
     */
    private List<FormattedCharSequence> commentLines(Comment c, int wrapWidth) {
        if (c.text() == null || c.text().isEmpty()) return List.of();
        return font.split(EmojiText.format(c.text()), wrapWidth);
    }

    private void drawSticker(GuiGraphics g, String id, int x, int y, int mouseX, int mouseY) {
        // FIXED 64x64 SIZE
        g.fill(x, y, x + STICKER_BOX, y + STICKER_BOX, 0x22FFFFFF);
        StickerTextures.Entry tex = StickerTextures.get(id);
        if (tex != null) {
            // Fits the sticker inside the 64-pixel box. A 128×64 texture scales by 0.5 to 64×32
            // and sits 16 pixels down. The 1-pixel minimum keeps very thin images visible.
            float scale = Math.min((float)STICKER_BOX / tex.width(), (float)STICKER_BOX / tex.height());
            int w = Math.max(1, Math.round(tex.width() * scale));
            int h = Math.max(1, Math.round(tex.height() * scale));
            // Draws the whole source texture into the scaled w×h rectangle.
            g.blit(tex.location(), x + (STICKER_BOX-w)/2, y + (STICKER_BOX-h)/2, w, h, 0, 0, tex.width(), tex.height(), tex.width(), tex.height());
        } else {
            g.drawCenteredString(font, "...", x + STICKER_BOX/2, y + STICKER_BOX/2 - 4, 0x44FFFFFF);
        }
        // Hover is ignored outside the list area, so clipped stickers do not set the tooltip.
        if (isOver(mouseX, mouseY, x, y, STICKER_BOX, STICKER_BOX) && mouseY >= areaY && mouseY <= areaY + areaHeight) {
            hoveredStickerId = id;
            g.renderOutline(x, y, STICKER_BOX, STICKER_BOX, 0x66FFFFFF);
        }
    }

    // --- LOGIC ---

    private void collectSticker(String id) {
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
                } catch (IOException ignored) {
                    key = "unavailable";
                }
            }
        }
        statusMsg = tr("board.sticker." + key);
        statusUntil = System.currentTimeMillis() + 3000;
    }

    /**
     * Focuses the input before inserting, so the glyph goes into it even after the panel's search
     * field had focus.
     */
    private void insertEmoji(EmojiRegistry.Emoji e) {
        setFocused(commentInput);
        commentInput.insertText(e.glyph);
    }

    /**
     * Both filters keep list order. repliesFor scans the full list once per root.
     */
    private List<Comment> topLevelComments() {
        List<Comment> result = new ArrayList<>();
        for (Comment c : comments) if (!c.isReply()) result.add(c);
        return result;
    }

    private List<Comment> repliesFor(UUID rootId) {
        List<Comment> result = new ArrayList<>();
        // Only replies whose parent is this exact root are listed, which matches replyingToRootId
        // always holding a root id.
        for (Comment c : comments) if (c.isReply() && c.parentId().equals(rootId)) result.add(c);
        return result;
    }

    /**
     * Called with null from the post button, and with the chosen id from the sticker picker.
     */
    private void postComment(String stickerId) {
        // Emoji glyphs in the input become Unicode first; shortcodes are converted only when emoji
        // are enabled.
        String raw = EmojiTextProcessor.glyphsToUnicode(commentInput.getValue()).trim();
        String text = emojisEnabled ? EmojiTextProcessor.shortcodesToUnicode(raw) : raw;
        // A null, empty or "none" id counts as no sticker, and "none" is what gets sent in that
        // case.
        boolean hasSticker = stickerId != null && !stickerId.isEmpty() && !"none".equals(stickerId);
        
        // Nothing is sent when there is neither text nor a sticker.
        if (text.isEmpty() && !hasSticker) return;

        // The client creates the new comment's id itself.
        UUID commentId = UUID.randomUUID();
        // Top-level comments use Comment.ROOT as their parent.
        UUID parentId = (replyingToRootId != null) ? replyingToRootId : Comment.ROOT;

        PacketDistributor.sendToServer(new C2SPostCommentPayload(
                entry.id(), commentId, parentId, text, hasSticker ? stickerId : "none"
        ));
        
        // Clears the input, the saved draft and the reply target. The comment itself appears only
        // when updated comments arrive.
        commentInput.setValue("");
        draft = ""; 
        replyingToRootId = null;
        replyingToAuthor = null;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The emoji panel gets the scroll first; otherwise scrolling over the list moves it 16
        // pixels per step, and scrolling up lowers the offset.
        if (emojiPanel != null && emojiPanel.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        if (mouseX >= areaX && mouseX <= areaX + areaWidth && mouseY >= areaY && mouseY <= areaY + areaHeight) {
             scrollOffset -= (int)(scrollY * 16.0);
             if (scrollOffset < 0) scrollOffset = 0;
             return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Lets the open emoji panel handle keys before the usual screen handling.
        if (emojiPanel != null && emojiPanel.keyPressed(keyCode)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks are checked in order: emoji panel, summary name, back link, cancel-reply strip,
        // then the comment list.
        if (emojiPanel != null && emojiPanel.mouseClicked(mouseX, mouseY, button)) return true;

        // Summary Name Click
        if (isOver(mouseX, mouseY, 16 + font.lineHeight + 4, HEADER_H + 4, font.width(entry.playerName()), font.lineHeight)) {
            openPlayerProfile(entry.authorUUID());
            return true;
        }

        if (isOver(mouseX, mouseY, backX, backY + 14, backW, backH)) {
            // Going back builds a new feed screen from the entries this screen was given.
            Minecraft.getInstance().setScreen(new FeedScreen(playerName, feedEntries, ClientProfileCache.getLocalProfileImageId()));
            return true;
        }

        // Cancel Reply
        if (replyingToRootId != null && mouseY >= height - COMPOSE_H && mouseY <= height - COMPOSE_H + 12 && mouseX >= areaX) {
            replyingToRootId = null;
            replyingToAuthor = null;
            return true;
        }

        // Comment List Click Handling
        if (mouseX >= areaX && mouseX <= areaX + areaWidth && mouseY >= areaY && mouseY <= areaY + areaHeight) {
            List<Comment> topLevel = topLevelComments();
            int y = areaY + 6 - scrollOffset;

            for (Comment root : topLevel) {
                if (handleCommentClick(root, false, y, mouseX, mouseY)) return true;
                y += measureCommentBlock(root, false);
                for (Comment reply : repliesFor(root.id())) {
                    if (handleCommentClick(reply, true, y, mouseX, mouseY)) return true;
                    y += measureCommentBlock(reply, true);
                }
                y += 6;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Checks the name, then the sticker, then the like, dislike and reply pills, rebuilding each y
     * offset exactly as renderCommentBlock does.
     */
    private boolean handleCommentClick(Comment c, boolean isReply, int y, double mouseX, double mouseY) {
        int x = areaX + 10 + (isReply ? REPLY_INDENT : 0);
        int wrapWidth = areaWidth - 20 - (isReply ? REPLY_INDENT : 0);
        int commentNameX = commentNameX(x, isReply);
        
        // Name Click
        if (isOver(mouseX, mouseY, commentNameX, y, font.width(c.authorName()), font.lineHeight)) {
            openPlayerProfile(c.authorUUID());
            return true;
        }

        // Sticker Click
        int rowY = y + font.lineHeight + 2;
        List<FormattedCharSequence> lines = commentLines(c, wrapWidth);
        rowY += lines.size() * EmojiText.lineHeight(font, c.text()) + 3;

        if (c.hasSticker()) {
            if (isOver(mouseX, mouseY, x, rowY, STICKER_BOX, STICKER_BOX)) {
                collectSticker(c.stickerId());
                return true;
            }
            rowY += STICKER_BOX + 4;
        }

        // Button Clicks
        UUID myUUID = Minecraft.getInstance().player.getUUID();
        boolean hasLiked = c.likes().contains(myUUID);
        boolean hasDisliked = c.dislikes().contains(myUUID);
        String likeTxt = "§" + (hasLiked ? "a" : "7") + tr("board.common.like", c.likes().size());
        String dislikeTxt = "§" + (hasDisliked ? "c" : "7") + tr("board.common.dislike", c.dislikes().size());
        String replyTxt = "§7" + tr("board.entry.button.reply");
        int likeW = font.width(likeTxt) + 10;
        int dislikeW = font.width(dislikeTxt) + 10;
        int replyW = font.width(replyTxt) + 10;

        int rx = x;
        if (isOver(mouseX, mouseY, rx, rowY, likeW, BTN_H)) {
            // The like pill sends true and the dislike pill sends false. The counts on screen
            // change only when updated comments arrive.
            PacketDistributor.sendToServer(new C2SToggleCommentReactionPayload(c.id(), true));
            return true;
        }
        rx += likeW + 5;

        if (isOver(mouseX, mouseY, rx, rowY, dislikeW, BTN_H)) {
            PacketDistributor.sendToServer(new C2SToggleCommentReactionPayload(c.id(), false));
            return true;
        }
        rx += dislikeW + 5;
        if (isOver(mouseX, mouseY, rx, rowY, replyW, BTN_H)) {
            // rootId() is stored, so replies stay one level deep under the thread's root.
            replyingToRootId = c.rootId();
            replyingToAuthor = c.authorName();
            return true;
        }
        return false;
    }

    @Override
    protected String knownName(UUID uuid) {
        if (entry.authorUUID().equals(uuid)) return entry.playerName();
        for (Comment c : comments) if (c.authorUUID().equals(uuid)) return c.authorName();
        return null;
    }

    /**
     * Both edges are inclusive, so the hit box is one pixel wider and taller than w and h.
     */
    private boolean isOver(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
