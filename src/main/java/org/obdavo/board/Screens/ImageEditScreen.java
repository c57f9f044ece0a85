/*
 * Lets the user decorate one image with stickers and freehand strokes before it is used. The
 * constructor decodes the file, init uploads it as a dynamic texture and fits a canvas between the
 * header and the tool strip, and the mouse and key handlers build an ordered list of layers kept
 * in source-image pixels. render previews those layers over the texture with GUI fills and blits.
 * done hands them to flatten, which repaints them with Java2D onto a full-resolution copy saved as
 * a PNG. Every exit returns to the parent screen; Done and a failed load also pass a file to the
 * callback, Cancel does not.
 */
package org.obdavo.board.Screens;

import com.mojang.math.Axis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.obdavo.board.Data.ClientImageCache;
import org.obdavo.board.sticker.StickerLibrary;
import org.obdavo.board.sticker.StickerTextures;
import org.lwjgl.glfw.GLFW;

/**
 * Lightweight image editor.
 *
 * <p>Two modes:
 * <ul>
 *   <li><b>Stickers</b> — place, drag, resize (scroll) and rotate
 *       (shift + scroll, or the strip buttons) stickers from the shared
 *       {@link StickerLibrary} on top of the image.</li>
 *   <li><b>Draw</b> — brush strokes with a small palette.</li>
 * </ul>
 * Delete/Backspace removes the selected sticker, Ctrl+Z undoes the last layer.
 * On Done all layers are flattened into a new PNG which is passed to the
 * result callback; without layers the source file is passed unchanged.
 */
public class ImageEditScreen extends BoardScreen {

    /**
     * Pixel heights of the header, footer and tool strip, and the side of one square sticker
     * thumbnail; init, render and the mouse handlers all derive positions and hit areas from
     * these, so changing one moves drawing and clicking together.
     */
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 40;
    private static final int STRIP_H = 44;
    private static final int THUMB = 36;

    private enum Mode {
        STICKERS, DRAW
    }

    /**
     * Palette entries are 0xRRGGBB without alpha; the preview ORs in 0xFF000000, while flatten
     * passes the value to java.awt.Color, which treats it as opaque.
     */
    private static final int[] COLORS = {
            0xFFFFFF, 0x000000, 0xFF3B30, 0xFF9500,
            0xFFD60A, 0x34C759, 0x0A84FF, 0xBF5AF2
    };
    /**
     * Brush width per size step, scaled by the image's longer side over 250; e.g. step 1 on a
     * 1000×800 image gives 1000 × 3.5 / 250 = 14 image pixels.
     */
    private static final double[] BRUSH_FACTORS = {1.5, 3.5, 7.0};

    /**
     * A placed sticker: x and y are its centre in source-image pixels, size is its width in those
     * pixels with height following the sticker's aspect, and angle is in radians.
     */
    private static final class Item {
        String id;
        double x;
        double y;
        double size;
        double angle;
    }

    /**
     * A freehand line in source-image pixels; pts holds {x, y} pairs in drawing order, and a
     * stroke with a single point is painted as a dot.
     */
    private static final class Stroke {
        int rgb;
        double width;
        final List<double[]> pts = new ArrayList<>();
    }

    private final Screen parent;
    private final File source;
    private final Consumer<File> onResult;
    private final int index;
    private final int total;

    /**
     * image is the decoded source and is never drawn on; texture is its GPU copy used only for the
     * preview, null before init and after removed.
     */
    private BufferedImage image;
    private ResourceLocation texture;
    private int imgW;
    private int imgH;
    private boolean loadFailed;

    /**
     * Paint order, bottom first, mixing Stroke and Item objects; render and flatten both walk it
     * front to back, and undo pops the last entry whatever its kind.
     */
    private final List<Object> layers = new ArrayList<>();
    /**
     * selected is null or an Item still in layers; undo and removeSelected clear it when they drop
     * it. grabDx and grabDy hold the offset from cursor to sticker centre at the click, so a drag
     * does not snap the centre under the cursor.
     */
    private Item selected;
    private Stroke currentStroke;
    private boolean dragging;
    private double grabDx;
    private double grabDy;

