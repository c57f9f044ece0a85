/*
 * Shows the board feed: a scrolling list of posts on the left, online players in a sidebar on the
 * right, and a header with the player's avatar and two buttons. The server replaces the post list
 * through updateEntries and the player list through setOnlinePlayers. Each of these, like init,
 * calls requestData, which asks once for any missing image and for the notes of every listed
 * author. init computes the layout fields that render, mouseScrolled and mouseClicked all read.
 * measureEntry is the single height rule shared by drawing, scrolling and hit-testing, so clicks
 * land on the post that was drawn there. hoveredNoteUuid is cleared at the start of each render,
 * set by whichever name is hovered, and shown as a tooltip at the end.
 */
package org.obdavo.board.Screens;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.obdavo.board.Data.ClientNoteCache;
import org.obdavo.board.Data.ClientProfileCache;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Network.C2SRequestPlayerListPayload;
import org.obdavo.board.Network.C2SToggleReactionPayload;
import org.obdavo.board.Network.S2CPlayerListPayload;
import org.obdavo.board.emoji.EmojiText;
import org.obdavo.board.utils.TitleUtils;

public class FeedScreen extends BoardScreen {

    // --- LAYOUT CONSTANTS ---
    private static final int HEADER_H = 34;
    /**
     * This is the height of the reaction pills. measureEntry and handleEntryClick use it too, so
     * changing it moves every bar consistently.
     */
    private static final int BTN_H = 16;
    /**
     * This is the width of the online-players sidebar. The post area gets whatever is left of the
     * screen.
     */
    private static final int SIDE_W = 120;
    /**
     * Each player row takes this much height. The hover highlight covers 2 pixels less, while a
     * click counts over the full row.
     */
    private static final int PLAYER_ROW_H = 24;
    private static final int AVATAR_BIG = 16;

    // --- FIELDS ---
    private final String playerName;
    /**
     * The list is never edited in place. Updates swap in a new copy.
     */
    private List<FeedEntry> entries;
    private String localProfileImageId;
    /**
     * The list stays empty until the server answers the request sent in init.
     */
    private List<S2CPlayerListPayload.PlayerEntry> onlinePlayers = new ArrayList<>();
    /**
     * These ids have already been requested while this screen instance exists, so
     * requestImageIfNeeded does not ask twice. A new FeedScreen starts with an empty set.
     */
    private final Set<String> requestedImages = new HashSet<>();

    /**
     * These are set in init from the screen size and read by every render and click.
     */
    private int areaX, areaY, areaWidth, areaHeight;
    private int sideX, sideY, sideH;
    /**
     * This is the number of pixels scrolled down. It is kept between 0 and maxScroll().
     */
    private int scrollOffset = 0;

    private Button profileButton;
    /**
     * This is the author or player whose note is shown as a tooltip this frame, or null.
     */
    private UUID hoveredNoteUuid = null;

    public FeedScreen(String playerName, List<FeedEntry> entries, String localProfileImageId) {
        super(trc("board.screen.feed.title"));
        this.playerName = playerName;
        // The list is copied, and null becomes empty, so later swaps never touch the caller's
        // list.
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<>();
        this.localProfileImageId = localProfileImageId;
    }

    /** A feed re-sent by the server (new post, reaction, comment count); newest first as sent. */
    public void updateEntries(List<FeedEntry> newEntries) {
        this.entries = new ArrayList<>(newEntries);
        // The new list may be shorter, so the old offset is pulled back inside the new limit. For
        // example, 200 with a new maximum of 120 becomes 120.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        requestData();
    }

    public void setOnlinePlayers(List<S2CPlayerListPayload.PlayerEntry> players) {
        // This is copied like entries. requestData then fetches the new players' avatars and
        // notes.
        this.onlinePlayers = new ArrayList<>(players);
        requestData();
    }

    public void setLocalProfileImageId(String imageId) {
        this.localProfileImageId = imageId;
        // Only the new avatar is requested here. Notes are not fetched again.
        requestImageIfNeeded(imageId, requestedImages);
    }

