/*
 * Parses a level's tile map from the classpath text resource into a new 32 by 32 byte array. The
 * six range-named entry points all pass the level straight to one private parser, so each of them
 * loads any level number, not only those in its name.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * 关卡地图读取。每关一个文本资源 /levelN.txt：32行，每行32个逗号分隔的图块代码。
 * 每次调用都返回一个新的 byte[32][32]，因为游戏会改写地图。
 */
public class MapLoader {

	public static byte[][] loadLevels1To3(int level) {
		return loadLevel(level);
	}

	public static byte[][] loadLevels4To6(int level) {
		return loadLevel(level);
	}

	public static byte[][] loadLevels7To9(int level) {
		return loadLevel(level);
	}

	public static byte[][] loadLevels10To12(int level) {
		return loadLevel(level);
	}

	public static byte[][] loadLevels13To15(int level) {
		return loadLevel(level);
	}

	public static byte[][] loadLevels16To18(int level) {
		return loadLevel(level);
	}

	private static byte[][] loadLevel(int level) {
		byte[][] tileMap = new byte[32][32];
		InputStream in = MapLoader.class.getResourceAsStream("/level" + level + ".txt");
		int row = 0;
		int col = 0;
		int value = 0;
		try {
			int c;
			// Reading stops after 32 rows even if more text follows. Characters other than digits,
			// commas and newlines, such as a carriage return or a space, are skipped without
			// ending a value.
			while (row < 32 && (c = in.read()) != -1) {
				if (c >= '0' && c <= '9') {
					// Digits build the value in decimal, so "1", "2" gives 1*10+2 = 12.
					value = value * 10 + (c - '0');
				} else if (c == ',' || c == '\n') {
					// A comma or newline stores the value and resets it, so an empty field stores
					// 0. The cast keeps only the low eight bits. A value after the last newline is
					// never stored.
					tileMap[row][col] = (byte) value;
					value = 0;
					if (c == ',') {
						col++;
					} else {
						row++;
						col = 0;
					}
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tileMap;
	}
}
