import javax.microedition.lcdui.Graphics;

// Frame animation management class
public class Animation {
    private int index; // Animation index
    private int frame; // Animation frame
    private AnimationSequence frames; // Animation sequence data
    private long startTime; // Animation start time
    private int cycles; // Number of animation cycles
    private long lastStepTime; // Last time the animation was stepped

    // Constructor
    public Animation(AnimationSequence frames, int index, int startFrame) {
        this.frames = frames;
        setIndex(index, true);
        // This runs after setIndex, which zeroes the frame.
        frame = startFrame;
    }

    public final void setFrame(int index) {
        frame = index; // Set the animation frame
    }


    /**
     * With the same index and no reset, the frame, cycles and start time are kept, so calling this
     * every tick does not restart the animation.
     */
    public final void setIndex(int index, boolean reset) {
        if((this.index != index) || (reset)) {
            this.index = index; // New animation index
            frame = 0; // Reset the frame back to beginning
            cycles = 0; // Reset the cycle count
            startTime = System.currentTimeMillis();
        }
    }


    /**
     * Zero times make getElapsed return the whole clock value and let the next advance step at
     * once.
     */
    public final void reset() {
        frame = 0;
        cycles = 0;
        startTime = 0;
        lastStepTime = 0;
    }


    public final long getElapsed() {
        // Current time minus the start time
        return System.currentTimeMillis() - startTime;
    }


    public final int getIndex() {
        return index;
    }


    public final int getFrame() {
        return frame;
    }


    public final void draw(Graphics g, int x, int y) {
        frames.drawFrame(g, index, frame, x, y); // Draw the frame
    }


    // Step the animation by one frame
    public final void advance(int dir) {
        // A valid animation sequence exists if it has more than one
        // frame and a non-zero animation length
        if((frames.getFrameCount(index) > 1) && (frames.getDuration(index) > 0) &&
            ((System.currentTimeMillis() - lastStepTime) >
            frames.getFrameSpan(index))) {
            // Steps are throttled: a frame changes only after more than getFrameSpan ms have
            // passed since the last step.
            lastStepTime = System.currentTimeMillis();
            // Any dir other than 0, 1 or -1 leaves the frame as it is but still uses up the time
            // slot.
            switch(dir) {
                // Step forward
                case 0:
                case 1:
                    // With 4 frames, frame 3 wraps to 0 and one cycle is counted.
                    if((++frame) >= frames.getFrameCount(index)) {
                        frame = 0;
                        cycles++;
                    }
                    break;

                // Step backward
                case -1:
                    // Stepping back from frame 0 wraps to the last frame and also counts a cycle.
                    if((--frame) < 0) {
                        frame = frames.getFrameCount(index) - 1;
                        cycles++;
                    }
                    break;
            }
        }
    }


    // Number of completed animation cycles
    public final int getCycles() {
        return cycles;
    }
}
