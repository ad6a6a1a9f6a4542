/*
 * Adds 300 coins inside a game, waits for the reward bar to start and then complete, and checks
 * that exactly one reward came: 100 coins, a card or a sticker.
 */
package com.fenlavex.games;

import static com.fenlavex.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.fenlavex.moy5.Game;

public class RewardBarTest {

	@Test
	public void threeHundredCoinsInAGameGiveCoinsACardOrASticker() {
		Game g = start(true).g;
		run(() -> g.appLoader.playingGame = true);
		openApp(g.appLoader.chopTree);
		int[] before = get(() -> {
			g.addCoins(300);
			return new int[] { g.coins, g.cards.cardsAvailable, g.stickers.stickersAvailable };
		});
		waitUntil(() -> !g.miniGameReward.isComplete(), 15);
		waitUntil(() -> g.miniGameReward.isComplete(), 15);
		int rewards = (g.coins == before[0] + 100 ? 1 : 0) + (g.cards.cardsAvailable == before[1] + 1 ? 1 : 0)
				+ (g.stickers.stickersAvailable == before[2] + 1 ? 1 : 0);
		assertEquals(1, rewards);
	}
}