    private Mode mode = Mode.STICKERS;
    private int colorIdx = 2;
    private int brushIdx = 1;
    private List<String> libraryIds = new ArrayList<>();
    /**
     * Horizontal pixel offset of the thumbnail row, clamped in mouseScrolled.
     */
    private int stripScroll;

    /**
     * Screen placement of the fitted canvas; imgScale is screen pixels per image pixel, and toImgX
     * and toImgY invert this mapping.
     */
    private int imgX;
    private int imgY;
    private int imgDrawW;
    private int imgDrawH;
    private double imgScale = 1.0;
    private int stripY;

    private Button btnStickers;
    private Button btnDraw;
    private Button btnRotL;
    private Button btnRotR;
    private Button btnDelete;

    public ImageEditScreen(Screen parent, File source, Consumer<File> onResult, int index, int total) {
        super(trc("board.edit_image.title"));
        this.parent = parent;
        this.source = source;
        this.onResult = onResult;
        this.index = index;
        this.total = total;
        try {
            // ImageIO.read returns null when no reader recognises the format, so both that case
            // and an IOException end as loadFailed, leaving imgW and imgH at zero.
            this.image = ImageIO.read(source);
        } catch (IOException e) {
            this.image = null;
        }
        if (this.image == null) {
            this.loadFailed = true;
        } else {
            this.imgW = this.image.getWidth();
            this.imgH = this.image.getHeight();
        }
    }

    @Override
    protected void init() {
        super.init();
        if (this.loadFailed) {
            // Nothing is laid out for an unreadable file: the parent screen comes back and the
            // callback receives the untouched source, the same result as Done with no layers.
            Minecraft.getInstance().execute(() -> {
                Minecraft.getInstance().setScreen(this.parent);
                this.onResult.accept(this.source);
            });
            return;
        }
        // init runs again on resize; an existing texture is kept, so only the layout is
        // recomputed, and layers survive unchanged because they are stored in image coordinates.
        if (this.texture == null) {
            DynamicTexture tex = new DynamicTexture(ClientImageCache.convertToNative(this.image));
            this.texture = Minecraft.getInstance().getTextureManager()
                    .register("edit_" + UUID.randomUUID(), tex);
        }
        this.libraryIds = new ArrayList<>(StickerLibrary.list());

        // canvas fit between header and strip, aspect preserved
        int areaTop = HEADER_H + 4;
        this.stripY = this.height - FOOTER_H - STRIP_H;
        int areaBottom = this.stripY - 4;
        int areaW = this.width - 20;
        int areaH = Math.max(20, areaBottom - areaTop);
        // The smaller of the two ratios makes the whole image fit; e.g. a 400×300 image on a
        // 440×300 screen gives areaW 420, stripY 216, areaH 178, scale min(1.05, 0.593) = 0.593, a
        // 237×178 canvas at imgX 101, imgY 34.
        this.imgScale = Math.min((double) areaW / this.imgW, (double) areaH / this.imgH);
        this.imgDrawW = Math.max(1, (int) Math.round(this.imgW * this.imgScale));
        this.imgDrawH = Math.max(1, (int) Math.round(this.imgH * this.imgScale));
        this.imgX = (this.width - this.imgDrawW) / 2;
        this.imgY = areaTop + (areaH - this.imgDrawH) / 2;

        // footer: [stickers][draw]   [undo][cancel][done]
        int btnW = 72;
        int gap = 4;
        // Five 72-pixel buttons with four 4-pixel gaps span 376 pixels, centred horizontally.
        int totalW = btnW * 5 + gap * 4;
        int x = this.width / 2 - totalW / 2;
        int y = this.height - FOOTER_H + 10;
        this.btnStickers = this.addRenderableWidget(Button.builder(
                trc("board.edit_image.mode.stickers"), b -> this.setMode(Mode.STICKERS))
                .bounds(x, y, btnW, 20).build());
        this.btnDraw = this.addRenderableWidget(Button.builder(
                trc("board.edit_image.mode.draw"), b -> this.setMode(Mode.DRAW))
                .bounds(x + btnW + gap, y, btnW, 20).build());
        this.addRenderableWidget(Button.builder(
                        trc("board.edit_image.undo"), b -> this.undo())
                .bounds(x + (btnW + gap) * 2, y, btnW, 20).build());
        this.addRenderableWidget(Button.builder(
                        trc("board.crop.cancel"), b -> this.onClose())
                .bounds(x + (btnW + gap) * 3, y, btnW, 20).build());
        this.addRenderableWidget(Button.builder(
                        trc("board.edit_image.done"), b -> this.done())
                .bounds(x + (btnW + gap) * 4, y, btnW, 20).build());

        // strip-right actions, shown only while a sticker is selected
        int aw = 50;
        // Three 50-pixel buttons with two 4-pixel gaps span 158 pixels and end exactly 10 pixels
        // from the right edge; stripThumbsRight reserves that 150 + 8 plus another 8 as margin.
        int ax = this.width - 10 - aw * 3 - 8;
        int ay = this.stripY + (STRIP_H - 20) / 2;
        this.btnRotL = this.addRenderableWidget(Button.builder(
                        trc("board.edit_image.rotate_left"),
                        b -> this.rotateSelected(-15.0 * Math.PI / 180.0))
                .bounds(ax, ay, aw, 20).build());
        this.btnRotR = this.addRenderableWidget(Button.builder(
                        trc("board.edit_image.rotate_right"),
                        b -> this.rotateSelected(15.0 * Math.PI / 180.0))
                .bounds(ax + aw + 4, ay, aw, 20).build());
        this.btnDelete = this.addRenderableWidget(Button.builder(
                        trc("board.edit_image.remove"), b -> this.removeSelected())
                .bounds(ax + (aw + 4) * 2, ay, aw, 20).build());

        // Brings the mode buttons' active state and the action buttons' visibility in line with
        // the current mode and selection after the widgets are rebuilt.
        this.refreshButtons();
    }

