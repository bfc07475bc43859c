/*
 * Loads all eighteen levels through the entry point named for each one's range. It checks each
 * map's 32 by 32 shape and how often certain tile codes occur, and that every load returns an
 * independent copy.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class MapLoaderTest {

	private static byte[][] load(int level) {
		// Groups levels by three: (level - 1) / 3 gives 0 for levels 1-3 and 4 for levels 13-15.
		// Level 13 gives 12 / 3 = 4. Every level above 15 falls to the default.
		switch ((level - 1) / 3) {
		case 0: return MapLoader.loadLevels1To3(level);
		case 1: return MapLoader.loadLevels4To6(level);
		case 2: return MapLoader.loadLevels7To9(level);
		case 3: return MapLoader.loadLevels10To12(level);
		case 4: return MapLoader.loadLevels13To15(level);
		default: return MapLoader.loadLevels16To18(level);
		}
	}

	@Test
	public void everyLevelHasBothStartsBothExitsAndAtMostNineObjects() {
		for (int level = 1; level <= 18; level++) {
			byte[][] map = load(level);
			assertEquals(32, map.length);
			// Indexed by the byte itself, so any code above 127 would be negative and fail here.
			int[] count = new int[128];
			for (int r = 0; r < 32; r++) {
				assertEquals(32, map[r].length);
				for (int c = 0; c < 32; c++) {
					count[map[r][c]]++;
				}
			}
			String at = "level " + level;
			assertEquals(at, 1, count[112]);
			assertEquals(at, 1, count[113]);
			assertTrue(at, count[68] > 0 && count[72] > 0);
			int objects = 0;
			for (int code = 103; code <= 111; code++) {
				objects += count[code];
			}
			assertTrue(at, objects <= 9);
		}
	}

	@Test
	public void eachCallGivesAFreshMap() {
		byte[][] first = load(1);
		first[28][2] = 0;
		// Writing into the first map must not reach a later load. Level 1 is expected to hold 113
		// at this cell.
		assertEquals(113, load(1)[28][2]);
		assertNotSame(first, load(1));
	}
}
