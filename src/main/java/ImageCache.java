/*
 * Keeps loaded images in one static array indexed by the IMG_ constants. The constructor sizes it,
 * loadImage fills a slot, getImage reads it back and releaseImage clears it, so loadImage must run
 * before getImage for that index.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    // Generic bitmap images
	protected static final byte IMG_FINGER = 3;
    protected static final byte IMG_MAP = 10;
    protected static final byte IMG_SIGNAL = 11;
    protected static final byte IMG_BLUE = 12;
	protected static final byte IMG_PURPLE = 13;
    protected static final byte IMG_PROP = 14;
	protected static final byte IMG_EXPLOSION = 15;
	
    public static Image[] images; // List of cached images


    // Creates a new cache for images
    public ImageCache(int count) {
        // The array is static, so each new cache replaces the one every caller shares; count must
        // exceed the largest index used, such as 15 for IMG_EXPLOSION.
        images = new Image[count];
    }

    public static final Image getImage(int index) {
        // Returns null for a slot never loaded or since released.
        return images[index];
    }

    // Loads a game image into memory
    public static final void loadImage(int index)
        throws IOException
    {
        // Load the image based on the given index
        switch(index) {
            // An index without a case leaves its slot unchanged; if a load fails, IOException
            // reaches the caller and the slot keeps its old value.
            case IMG_FINGER:
                images[index] = Image.createImage("/finger.png");
                break;
				
            case IMG_MAP:
                images[index] = Image.createImage("/map.png");
                break;
				
            case IMG_SIGNAL:
                images[index] = Image.createImage("/singal.png");
                break;
				
			case IMG_BLUE:
                images[index] = Image.createImage("/blue.png");
                break;
				
            case IMG_PURPLE:
                images[index] = Image.createImage("/purple.png");
                break;
				
			case IMG_PROP:
				images[index] = Image.createImage("/prop.png");
                break;
				
			 case IMG_EXPLOSION:
                images[index] = Image.createImage("/exp.png");
                break;
        }
    }

    // Releases a game image from memory
    public static void releaseImage(int index) {
        images[index] = null;
    }
}
