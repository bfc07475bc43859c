import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {

	@Test
	public void bothMonksOnTheirExitsClearLevelOne() {
		Phone.start();
		Phone.play();
		PlayerSprite p1 = GameView.player1, p2 = GameView.player2;
		assertEquals(16, p1.x);
		assertEquals(224, p1.y);
		Phone.walkTo(p1, 184);
		Phone.tap(Canvas.KEY_NUM1);
		Phone.walkTo(p2, 104);
		Phone.climbTo(p2, 144);
		Phone.walkTo(p2, 232);
		Phone.waitFor("level 2", 3000, () -> GameView.level == 2);
	}
}