    @Override
    protected void init() {
        super.init();
        // Returning from the profile screen after a save: the cache holds the newer avatar.
        if (ClientProfileCache.getLocalProfilePayload() != null) {
            localProfileImageId = ClientProfileCache.getLocalProfileImageId();
        }

        // Worked layout for a 400x300 screen: areaY = 42, sideX = 270, areaWidth = 252, areaHeight
        // = 248, sideH = 248.
        areaX = 10;
        areaY = HEADER_H + 8;
        sideX = width - 10 - SIDE_W;
        sideY = areaY;
        sideH = height - sideY - 10;
        areaWidth = sideX - 8 - areaX;
        areaHeight = height - areaY - 10;
        // A resize re-runs init and can shrink areaHeight, so the offset is clamped again.
        scrollOffset = Math.min(scrollOffset, maxScroll());

        // Header actions, right to left: own profile (avatar drawn left of it), new post.
        int profileX = width - 8 - 80;
        // With width 400, profileX is 312 and newPostX is 206. The 16 + 6 gap leaves room for the
        // avatar that render draws 3 pixels left of the profile button.
        int newPostX = profileX - AVATAR_BIG - 6 - 84;
        profileButton = Button.builder(trc("board.feed.button.profile"), btn -> {
            if (Minecraft.getInstance().player != null) openPlayerProfile(Minecraft.getInstance().player.getUUID());
        }).bounds(profileX, 7, 80, 20).build();
        addRenderableWidget(profileButton);
        addRenderableWidget(Button.builder(trc("board.feed.button.new_post"),
                btn -> Minecraft.getInstance().setScreen(new NewPostScreen(this)))
                .bounds(newPostX, 7, 84, 20).build());

        // The player list is requested on every init, including when the player comes back from a
        // sub-screen.
        PacketDistributor.sendToServer(new C2SRequestPlayerListPayload());
        requestData();
    }

    /**
     * This collects the authors of all posts and all online players, with duplicates as they come,
     * and passes them to the note cache in one call.
     */
    private void requestData() {
        List<UUID> authors = new ArrayList<>();
        requestImageIfNeeded(localProfileImageId, requestedImages);
        for (FeedEntry e : entries) {
            requestImageIfNeeded(e.authorImageId(), requestedImages);
            authors.add(e.authorUUID());
        }
        for (S2CPlayerListPayload.PlayerEntry p : onlinePlayers) {
            requestImageIfNeeded(p.imageId(), requestedImages);
            authors.add(p.uuid());
        }
        ClientNoteCache.request(authors);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // The dark backdrop is filled before super.render, so the buttons are drawn on top of it.
        g.fill(0, 0, width, height, 0xEE050505);
        // Set by whichever author name is under the pointer during this render.
        hoveredNoteUuid = null;

        super.render(g, mouseX, mouseY, partialTicks);

        // --- HEADER ---
        g.drawString(font, "§l" + tr("board.common.header"), 8, 13, 0xFFFFFF, true);
        // The avatar sits 3 pixels left of the profile button, at the gap that init reserved.
        drawAvatar(g, localProfileImageId, profileButton.getX() - AVATAR_BIG - 3, 9, AVATAR_BIG);
        drawDoubleHorizontalLine(g, 0, width, HEADER_H);

        // --- POSTS ---
        g.fill(areaX, areaY, areaX + areaWidth, areaY + areaHeight, 0xAA101010);
        // The scissor clips posts that stick out past the list's edges while scrolling.
        g.enableScissor(areaX, areaY, areaX + areaWidth, areaY + areaHeight);
        renderEntries(g, mouseX, mouseY);
        g.disableScissor();
        drawRectBorder(g, areaX, areaY, areaWidth, areaHeight, 0x22FFFFFF);

        // --- ONLINE PLAYERS ---
        g.fill(sideX, sideY, sideX + SIDE_W, sideY + sideH, 0xAA101010);
        g.enableScissor(sideX, sideY, sideX + SIDE_W, sideY + sideH);
        renderPlayers(g, mouseX, mouseY);
        g.disableScissor();
        drawRectBorder(g, sideX, sideY, SIDE_W, sideH, 0x22FFFFFF);

        // The tooltip is drawn last so it lies over both lists.
        renderNoteTooltip(g, hoveredNoteUuid, mouseX, mouseY);
    }

    // --- DRAW HELPERS ---

    private void renderEntries(GuiGraphics g, int mouseX, int mouseY) {
        if (entries.isEmpty()) {
            g.drawCenteredString(font, "§8" + tr("board.feed.empty"), areaX + areaWidth / 2, areaY + areaHeight / 2, 0x444444);
            return;
        }
        // This is computed once per frame. Highlights inside posts need the pointer within the
        // visible list, so rows cut off by the scissor do not light up.
        boolean inArea = isOverArea(mouseX, mouseY, areaX, areaY, areaWidth, areaHeight);
        // The first post starts 6 pixels below the top edge and moves up by the scroll offset.
        int y = areaY + 6 - scrollOffset;
        for (FeedEntry e : entries) {
            int h = measureEntry(e);
            // Rows fully outside the list are skipped; the scissor clips partly visible ones.
            if (y + h >= areaY && y <= areaY + areaHeight) {
                // The highlight band runs from 3 above y to 5 above the post's end. mouseClicked
                // uses the same band to pick the post.
                if (inArea && mouseY >= y - 3 && mouseY < y + h - 5) {
                    g.fill(areaX + 4, y - 3, areaX + areaWidth - 4, y + h - 5, 0x14FFFFFF);
                }
                renderEntry(g, e, y, mouseX, mouseY, inArea);
            }
            y += h;
            // The separator is drawn at the end of each post, and the next post starts 6 pixels
            // lower. maxScroll and mouseClicked add the same 6.
            g.hLine(areaX + 8, areaX + areaWidth - 8, y, 0x18FFFFFF);
            y += 6;
        }
    }

