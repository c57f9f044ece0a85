/*
 * Lets the user choose a crop of an image file by panning and zooming the image behind a fixed
 * on-screen frame, then writes that region as a new PNG and hands the resulting file to a
 * callback. The constructor decodes the image, and init uploads it as a texture, lays out the
 * frame and builds the footer buttons. Rendering, the mouse handlers and apply all work from the
 * same state: the frame rectangle, the zoom, and the center cx,cy in image pixels. Scale (screen
 * pixels per image pixel) is the smallest scale that covers the frame, times the zoom, and
 * clampCenter keeps the visible region inside the image after every change. Leaving through finish
 * or onClose returns to the parent screen, and removed releases the texture.
 */
package org.obdavo.board.Screens;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.obdavo.board.Data.ClientImageCache;

public class ImageCropScreen extends BoardScreen {
    /**
     * A value of 0 means the image's own width/height ratio; the others are fixed ratios. Each
     * index also selects the translation key suffix on the aspect button.
     */
    private static final float[] ASPECTS = {0f, 16f/9f, 4f/3f, 1f};
    /**
     * Zoom multiplies minScale, so 1.0 means the frame is exactly covered; scrolling is clamped to
     * the range 1 to this value.
     */
    private static final double MAX_ZOOM = 20.0;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 40;

    private final Screen parent;
    private final File source;
    private final Consumer<File> onResult;
    private final int index;
    private final int total;
    /**
     * When above 0 this ratio fixes the frame shape and the aspect and full-image buttons are not
     * shown; the shorter constructor passes 0, which means unlocked.
     */
    private final float lockedAspect;

    private BufferedImage image;
    private ResourceLocation texture;
    private int imgW, imgH;
    private boolean loadFailed;

    private int aspectIdx = 0;
    private double zoom = 1.0;
    private double cx, cy; // center in image pixels
    private int fx, fy, fw, fh; // frame rect
    /**
     * Set only by a left click inside the frame and cleared on left release, so a drag that starts
     * outside the frame never pans.
     */
    private boolean dragging;

    private Button aspectButton;

    public ImageCropScreen(Screen parent, File source, Consumer<File> onResult, int index, int total) {
        this(parent, source, onResult, index, total, 0f);
    }

    public ImageCropScreen(Screen parent, File source, Consumer<File> onResult, int index, int total, float lockedAspect) {
        super(trc("board.crop.title"));
        this.lockedAspect = lockedAspect;
        this.parent = parent;
        this.source = source;
        this.onResult = onResult;
        this.index = index;
        this.total = total;
        // ImageIO.read returns null for formats it cannot decode, so both that case and an
        // IOException end with loadFailed set.
        try {
            this.image = ImageIO.read(source);
        } catch (IOException e) {
            this.image = null;
        }
        if (this.image == null) {
            this.loadFailed = true;
        } else {
            this.imgW = image.getWidth();
            this.imgH = image.getHeight();
            this.cx = imgW / 2.0;
            this.cy = imgH / 2.0;
        }
    }

    @Override
    protected void init() {
        super.init();

        // On a failed load the original file is handed back unchanged; the switch is queued with
        // execute so it runs after init instead of during it.
        if (loadFailed) {
            Minecraft.getInstance().execute(() -> {
                Minecraft.getInstance().setScreen(parent);
                onResult.accept(source);
            });
            return;
        }

        // init can run more than once, for example on a window resize; this guard keeps one
        // registered texture per screen.
        if (texture == null) {
            DynamicTexture tex = new DynamicTexture(ClientImageCache.convertToNative(image));
            texture = Minecraft.getInstance().getTextureManager().register("crop_" + UUID.randomUUID(), tex);
        }

        // The frame depends on the current width and height, so it is recomputed on every init.
        layoutFrame();

        List<Button> buttons = new ArrayList<>();
        if (lockedAspect <= 0f) {
            // Cycling resets zoom and center because the old values were relative to the previous
            // frame shape.
            aspectButton = Button.builder(trc("board.crop.aspect." + aspectIdx), btn -> {
                aspectIdx = (aspectIdx + 1) % ASPECTS.length;
                btn.setMessage(trc("board.crop.aspect." + aspectIdx));
                zoom = 1.0;
                cx = imgW / 2.0;
                cy = imgH / 2.0;
                layoutFrame();
            }).tooltip(Tooltip.create(trc("board.crop.aspect_tooltip"))).build();
            buttons.add(aspectButton);
        }
        buttons.add(Button.builder(trc("board.crop.reset"), btn -> {
            zoom = 1.0;
            cx = imgW / 2.0;
            cy = imgH / 2.0;
            clampCenter();
        }).build());
        if (lockedAspect <= 0f) {
            buttons.add(Button.builder(trc("board.crop.full"), btn -> finish(source))
                    .tooltip(Tooltip.create(trc("board.crop.full_tooltip"))).build());
        }
        buttons.add(Button.builder(trc("board.crop.cancel"), btn -> onClose()).build());
        buttons.add(Button.builder(trc("board.crop.apply"), btn -> apply()).build());

        // Buttons form one centered row: with 5 buttons the row is 76*5 + 4*4 = 396 wide and
        // starts at width/2 - 198.
        int btnW = 76;
        int gap = 4;
        int totalW = btnW * buttons.size() + gap * (buttons.size() - 1);
        int x = this.width / 2 - totalW / 2;
        int y = this.height - FOOTER_H + 10;
        for (Button b : buttons) {
            b.setX(x);
            b.setY(y);
            b.setWidth(btnW);
            x += btnW + gap;
            addRenderableWidget(b);
        }
    }

