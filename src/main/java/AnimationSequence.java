/*
 * Holds a set of animations cut from one cached sprite sheet, with each animation stored as an
 * array of {x, y, w, h} source rectangles plus a total duration in parallel arrays. addFrame
 * appends one whole animation, and drawFrame shows a single rectangle of it by clipping.
 * makeGridFrames builds those rectangle rows from a regular grid.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationSequence {

    private int count;
    /**
     * frames[i] holds all rectangles of animation i; durations, firstRectX and firstRectY are
     * indexed in step with it.
     */
    private int[][][] frames;
    private int[] durations;
    private int[] firstRectX;
    private int[] firstRectY;
    private byte imageIndex;

    public AnimationSequence(byte imageIdx, int maxFrames) {
        this.imageIndex = imageIdx;
        this.durations = new int[maxFrames];
        this.firstRectX = new int[maxFrames];
        this.firstRectY = new int[maxFrames];
        this.frames = new int[maxFrames][][];
    }

    public final void addFrame(int[][] rects, int duration) {
        final int idx = count++;
        // Once the preset capacity is used, all four parallel arrays are regrown together so their
        // indices stay aligned.
        if (idx >= frames.length) {
            durations = GameUtils.growIntArray(durations, 1);
            firstRectX = GameUtils.growIntArray(firstRectX, 1);
            firstRectY = GameUtils.growIntArray(firstRectY, 1);
            frames = GameUtils.growIntArray3D(frames, 1);
        }
        durations[idx] = duration;
        // Only the first rectangle's corner is recorded, so rects must hold at least one entry.
        firstRectX[idx] = rects[0][0];
        firstRectY[idx] = rects[0][1];
        frames[idx] = rects;
    }

    public final int getFrameCount(int idx) {
        return frames[idx].length;
    }

    public final int getDuration(int idx) {
        return durations[idx];
    }

    public final int getFrameSpan(int idx) {
        // Integer time per rectangle, for example 50 over 4 rectangles gives 12.
        return durations[idx] / frames[idx].length;
    }

    public final void drawFrame(Graphics g, int idx, int frameIdx, int x, int y) {
        // The clip is sized to the rectangle at (x, y), and the whole sheet is drawn shifted by
        // the rectangle's corner so that only that cell shows. For example, rect {64,0,16,16} at
        // (10,20) draws the sheet at (-54,20). The clip stays set after return.
        g.setClip(x, y, frames[idx][frameIdx][2], frames[idx][frameIdx][3]);
        g.drawImage(
                ImageCache.getImage(imageIndex),
                x - frames[idx][frameIdx][0],
                y - frames[idx][frameIdx][1],
                Graphics.TOP | Graphics.LEFT
        );
    }

    // Only unscaled loading is supported; any non-zero size yields null.
    public static final Image loadImage(String path, int width, int height) {
        try {
            Image img = Image.createImage(path);
            if (width == 0 && height == 0) {
                return img;
            }
        } catch (IOException e) {
            System.out.println("can't load file: " + path);
        }
        return null;
    }

    public static final int[][] makeGridFrames(int startX, int startY, int gridCols, int gridRows, int cellW, int cellH) {
        int[][] frames = new int[gridCols * gridRows][];
        int frameIdx = 0;
        // Rows form the outer loop, so cells come out row-major. For example, (320,0,4,1,16,16)
        // gives x = 320, 336, 352, 368.
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridCols; col++) {
                frames[frameIdx++] = new int[]{
                        startX + (col * cellW),
                        startY + (row * cellH),
                        cellW,
                        cellH
                };
            }
        }
        return frames;
    }
}