    private void renderEntry(GuiGraphics g, FeedEntry e, int y, int mouseX, int mouseY, boolean inArea) {
        int x = areaX + 10;
        // The avatar is a square one font line high, so it matches the name line.
        int avatarSize = font.lineHeight;
        drawAvatar(g, e.authorImageId(), x, y, avatarSize);

        int nameX = x + avatarSize + 4;
        // Only the width of the player name counts as the name. The title and day after it are not
        // part of the hover area.
        boolean hoverName = inArea && isOverArea(mouseX, mouseY, nameX, y, font.width(e.playerName()), font.lineHeight);
        if (hoverName) hoveredNoteUuid = e.authorUUID();
        String nameColor = hoverName ? "§e§n" : "§6";
        String title = TitleUtils.formatTitle(e.titleName(), e.isChallenge());
        // §r ends the hover underline after the name, so the title and day are never underlined.
        g.drawString(font, nameColor + e.playerName() + "§r§6" + title + " §7- " + tr("board.common.day", e.day()), nameX, y, 0xFFFFFF, true);

        y += font.lineHeight + 4;
        // EmojiText can make lines taller than the font. Each line is moved down by the extra
        // height and advances by lh.
        int lh = EmojiText.lineHeight(font, e.text());
        for (FormattedCharSequence line : entryLines(e)) {
            g.drawString(font, line, x, y + (lh - font.lineHeight), 0xDDDDDD, false);
            y += lh;
        }
        y += 3;

        // --- ACTION BAR ---
        String[] labels = actionLabels(e);
        int rx = x;
        for (String label : labels) {
            int w = font.width(label) + 10;
            boolean hover = inArea && isOverArea(mouseX, mouseY, rx, y, w, BTN_H);
            g.fill(rx, y, rx + w, y + BTN_H, hover ? 0x44FFFFFF : 0x22000000);
            g.drawString(font, label, rx + 5, y + 4, 0xFFFFFF, false);
            rx += w + 5;
        }
    }

    private void renderPlayers(GuiGraphics g, int mouseX, int mouseY) {
        // The heading counts the players as the server last sent them.
        g.drawString(font, "§l" + tr("board.feed.online", onlinePlayers.size()), sideX + 6, sideY + 6, 0xFFFFFF, false);
        int y = sideY + 20;
        for (S2CPlayerListPayload.PlayerEntry p : onlinePlayers) {
            // The hover needs no inArea check because this runs inside the sidebar scissor. A
            // hover also picks the note tooltip.
            boolean hover = isOverArea(mouseX, mouseY, sideX, y, SIDE_W, PLAYER_ROW_H - 2);
            if (hover) {
                g.fill(sideX + 2, y, sideX + SIDE_W - 2, y + PLAYER_ROW_H - 2, 0x22FFFFFF);
                hoveredNoteUuid = p.uuid();
            }
            drawAvatar(g, p.imageId(), sideX + 6, y + 3, AVATAR_BIG);
            int textX = sideX + 6 + AVATAR_BIG + 4;
            g.drawString(font, (hover ? "§e§n" : "§f") + p.name(), textX, y + 2, 0xFFFFFF, false);
            // The title is trimmed, so a player without one gets no second line.
            String title = TitleUtils.formatTitle(p.titleName(), p.isChallenge()).trim();
            if (!title.isEmpty()) g.drawString(font, title, textX, y + 12, 0xFFFFFF, false);
            y += PLAYER_ROW_H;
        }
    }

    /** Like, dislike and comment count, in drawing order. */
    private String[] actionLabels(FeedEntry e) {
        // Without a local player nothing counts as liked or disliked, so both pills stay grey.
        UUID me = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getUUID() : null;
        boolean liked = me != null && e.likes().contains(me);
        boolean disliked = me != null && e.dislikes().contains(me);
        return new String[] {
                "§" + (liked ? "a" : "7") + tr("board.common.like", e.likes().size()),
                "§" + (disliked ? "c" : "7") + tr("board.common.dislike", e.dislikes().size()),
                "§7" + tr("board.feed.comments", e.commentCount())
        };
    }

    private List<FormattedCharSequence> entryLines(FeedEntry e) {
        // Empty or null text gives no lines. With a 9-pixel font the post is then 9 + 4 + 3 + 16 +
        // 8 = 40 pixels tall.
        if (e.text() == null || e.text().isEmpty()) return List.of();
        // Text wraps 20 pixels narrower than the area, matching the 10-pixel indent on the left.
        return font.split(EmojiText.format(e.text()), areaWidth - 20);
    }