    private void layoutFrame() {
        int areaX = 20;
        int areaY = HEADER_H + 8;
        int areaW = this.width - 40;
        // The extra 44 pixels above the footer hold the info and hint lines that render draws from
        // height - FOOTER_H - 40.
        int areaH = this.height - areaY - FOOTER_H - 44;

        // Fits the largest frame of this ratio into the area, e.g. area 400x200 at 16/9: fh =
        // round(400/1.78) = 225 exceeds 200, so fh = 200 and fw = round(200*1.78) = 356.
        float aspect = lockedAspect > 0f ? lockedAspect
            : (ASPECTS[aspectIdx] == 0f ? (float) imgW / imgH : ASPECTS[aspectIdx]);
        fw = areaW;
        fh = Math.round(fw / aspect);
        if (fh > areaH) {
            fh = areaH;
            fw = Math.round(fh * aspect);
        }
        // Keeps each side at least 16 pixels; on a very small screen this floor can make the
        // frame's ratio differ from the chosen aspect.
        fw = Math.max(16, fw);
        fh = Math.max(16, fh);
        fx = areaX + (areaW - fw) / 2;
        fy = areaY + (areaH - fh) / 2;
        clampCenter();
    }

    private double minScale() {
        // Taking the larger ratio makes the image cover the frame in both directions at zoom 1,
        // e.g. a 356x200 frame over a 1000x1000 image gives max(0.356, 0.2) = 0.356, showing
        // 1000x562 image pixels.
        return Math.max((double) fw / imgW, (double) fh / imgH);
    }

    private double scale() {
        return minScale() * zoom;
    }

    private void clampCenter() {
        double s = scale();
        // hw and hh are half the visible region in image pixels; the center must stay at least
        // that far from each image edge.
        double hw = fw / (2.0 * s);
        double hh = fh / (2.0 * s);
        // Math.max keeps the upper bound from falling below the lower one when the visible region
        // is as large as the image.
        cx = Mth.clamp(cx, hw, Math.max(hw, imgW - hw));
        cy = Mth.clamp(cy, hh, Math.max(hh, imgH - hh));
    }