    /**
     * Changing mode ends any stroke or sticker drag in progress, so a held mouse button stops
     * feeding the previous mode's layer.
     */
    private void setMode(Mode m) {
        this.mode = m;
        this.currentStroke = null;
        this.dragging = false;
        this.refreshButtons();
    }

    private void refreshButtons() {
        // The buttons are created together in init, so checking one covers all five before the
        // first layout.
        if (this.btnStickers == null) {
            return;
        }
        // The button of the active mode is disabled and serves as the mode indicator; rotate and
        // remove appear only for a selected sticker in sticker mode.
        this.btnStickers.active = this.mode != Mode.STICKERS;
        this.btnDraw.active = this.mode != Mode.DRAW;
        boolean showActions = this.mode == Mode.STICKERS && this.selected != null;
        this.btnRotL.visible = showActions;
        this.btnRotR.visible = showActions;
        this.btnDelete.visible = showActions;
    }

    private void undo() {
        if (this.layers.isEmpty()) {
            return;
        }
        // Undo drops the topmost layer, not the latest action: moving, resizing or rotating a
        // sticker is not reverted, and undoing after a move removes whatever layer is last.
        Object last = this.layers.remove(this.layers.size() - 1);
        if (last == this.selected) {
            this.selected = null;
        }
        this.refreshButtons();
    }

    private void rotateSelected(double delta) {
        if (this.selected != null) {
            this.selected.angle += delta;
        }
    }

    private void removeSelected() {
        if (this.selected == null) {
            return;
        }
        this.layers.remove(this.selected);
        this.selected = null;
        this.refreshButtons();
    }

    /**
     * A new sticker goes on top of all layers at the image centre, 30% of the shorter side wide
     * (e.g. 180 pixels on an 800×600 image), and becomes the selection.
     */
    private void addSticker(String id) {
        Item it = new Item();
        it.id = id;
        it.x = this.imgW / 2.0;
        it.y = this.imgH / 2.0;
        it.size = Math.min(this.imgW, this.imgH) * 0.30;
        this.layers.add(it);
        this.selected = it;
        this.refreshButtons();
    }

    /**
     * With no layers the original file is returned without re-encoding; if writing the flattened
     * PNG throws, the original is returned as well.
     */
    private void done() {
        if (this.layers.isEmpty()) {
            this.finish(this.source);
            return;
        }
        try {
            this.finish(this.flatten());
        } catch (IOException e) {
            e.printStackTrace();
            this.finish(this.source);
        }
    }

