import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest {

	@Test
	public void startShowsSplashThenMainMenu() {
		long t0 = System.currentTimeMillis();
		Phone.start();
		long took = System.currentTimeMillis() - t0;
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.screenState);
		Phone s = Phone.screen();
		for (String item : new String[] {"新游戏", "高分榜", "帮助", "关于", "退出"}) {
			assertTrue(item, s.shows(item));
		}
		assertTrue("splash lasted " + took, took > 2000);
	}
}