    private boolean inFrame(double mx, double my) {
        return mx >= fx && mx < fx + fw && my >= fy && my < fy + fh;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        g.fill(0, 0, this.width, this.height, 0xEE050508);
        super.render(g, mouseX, mouseY, partialTicks);
        if (loadFailed || texture == null) return;

        // Header bar
        g.fill(0, 0, this.width, HEADER_H, 0xEE050505);
        drawDoubleHorizontalLine(g, 0, this.width, HEADER_H);
        g.drawString(this.font, "§l" + tr("board.common.header"), 10, 11, 0xFFFFFF, true);
        String title = total > 1
            ? tr("board.crop.title_n", index, total) : tr("board.crop.title");
        g.drawCenteredString(this.font, "§f" + title, this.width / 2, 11, 0xFFFFFF);

        double s = scale();
        // Top-left corner of the visible region in image pixels; apply computes the same corner
        // for the crop origin.
        double ox = cx - fw / (2.0 * s);
        double oy = cy - fh / (2.0 * s);

        // Frame border + clipped image
        g.fill(fx - 1, fy - 1, fx + fw + 1, fy + fh + 1, 0xFFFFAA00);
        g.fill(fx, fy, fx + fw, fy + fh, 0xFF000000);
        g.enableScissor(fx, fy, fx + fw, fy + fh);
        g.pose().pushPose();
        // Translate then scale maps image pixel (ox, oy) to screen point (fx, fy), and the scissor
        // clips everything outside the frame.
        g.pose().translate((float) (fx - ox * s), (float) (fy - oy * s), 0f);
        g.pose().scale((float) s, (float) s, 1f);
        g.blit(texture, 0, 0, imgW, imgH, 0f, 0f, imgW, imgH, imgW, imgH);
        g.pose().popPose();
        // Rule-of-thirds overlay
        for (int i = 1; i <= 2; i++) {
            g.fill(fx + fw * i / 3, fy, fx + fw * i / 3 + 1, fy + fh, 0x33FFFFFF);
            g.fill(fx, fy + fh * i / 3, fx + fw, fy + fh * i / 3 + 1, 0x33FFFFFF);
        }
        g.disableScissor();

        // Info + hints
        int outW = (int) Math.round(fw / s);
        int outH = (int) Math.round(fh / s);
        int textY = this.height - FOOTER_H - 40;
        String info = "§e" + tr("board.crop.info", outW, outH, String.format("%.1f", zoom));
        g.drawCenteredString(this.font, info, this.width / 2, textY, 0xFFFFFF);
        g.drawCenteredString(this.font, "§7" + tr("board.crop.hint"), this.width / 2, textY + 11, 0xAAAAAA);
        g.drawCenteredString(this.font, "§7" + tr("board.crop.hint2"), this.width / 2, textY + 22, 0xAAAAAA);

        // Footer bar over widgets
        g.fill(0, this.height - FOOTER_H, this.width, this.height, 0xEE050505);
        drawDoubleHorizontalLine(g, 0, this.width, this.height - FOOTER_H);
        // The footer fill above covers the buttons super.render already drew, so they are drawn
        // again on top of it.
        for (GuiEventListener child : this.children()) {
            if (child instanceof Button b) {
                b.render(g, mouseX, mouseY, partialTicks);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click inside the frame starts a pan and consumes the event; any other click goes
        // to the widgets.
        if (!loadFailed && button == 0 && inFrame(mouseX, mouseY)) {
            dragging = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            double s = scale();
            // Drag deltas are in screen pixels, so dividing by the scale converts them to image
            // pixels; subtracting makes the image follow the mouse.
            cx -= dragX / s;
            cy -= dragY / s;
            clampCenter();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!loadFailed && inFrame(mouseX, mouseY)) {
            double oldS = scale();
            // image pixel under cursor stays fixed while zooming
            double px = cx - fw / (2.0 * oldS) + (mouseX - fx) / oldS;
            double py = cy - fh / (2.0 * oldS) + (mouseY - fy) / oldS;
            // Each scroll step multiplies zoom by 1.2, e.g. 1.0 becomes 1.2 after one step up,
            // while scrolling down at 1.0 stays at 1.0.
            zoom = Mth.clamp(zoom * Math.pow(1.2, scrollY), 1.0, MAX_ZOOM);
            double newS = scale();
            // Solves for the center that puts image point px,py back under the mouse at the new
            // scale; clampCenter can still shift it near the image edges.
            cx = px - (mouseX - fx - fw / 2.0) / newS;
            cy = py - (mouseY - fy - fh / 2.0) / newS;
            clampCenter();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void apply() {
        double s = scale();
        // Clamping sizes to 1..image size and the origin to 0..image size minus crop size keeps
        // the rectangle inside the image, which getSubimage requires.
        int cw = Mth.clamp((int) Math.round(fw / s), 1, imgW);
        int ch = Mth.clamp((int) Math.round(fh / s), 1, imgH);
        int x = Mth.clamp((int) Math.round(cx - fw / (2.0 * s)), 0, imgW - cw);
        int y = Mth.clamp((int) Math.round(cy - fh / (2.0 * s)), 0, imgH - ch);

        // Full image untouched → no-op crop
        if (cw == imgW && ch == imgH) {
            finish(source);
            return;
        }

        try {
            // getSubimage shares the source raster, so the region is drawn into a new ARGB image
            // holding only the cropped pixels.
            BufferedImage out = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = out.createGraphics();
            g2.drawImage(image.getSubimage(x, y, cw, ch), 0, 0, null);
            g2.dispose();

            File dir = new File(Minecraft.getInstance().gameDirectory, "board_cache/crops");
            if (!dir.exists()) dir.mkdirs();
            // A random name lets several crops coexist in the cache directory without overwriting
            // each other.
            File file = new File(dir, "crop_" + UUID.randomUUID() + ".png");
            ImageIO.write(out, "png", file);
            finish(file);
        } catch (IOException e) {
            e.printStackTrace();
            // Cropped file could not be written; fall back to the original image
            finish(source);
        }
    }

    private void finish(File result) {
        // The parent screen is restored before the callback runs, so any screen change the
        // callback makes happens after this screen is gone.
        Minecraft.getInstance().setScreen(parent);
        onResult.accept(result);
    }

    @Override
    public void onClose() {
        // Cancelling returns to the parent without calling onResult.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void removed() {
        // removed runs when this screen is replaced, so the texture is released on every exit
        // path; resetting it to null makes a later init upload it again.
        if (texture != null) {
            Minecraft.getInstance().getTextureManager().release(texture);
            texture = null;
        }
        super.removed();
    }
}
