import javax.microedition.lcdui.Graphics;

// Object entity management class
public abstract class Sprite {
    /** Sprite Kinds */
    public static final byte KIND_PLAYER1 = 0;
    public static final byte KIND_PLAYER2 = 1;
    public static final byte KIND_TEN = 10;
    public static final byte KIND_BLOCK = 11;
    public static final byte KIND_STONE = 12;
    public static final byte KIND_ICE = 13;
    public static final byte KIND_FOURTEEN = 14;
    public static final byte KIND_GATE = 15;
    public static final byte KIND_PLATE = 16;
    public static final byte KIND_HAZARD = 17;
    public static final byte KIND_LIGHTER = 18;
    public static final byte KIND_NINETEEN = 19;
    public static final byte KIND_TWENTY = 20;
    public static final byte KIND_TWENTY_ONE = 21;

    protected int kind;
    protected int x; // X-coordinate position
    protected int y; // Y-coordinate position
    protected byte facing; // Facing sign
    protected int direction; // Movement direction
    protected byte state; // Sprite state
    protected boolean hidden = false; // Hidden flag
    protected boolean enabled = true; // Enabled flag
    protected boolean removed = false; // Removed flag
    protected Sprite parent; // Parent sprite
    protected GameView world; // Level world
    protected boolean active; // State is active
    protected boolean moved; // Entity has moved
    private Sprite next, previous; // Next/prev linked entity


    public Sprite() {
    }

    public Sprite(GameView w) {
        world = w;
    }


    /**
     * The position is stored as given, and the sprite is marked active and moved.
     */
    public void init(Sprite parent, int ox, int oy) {
        x = ox; // Set the offset X position
        y = oy; // Set the offset Y position
        this.parent = parent; // Set the parent sprite
        active = true; 
        moved = true;
    }
        
    public final Sprite getNext() {
        return next;
    }

    public final void setNext(Sprite b) {
        next = b;
    }

    public final Sprite getPrevious() {
        return previous;
    }

    public final void setPrevious(Sprite b) {
        previous = b;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Only kinds 0 and 1 count.
     */
    public final boolean isBasicKind() {
        return (kind >= KIND_PLAYER1) && (kind <= KIND_PLAYER2);
    }

    /**
     * The bounds are strict: kinds 11 through 20 count, while KIND_TEN and KIND_TWENTY_ONE do not.
     */
    public final boolean isSpecialKind() {
        return (kind > KIND_TEN) && (kind < KIND_TWENTY_ONE);
    }

    public final Sprite getParent() {
        return parent;
    }

    public final void setParent(Sprite b) {
        parent = b;
    }

    public final void clearFlags() {
        active = false;
        moved = false;
    }


    public final void setActive(boolean b) {
        active = b;
    }


    public final boolean isActive() {
        return active;
    }


    public final boolean isMoved() {
        return moved;
    }


    public final void setMoved(boolean b) {
        moved = b;
    }


    public void update() {
         
    }


    public void draw(Graphics g) {

    }


    public abstract int getWidth();
    public abstract int getHeight();

    // Game world reference
    public final GameView getWorld() {
        return world;
    }

    /**
     * This returns KIND_PLAYER1 whatever the kind field holds, unless a subclass overrides it.
     */
    public byte getType() {
        return KIND_PLAYER1;
    }

    // 2D positioning
    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getCenterX() {
        // Integer division rounds down, so a width of 5 gives x + 2.
        return x + (getWidth() / 2);
    }

    public final int getCenterY() {
        return getY() + (getHeight() / 2);
    }


    /**
     * Edges are inclusive, so the point x + getWidth() still counts as inside, one pixel past the
     * width.
     */
    public final boolean containsPoint(int x, int y) {
        if(x < this.x || x > (this.x + getWidth()) || y < this.y ||
            y > (this.y + getHeight()))
            return false;
        else return true;
    }


    /**
     * Returns true if this sprite intersects the given rectangle.
     * 
     * @param rx X position of the rectangle
     * @param ry Y position of the rectangle
     * @param rw Width of the rectangle
     * @param rh Height of the rectangle
     */
    public final boolean intersectsRect(int rx, int ry, int rw, int rh) {
        // Rectangle comparison intersection method
        if((y + getHeight() >= ry) && (y <= ry + rh) &&
            (x + getWidth() >= rx) && (x <= rx + rw))
            return true;
        else return false;
    }


    /**
     * Comparisons are inclusive, so edges that only touch count as a hit: a sprite at x=0 with
     * width 10 meets one at x=10.
     */
    public final boolean intersects(Sprite s) {
        return intersectsRect(s.getX(), s.getY(), s.getWidth(), s.getHeight());
    }


    // Events

    public void onTick() {
    }
    public void onCollide(Sprite other) {
    }
    public void onAction(byte action) {
    }


    /**
     * This returns 0 here, not the state field, unless a subclass overrides it.
     */
    public byte getState() {
        return 0;
    }
}