    private void finish(File result) {
        Minecraft.getInstance().setScreen(this.parent);
        this.onResult.accept(result);
    }

    /**
     * Repaints the edit at source resolution with Java2D instead of capturing the GUI preview, so
     * output detail does not depend on window size.
     */
    private File flatten() throws IOException {
        // ARGB keeps any transparency from the source and the stickers.
        BufferedImage out = new BufferedImage(this.imgW, this.imgH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = out.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.drawImage(this.image, 0, 0, null);

        for (Object layer : this.layers) {
            if (layer instanceof Stroke st) {
                g2.setColor(new Color(st.rgb));
                // One point gives no segment to stroke, so it is filled as a circle of diameter
                // width centred on it, matching the round caps of longer strokes.
                if (st.pts.size() == 1) {
                    double[] p = st.pts.get(0);
                    double r = st.width / 2.0;
                    g2.fill(new Ellipse2D.Double(p[0] - r, p[1] - r, st.width, st.width));
                } else {
                    g2.setStroke(new BasicStroke((float) st.width, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND));
                    for (int i = 1; i < st.pts.size(); i++) {
                        double[] a = st.pts.get(i - 1);
                        double[] b = st.pts.get(i);
                        g2.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
                    }
                }
            } else if (layer instanceof Item it) {
                // A sticker whose bytes cannot be read or decoded is left out instead of failing
                // the whole export.
                byte[] png = StickerLibrary.readAny(it.id);
                if (png == null) {
                    continue;
                }
                BufferedImage si = ImageIO.read(new ByteArrayInputStream(png));
                if (si == null) {
                    continue;
                }
                // Transforms apply to the image in reverse order: shift its centre to the origin,
                // scale so its width equals size, rotate by angle, then move the centre to (x, y).
                // Uniform scaling keeps the aspect, matching stickerDims and the preview.
                AffineTransform at = new AffineTransform();
                at.translate(it.x, it.y);
                at.rotate(it.angle);
                double sc = it.size / si.getWidth();
                at.scale(sc, sc);
                at.translate(-si.getWidth() / 2.0, -si.getHeight() / 2.0);
                g2.drawImage(si, at, null);
            }
        }
        g2.dispose();

        // Each result gets a random name under the game directory's board_cache/crops, so repeated
        // edits overwrite neither each other nor the source.
        File dir = new File(Minecraft.getInstance().gameDirectory, "board_cache/crops");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "edit_" + UUID.randomUUID() + ".png");
        ImageIO.write(out, "png", file);
        return file;
    }

    /**
     * Bounds are half-open, so the pixel just past the canvas edge is outside.
     */
    private boolean inImage(double mx, double my) {
        return mx >= this.imgX && mx < this.imgX + this.imgDrawW
                && my >= this.imgY && my < this.imgY + this.imgDrawH;
    }

    /**
     * Converts a screen x to image pixels; e.g. with imgX 101 and scale 0.5, screen x 151 maps to
     * 100. Clicks off the canvas map outside 0…imgW.
     */
    private double toImgX(double mx) {
        return (mx - this.imgX) / this.imgScale;
    }

    private double toImgY(double my) {
        return (my - this.imgY) / this.imgScale;
    }

    /**
     * Width is size; height follows the loaded texture's aspect, falling back to a square when
     * StickerTextures has no entry for the id.
     */
    private static double[] stickerDims(Item it) {
        StickerTextures.Entry e = StickerTextures.get(it.id);
        double w = it.size;
        double h = e != null ? w * e.height() / e.width() : w;
        return new double[] {w, h};
    }