    /**
     * Height of one post as renderEntry draws it: header line + 4, text lines, 3, the action bar,
     * then 8. The separator gap of 6 is added by the callers.
     */
    private int measureEntry(FeedEntry e) {
        // For example, a 9-pixel font with two text lines of height 9 gives 9 + 4 + 18 + 3 + 16 +
        // 8 = 58.
        return font.lineHeight + 4 + entryLines(e).size() * EmojiText.lineHeight(font, e.text()) + 3 + BTN_H + 8;
    }

    /**
     * Before init there is no font and no layout, so there is nothing to scroll.
     */
    private int maxScroll() {
        if (font == null) return 0;
        // The total is the 6-pixel top padding plus each post and its 6-pixel gap. Three posts of
        // 58 give 198, which fits inside a 248 area, so the maximum is 0.
        int total = 6;
        for (FeedEntry e : entries) total += measureEntry(e) + 6;
        return Math.max(0, total - areaHeight);
    }

    @Override
    protected String knownName(UUID uuid) {
        // Online players are checked first, then post authors. With neither, the profile screen
        // falls back to its own handling.
        for (S2CPlayerListPayload.PlayerEntry p : onlinePlayers) if (p.uuid().equals(uuid)) return p.name();
        for (FeedEntry e : entries) if (e.authorUUID().equals(uuid)) return e.playerName();
        return null;
    }

    // --- INPUT ---

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isOverArea(mouseX, mouseY, areaX, areaY, areaWidth, areaHeight)) {
            // 16 pixels per wheel notch, kept between the top and the last post.
            scrollOffset -= (int) (scrollY * 16.0);
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The header buttons get the click before any post or player row.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only the left button acts on posts and players.
        if (button != 0) return false;

        if (isOverArea(mouseX, mouseY, areaX, areaY, areaWidth, areaHeight)) {
            // This walks the posts with the same start, heights and 6-pixel gaps as renderEntries,
            // so the post chosen is the one drawn under the pointer.
            int y = areaY + 6 - scrollOffset;
            for (FeedEntry e : entries) {
                int h = measureEntry(e);
                if (mouseY >= y - 3 && mouseY < y + h - 5) {
                    handleEntryClick(e, y, mouseX, mouseY);
                    return true;
                }
                y += h + 6;
            }
            // A click in the empty space below the last post does nothing and is not consumed.
            return false;
        }

        if (isOverArea(mouseX, mouseY, sideX, sideY, SIDE_W, sideH)) {
            int y = sideY + 20;
            for (S2CPlayerListPayload.PlayerEntry p : onlinePlayers) {
                // The clickable band is the full row height, including the 2 pixels the hover
                // highlight leaves out.
                if (mouseY >= y && mouseY < y + PLAYER_ROW_H) {
                    openPlayerProfile(p.uuid());
                    return true;
                }
                y += PLAYER_ROW_H;
            }
        }
        return false;
    }

    /** Name opens the profile, the first two pills react, anything else opens the post. */
    private void handleEntryClick(FeedEntry e, int y, double mouseX, double mouseY) {
        int x = areaX + 10;
        int nameX = x + font.lineHeight + 4;
        // A post whose author is UNKNOWN_AUTHOR does not open a profile. The click falls through
        // to the pills or to the post itself.
        if (isOverArea(mouseX, mouseY, nameX, y, font.width(e.playerName()), font.lineHeight)
                && !FeedEntry.UNKNOWN_AUTHOR.equals(e.authorUUID())) {
            openPlayerProfile(e.authorUUID());
            return;
        }

        // This rebuilds renderEntry's vertical layout: name line plus 4, the text lines, then 3,
        // which gives the top of the action bar.
        int barY = y + font.lineHeight + 4 + entryLines(e).size() * EmojiText.lineHeight(font, e.text()) + 3;
        String[] labels = actionLabels(e);
        int likeW = font.width(labels[0]) + 10;
        int dislikeW = font.width(labels[1]) + 10;
        if (isOverArea(mouseX, mouseY, x, barY, likeW, BTN_H)) {
            PacketDistributor.sendToServer(new C2SToggleReactionPayload(e.id(), true));
            return;
        }
        // The dislike pill starts after the like pill's width plus the 5-pixel gap.
        if (isOverArea(mouseX, mouseY, x + likeW + 5, barY, dislikeW, BTN_H)) {
            PacketDistributor.sendToServer(new C2SToggleReactionPayload(e.id(), false));
            return;
        }
        // Any other click in the post opens it, passing along the local player's name and the
        // current list.
        Minecraft.getInstance().setScreen(new EntryScreen(e, playerName, entries));
    }
}
