import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Miscellaneous Game/MIDP utility classes.
 */
public final class GameUtils {
    protected static final Font SMALL_FONT =
        Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font MEDIUM_FONT =
        Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font LARGE_FONT =
        Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /**
     * The line spacing is fixed at 20 px whatever the font height.
     */
    protected static final int LINE_HEIGHT = 20;
    // Text anchor
    protected static final int TEXT_ANCHOR =
        Graphics.TOP | Graphics.HCENTER;
    // Wrapped text height
    protected static int textHeight;

    // PRNG instance
    private static final Random random = new Random();


    /**
     * Generates a random number between the two values.
     *
     * @param low Lowest possible value.
     * @param high Highest possible value.
     * @return Random number.
     */
    public static final int randomInt(int low, int high) {
        // Both bounds are inclusive: randomInt(1, 6) takes the remainder mod 6, giving 0 to 5,
        // then adds 1.
        return (Math.abs(random.nextInt()) % ((high - low) + 1)) + low;
    }


    /**
     * Resizes an array of integers.
     *
     * @param array1 Old array.
     * @param add Size to increase.
     * @return New array.
     */
    public static final int[] growIntArray(int[] array1, int add) {
        // Allocate space for the new array
        int[] array2 = new int[array1.length + add];
        // Copy the array contents
        System.arraycopy(array1, 0, array2, 0, array1.length);
        // Slots past the old length are 0, and the old array is left as it was.
        return array2;
    }

    /**
     * Resizes an array of integer buffers.
     *
     * @param array1 Old array.
     * @param add Size to increase.
     * @return New array.
     */
    public static final int[][][] growIntArray3D
        (int[][][] array1, int add)
    {
        // The added rows are null until the caller fills them.
        int[][][] array2 = new int[array1.length + add][][];
        System.arraycopy(array1, 0, array2, 0, array1.length);
        return array2;
    }


    /**
     * Resizes an array of image references.
     *
     * @param array1 Old array of image pointers.
     * @param add Size to increase.
     * @return New array.
     */
    public static final Image[][] growImageArray
        (Image[][] array1, int add)
    {
        // The added rows are null until the caller fills them.
        Image[][] array2 = new Image[array1.length + add][];
        System.arraycopy(array1, 0, array2, 0,array1.length);
        return array2;
    }


    // Draws a string to the screen, wrapping it if too large
    protected static void drawWrappedText(String text, Font font, int x,
        int y, int maxWidth, Graphics g)
    {
        // Set the font
        g.setFont(font);

        // Search for line breaks in the text
        Vector lines = wrapText(text, font, maxWidth, " ,.?!");
        // Correct the line height
        textHeight = LINE_HEIGHT * lines.size();
        // Draw each string line
        for(int c = 0; c < lines.size(); c++) {
            // textHeight was set just above as 20 px per line, so three lines give 60.
            String current = (String)lines.elementAt(c);
            g.drawString(current, x, y + (LINE_HEIGHT * c),
                Graphics.TOP | Graphics.LEFT);
        }
        // Release resources
        lines = null;
    }

    // Creates a vector list of the string line breaks
    private static Vector wrapText(String text, Font font, int maxWidth,
        String lineBreak)
    {
        // Each element holds one line. Lines are split at an explicit newline, or else at the last
        // space or punctuation mark that still fits maxWidth.
        Vector v = new Vector();
        // Current text buffer
        String str = text;
        // Guess what the final substring size will be
        int guess = 1;
        // Amount of text to chop off of current string
        int chopOff = 0;

        // Any exception ends wrapping, and only the lines gathered so far are returned.
        try {
            while(!str.equals("")) {
                // Use for line breaks
                int newLine = str.indexOf("\n");
                // An explicit newline is ignored when the text before it is too wide, so the width
                // fit decides the split instead.
                if((newLine > 0) &&
                    (font.stringWidth(str.substring(0, newLine - 1)) >=
                    maxWidth)) newLine = -1;

                // Check if there is a line break
                if(newLine == -1) {
                    // Validate the guess
                    if(guess > str.length()) {
                        // guess carries over from the previous line, so it is clamped to the
                        // remaining length.
                        guess = str.length();
                    } else {
                        // Step direction while searching for the size
                        int smallerOrLarger = 0;

                        // Test to see if the string is larger than the max
                        if(font.stringWidth(str.substring(0, guess)) >
                            maxWidth) {
                            // Smaller
                            smallerOrLarger = -1;
                        } else {
                            // Larger
                            smallerOrLarger = 1;
                        }

                        // Find a sub string that is not larger than the max 
                        // string size but and is no smaller then the max 
                        // string size. Make it grow or shrink by one letter 
                        // at a time.
                        while(guess < str.length()) {
                            // The search stops at the longest prefix that fits: if 12 characters
                            // fit and 13 do not, guess ends at 12.
                            if((font.stringWidth(str.substring(0, guess)) <=
                                maxWidth) && (font.stringWidth(str.substring(0, guess + 1)) > 
                                maxWidth))
                                break;
                            // guess moves one character per test, so every step costs up to two
                            // stringWidth calls.
                            guess = guess +  smallerOrLarger; 
                            if(guess == str.length()) 
                                break;
                        }
                    }

                    // Look for characters where a line can be broken
                    if(!lineBreak.equals("")) {
                        // The measured fit is kept so it can be restored if no break character is
                        // found.
                        chopOff = guess;
                        // Check to see if line can be broken
                        if(guess < str.length()) {
                            do {
                                // The scan runs back from guess, and the break character stays on
                                // the current line. If "Hello world" fits 8 characters, the line
                                // becomes "Hello ".
                                String testString = str.substring(guess - 1,
                                    guess);
                                if(lineBreak.indexOf(testString) != -1) {
                                    // Break point found
                                    break;
                                }
                            } while(--guess != 0);
                            // No break point found, keep the measured size
                            if(guess == 0)
                                guess = chopOff;
                        }
                    }
                } else {
                    // Split at the explicit line break
                    guess = newLine;
                }

                // Split the string based off the guess
                v.addElement(str.substring(0, guess));
                // Check if no more guessing is needed
                if(guess == str.length()) {
                    str = "";
                } else {
                    // Shorten the string by the guess
                    str = str.substring(guess);

                    // Check to see if the last character was a CR
                    String tmp = str.substring(0, 1);
                    // If CR is present, get rid of it
                    if(tmp.equals("\n")) {
                        // The newline that ended this line is dropped so the next line does not
                        // start with it.
                        str = str.substring(1);
                    }
                }
            }
        } catch(Exception e) {
            System.out.println("getSubsection:" + e);
        }
        return v;
    }


    protected static void drawOutlinedText(Graphics g, Font font, String text,
        int x, int y)
    {
        g.setFont(font);

        // Four copies offset by 1 px in each direction form the outline. Black is drawn last so it
        // sits on top, and x is the horizontal centre because of TEXT_ANCHOR.
        g.setColor(0xffcc66);
        g.drawString(text, x + 1, y, TEXT_ANCHOR);
        g.drawString(text, x, y + 1, TEXT_ANCHOR);
        g.drawString(text, x - 1, y, TEXT_ANCHOR);
        g.drawString(text, x, y - 1, TEXT_ANCHOR);

        g.setColor(0x000000);
        g.drawString(text, x, y, TEXT_ANCHOR);
    }
}