    /**
     * Rotates the point by -angle about the sticker centre into the sticker's own axes, then
     * compares it with the half width and height, so a rotated sticker is hit across its whole
     * face but not in the empty corners of its bounding box.
     */
    private boolean hit(Item it, double px, double py) {
        double dx = px - it.x;
        double dy = py - it.y;
        double cos = Math.cos(it.angle);
        double sin = Math.sin(it.angle);
        double lx = dx * cos + dy * sin;
        double ly = -dx * sin + dy * cos;
        double[] d = stickerDims(it);
        return Math.abs(lx) <= d[0] / 2.0 && Math.abs(ly) <= d[1] / 2.0;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        g.fill(0, 0, this.width, this.height, 0xEE050508);
        super.render(g, mouseX, mouseY, partialTicks);
        // Without a texture there is no canvas to show, only the background and widgets.
        if (this.loadFailed || this.texture == null) {
            return;
        }

        // header
        g.fill(0, 0, this.width, HEADER_H, 0xEE050505);
        drawDoubleHorizontalLine(g, 0, this.width, HEADER_H);
        g.drawString(this.font, "\u00A7l" + tr("board.common.header"), 10, 11, 0xFFFFFF, true);
        // The numbered title appears only when total exceeds 1.
        String title = this.total > 1
                ? tr("board.edit_image.title_n", this.index, this.total)
                : tr("board.edit_image.title");
        g.drawCenteredString(this.font, "\u00A7f" + title, this.width / 2, 7, 0xFFFFFF);
        g.drawCenteredString(this.font,
                "\u00A77" + tr(this.mode == Mode.STICKERS
                        ? "board.edit_image.hint_stickers" : "board.edit_image.hint_draw"),
                this.width / 2, 18, 0xAAAAAA);

        // canvas
        g.fill(this.imgX - 1, this.imgY - 1, this.imgX + this.imgDrawW + 1,
                this.imgY + this.imgDrawH + 1, 0xFF444444);
        // Draws the full imgW×imgH texture stretched to the fitted canvas size.
        g.blit(this.texture, this.imgX, this.imgY, this.imgDrawW, this.imgDrawH,
                0.0F, 0.0F, this.imgW, this.imgH, this.imgW, this.imgH);

        // Layers are clipped to the canvas because stickers and thick strokes can extend past the
        // image edge even though their centres and points are clamped inside.
        g.enableScissor(this.imgX, this.imgY, this.imgX + this.imgDrawW, this.imgY + this.imgDrawH);
        for (Object layer : this.layers) {
            if (layer instanceof Stroke st) {
                this.renderStroke(g, st);
            } else if (layer instanceof Item it) {
                this.renderSticker(g, it);
            }
        }
        g.disableScissor();

        // strip
        g.fill(0, this.stripY, this.width, this.height, 0xEE050505);
        drawDoubleHorizontalLine(g, 0, this.width, this.stripY);
        if (this.mode == Mode.STICKERS) {
            this.renderStickerStrip(g, mouseX, mouseY);
        } else {
            this.renderDrawStrip(g);
        }

        // footer
        g.fill(0, this.height - FOOTER_H, this.width, this.height, 0xEE050505);
        drawDoubleHorizontalLine(g, 0, this.width, this.height - FOOTER_H);
        // Buttons are drawn again because the strip and footer panels are filled after
        // super.render and would otherwise hide them.
        for (GuiEventListener child : this.children()) {
            if (child instanceof Button b) {
                b.render(g, mouseX, mouseY, partialTicks);
            }
        }
    }

    /**
     * Works in screen pixels: the pose moves to the scaled centre and rotates, then the texture is
     * scaled to w×h and shifted by half its size so rotation is about the centre. The selection
     * outline is drawn inside the same rotated pose, so it tilts with the sticker.
     */
    private void renderSticker(GuiGraphics g, Item it) {
        StickerTextures.Entry e = StickerTextures.get(it.id);
        double w = it.size * this.imgScale;
        double h = e != null ? w * e.height() / e.width() : w;
        g.pose().pushPose();
        g.pose().translate((float) (this.imgX + it.x * this.imgScale),
                (float) (this.imgY + it.y * this.imgScale), 0.0F);
        g.pose().mulPose(Axis.ZP.rotation((float) it.angle));
        if (e != null) {
            g.pose().pushPose();
            g.pose().scale((float) (w / e.width()), (float) (h / e.height()), 1.0F);
            g.pose().translate(-e.width() / 2.0F, -e.height() / 2.0F, 0.0F);
            g.blit(e.location(), 0, 0, e.width(), e.height(), 0.0F, 0.0F,
                    e.width(), e.height(), e.width(), e.height());
            g.pose().popPose();
        }
        if (it == this.selected) {
            g.renderOutline((int) Math.round(-w / 2.0) - 1, (int) Math.round(-h / 2.0) - 1,
                    (int) Math.round(w) + 2, (int) Math.round(h) + 2, 0xFFFFAA00);
        }
        g.pose().popPose();
    }

    /**
     * Previews a stroke by stamping dots along each segment, spaced closely
     * enough that no gaps appear.
     */
    private void renderStroke(GuiGraphics g, Stroke st) {
        // Radius in screen pixels, at least 1 so thin strokes on a small preview stay visible.
        double r = Math.max(1.0, st.width * this.imgScale / 2.0);
        int color = 0xFF000000 | st.rgb;
        double[] prev = null;
        for (double[] p : st.pts) {
            double px = this.imgX + p[0] * this.imgScale;
            double py = this.imgY + p[1] * this.imgScale;
            if (prev == null) {
                dot(g, px, py, r, color);
            } else {
                double dist = Math.hypot(px - prev[0], py - prev[1]);
                // Dots are placed every half radius, at least one pixel apart; e.g. r = 4 and a
                // 10-pixel segment give ceil(10 / 2) = 5 dots at t = 0.2…1.0. k starts at 1
                // because the segment's start was dotted on the previous point.
                int steps = (int) Math.max(1.0, Math.ceil(dist / Math.max(1.0, r * 0.5)));
                for (int k = 1; k <= steps; k++) {
                    double t = (double) k / steps;
                    dot(g, prev[0] + (px - prev[0]) * t,
                            prev[1] + (py - prev[1]) * t, r, color);
                }
            }
            // prev keeps screen coordinates, which the distance and interpolation above rely on.
            prev = new double[] {px, py};
        }
    }

    /**
     * Approximates a filled circle with a wide and a tall rectangle crossed over each other; the
     * 0.72 factor trims the corners so the dot reads rounder than a square.
     */
    private static void dot(GuiGraphics g, double x, double y, double r, int color) {
        double s = r * 0.72;
        g.fill((int) Math.round(x - r), (int) Math.round(y - s),
                (int) Math.round(x + r), (int) Math.round(y + s), color);
        g.fill((int) Math.round(x - s), (int) Math.round(y - r),
                (int) Math.round(x + s), (int) Math.round(y + r), color);
    }

    /**
     * Thumbnails run to 10 pixels from the right edge, or, while a sticker is selected, stop 8
     * pixels short of the action buttons; only sticker-mode paths call this.
     */
    private int stripThumbsRight() {
        return this.selected != null ? this.width - 10 - 150 - 8 - 8 : this.width - 10;
    }

    private void renderStickerStrip(GuiGraphics g, int mouseX, int mouseY) {
        if (this.libraryIds.isEmpty()) {
            g.drawCenteredString(this.font, "\u00A78" + tr("board.edit_image.no_stickers"),
                    this.width / 2, this.stripY + STRIP_H / 2 - 4, 0x666666);
            return;
        }
        int left = 10;
        int right = stripThumbsRight();
        int ty = this.stripY + 4;
        g.enableScissor(left, this.stripY + 1, right, this.stripY + STRIP_H);
        for (int i = 0; i < this.libraryIds.size(); i++) {
            // Each slot is 40 pixels (36 plus a 4-pixel gap) shifted by the scroll; slots fully
            // outside the span are skipped and partly visible ones are cut by the scissor.
            int tx = left + i * (THUMB + 4) - this.stripScroll;
            if (tx + THUMB < left || tx > right) {
                continue;
            }
            boolean hover = mouseX >= tx && mouseX < tx + THUMB
                    && mouseY >= ty && mouseY < ty + THUMB && mouseX < right;
            g.fill(tx, ty, tx + THUMB, ty + THUMB, hover ? 0x55FFFFFF : 0x22FFFFFF);
            StickerTextures.Entry e = StickerTextures.get(this.libraryIds.get(i));
            if (e != null) {
                // Fits the sticker into a 32-pixel box inside the thumbnail, keeping its aspect,
                // then centres it.
                float sc = Math.min((float) (THUMB - 4) / e.width(),
                        (float) (THUMB - 4) / e.height());
                int w = Math.max(1, Math.round(e.width() * sc));
                int h = Math.max(1, Math.round(e.height() * sc));
                g.blit(e.location(), tx + (THUMB - w) / 2, ty + (THUMB - h) / 2, w, h,
                        0.0F, 0.0F, e.width(), e.height(), e.width(), e.height());
            }
        }
        g.disableScissor();
    }

    private void renderDrawStrip(GuiGraphics g) {
        // palette
        int cy = this.stripY + (STRIP_H - 20) / 2;
        for (int i = 0; i < COLORS.length; i++) {
            int x = 10 + i * 24;
            g.fill(x, cy, x + 20, cy + 20, 0xFF000000 | COLORS[i]);
            drawRectBorder(g, x, cy, 20, 20, i == this.colorIdx ? 0xFFFFAA00 : 0x55FFFFFF);
            if (i == this.colorIdx) {
                drawRectBorder(g, x + 1, cy + 1, 18, 18, 0xFFFFAA00);
            }
        }
        // brush sizes, previewed as dots in the current color
        int bx = 10 + COLORS.length * 24 + 12;
        // Fixed preview diameters that show the relative steps; the actual width depends on image
        // size.
        int[] dot = {4, 8, 14};
        for (int i = 0; i < BRUSH_FACTORS.length; i++) {
            int x = bx + i * 24;
            g.fill(x, cy, x + 20, cy + 20, 0x33FFFFFF);
            drawRectBorder(g, x, cy, 20, 20, i == this.brushIdx ? 0xFFFFAA00 : 0x55FFFFFF);
            int d = dot[i];
            int ox = x + (20 - d) / 2;
            int oy = cy + (20 - d) / 2;
            g.fill(ox, oy, ox + d, oy + d, 0xFF000000 | COLORS[this.colorIdx]);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so button presses never reach the canvas logic.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (this.loadFailed || button != 0) {
            return false;
        }

        // Any click inside the strip band is consumed, even one that misses every control, so it
        // never starts a stroke or changes the selection.
        if (mouseY >= this.stripY && mouseY < this.height - FOOTER_H) {
            if (this.mode == Mode.STICKERS) {
                int left = 10;
                int right = stripThumbsRight();
                int ty = this.stripY + 4;
                if (mouseX >= left && mouseX < right && mouseY >= ty && mouseY < ty + THUMB) {
                    // Slot index and offset within the slot; e.g. mouseX 95, scroll 0: 85 / 40
                    // gives slot 2 and 85 % 40 = 5 is inside the thumbnail, while mouseX 87 gives
                    // slot 1 with offset 37, which falls in the gap and adds nothing.
                    int i = (int) ((mouseX - left + this.stripScroll) / (THUMB + 4.0));
                    int rem = (int) ((mouseX - left + this.stripScroll) % (THUMB + 4.0));
                    if (i >= 0 && i < this.libraryIds.size() && rem < THUMB) {
                        this.addSticker(this.libraryIds.get(i));
                    }
                    return true;
                }
            } else {
                int cy = this.stripY + (STRIP_H - 20) / 2;
                if (mouseY >= cy && mouseY < cy + 20) {
                    for (int i = 0; i < COLORS.length; i++) {
                        int x = 10 + i * 24;
                        if (mouseX >= x && mouseX < x + 20) {
                            this.colorIdx = i;
                            return true;
                        }
                    }
                    int bx = 10 + COLORS.length * 24 + 12;
                    for (int i = 0; i < BRUSH_FACTORS.length; i++) {
                        int x = bx + i * 24;
                        if (mouseX >= x && mouseX < x + 20) {
                            this.brushIdx = i;
                            return true;
                        }
                    }
                }
            }
            return true; // strip owns its rect
        }

        // canvas
        if (this.mode == Mode.STICKERS) {
            double px = this.toImgX(mouseX);
            double py = this.toImgY(mouseY);
            Item found = null;
            // Searches from the top layer down so the sticker drawn last wins when stickers
            // overlap; a click that hits none clears the selection.
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                if (this.layers.get(i) instanceof Item it && this.hit(it, px, py)) {
                    found = it;
                    break;
                }
            }
            this.selected = found;
            if (found != null) {
                this.dragging = true;
                this.grabDx = found.x - px;
                this.grabDy = found.y - py;
            }
            this.refreshButtons();
            // The selection is cleared either way, but a miss outside the canvas reports unhandled
            // so the event can go elsewhere.
            return found != null || this.inImage(mouseX, mouseY);
        }
        if (this.inImage(mouseX, mouseY)) {
            Stroke st = new Stroke();
            st.rgb = COLORS[this.colorIdx];
            // Width is fixed per stroke and tied to image size, not to the preview scale, so a
            // stroke keeps its size relative to the image at any window size.
            st.width = Math.max(1.0, Math.max(this.imgW, this.imgH) * BRUSH_FACTORS[this.brushIdx] / 250.0);
            st.pts.add(new double[] {this.toImgX(mouseX), this.toImgY(mouseY)});
            this.layers.add(st);
            this.currentStroke = st;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0) {
            if (this.dragging && this.selected != null) {
                // The centre is clamped to the image, so a sticker can hang partly off an edge but
                // cannot be dragged out of reach.
                this.selected.x = Mth.clamp(this.toImgX(mouseX) + this.grabDx, 0.0, this.imgW);
                this.selected.y = Mth.clamp(this.toImgY(mouseY) + this.grabDy, 0.0, this.imgH);
                return true;
            }
            if (this.currentStroke != null) {
                double x = Mth.clamp(this.toImgX(mouseX), 0.0, this.imgW);
                double y = Mth.clamp(this.toImgY(mouseY), 0.0, this.imgH);
                double[] last = this.currentStroke.pts.get(this.currentStroke.pts.size() - 1);
                // A point is stored only after a move of at least one screen pixel; e.g. at scale
                // 0.5 a move of 1.5 image pixels is 0.75 screen pixels and is dropped.
                if (Math.hypot(x - last[0], y - last[1]) * this.imgScale >= 1.0) {
                    this.currentStroke.pts.add(new double[] {x, y});
                }
                return true;
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing the left button ends both a sticker drag and a stroke; the stroke stays in
        // layers.
        if (button == 0) {
            this.dragging = false;
            this.currentStroke = null;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.mode == Mode.STICKERS) {
            if (mouseY >= this.stripY && mouseY < this.height - FOOTER_H) {
                // Scrolling stops once the last thumbnail reaches the right limit; e.g. 20
                // stickers need 800 pixels, and with a 420-pixel span the maximum offset is 380.
                int max = Math.max(0, this.libraryIds.size() * (THUMB + 4)
                        - (this.stripThumbsRight() - 10));
                // Scrolling up moves the row back toward its start, 24 pixels per notch.
                this.stripScroll = Mth.clamp(this.stripScroll - (int) (scrollY * 24.0),
                        0, max);
                return true;
            }
            if (this.selected != null) {
                // Over the canvas, wheel input edits the selected sticker: rotation with Shift
                // held, size otherwise.
                if (this.hasShiftDown()) {
                    this.selected.angle += scrollY * Math.PI / 18.0; // 10° per notch
                } else {
                    // Size changes by 10% per notch via 1.1^scrollY, kept between 4% of the
                    // shorter side and twice the longer side; e.g. 24 to 1600 pixels on an 800×600
                    // image.
                    double min = Math.min(this.imgW, this.imgH) * 0.04;
                    double maxS = Math.max(this.imgW, this.imgH) * 2.0;
                    this.selected.size = Mth.clamp(this.selected.size * Math.pow(1.1, scrollY),
                            min, maxS);
                }
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Delete and Backspace are taken only while a sticker is selected; otherwise they fall
        // through to the default key handling.
        if ((keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE)
                && this.selected != null) {
            this.removeSelected();
            return true;
        }
        // Ctrl+Z pops the top layer, the same as the Undo button.
        if (keyCode == GLFW.GLFW_KEY_Z && this.hasControlDown()) {
            this.undo();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Cancel and the default close path return to the parent without calling onResult, so the
     * caller receives no file for this image.
     */
    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Frees the GPU copy when the screen goes away; clearing the field lets a later init
        // register a new one.
        if (this.texture != null) {
            Minecraft.getInstance().getTextureManager().release(this.texture);
            this.texture = null;
        }
        super.removed();
    }
}
