package com.fenlavex.moy5;

import java.text.DateFormat;
import java.util.Date;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.utils.BaseClass;

/**
 * Moy's needs, stat[0] food, stat[1] hygiene and stat[2] sleep, each 0..1 and falling with time, and
 * its level and experience. The stats set Moy's mood and dirt.
 */
public class Stats extends BaseClass {
	/** Loss per second: food empties in 8 hours, hygiene in 12, sleep in 10. */
	static final float[] DECAY = {1 / 28800f, 1 / 43200f, 1 / 36000f};
	static final float LOW = 0.2f;
	static final String[] NEEDS = {"hungry", "dirty", "tired"};

	public float[] stat = {1, 1, 1};
	float[] shown = {1, 1, 1};
	float minuteT;
	public int level = 1, experience;
	/** Minutes from the last save to this start. */
	public int time_elapsed;
	public String birth;

	public Stats(Game game) {
		super(game);
		if (prefs.contains("birth")) {
			for (int i = 0; i < 3; i++)
				stat[i] = prefs.getFloat("stat" + i);
			level = prefs.getInteger("level");
			experience = prefs.getInteger("experience");
			birth = prefs.getString("birth");
			time_elapsed = (int) ((System.currentTimeMillis() - prefs.getLong("saveTime")) / 60000);
		} else
			birth = DateFormat.getDateInstance().format(new Date());
	}

	public void saveData() {
		for (int i = 0; i < 3; i++)
			prefs.putFloat("stat" + i, stat[i]);
		prefs.putInteger("level", level);
		prefs.putInteger("experience", experience);
		prefs.putString("birth", birth);
		prefs.putLong("saveTime", System.currentTimeMillis());
	}

	public void elapseTime(int minutes) {
		for (int i = 0; i < 3; i++)
			modifyStat(i, -minutes * 60 * DECAY[i]);
	}

	public void update(float delta) {
		// The needs fall a minute's worth at a time, so a need just filled stays full for a while. They
		// hold still during the introduction, which fills them one by one.
		if (!m.introduction && (minuteT += delta) >= 60) {
			minuteT -= 60;
			elapseTime(1);
		}
		// The lowest need sets the mood: sad under 0.25, neutral under 0.55, glad above.
		float low = Math.min(stat[0], Math.min(stat[1], stat[2]));
		int mood = low < 0.25f ? 0 : low < 0.55f ? 1 : 2;
		if (mood != g.moy.mood) {
			g.moy.mood = mood;
			if (g.moy.animationType(Moy.idleAnimations))
				g.moy.setIdle();
		}
		g.moy.setDirt(stat[1]);
	}

	public void modifyStat(int index, float amount) {
		stat[index] = MathUtils.clamp(stat[index] + amount, 0, 1);
	}

	/** Empties the needs, for the introduction to fill them. */
	public void bottomStats() {
		stat[0] = stat[1] = stat[2] = 0;
	}

	int experienceNeeded() {
		return 200 + level * 100;
	}

	public void addExperience(int amount) {
		experience += amount;
		while (experience >= experienceNeeded()) {
			experience -= experienceNeeded();
			level++;
		}
	}

	/** Reminds, through the phone, of each need when it will run low. */
	public void setNotification() {
		for (int i = 0; i < 3; i++) {
			int minutes = (int) ((stat[i] - LOW) / DECAY[i] / 60);
			if (minutes > 0)
				communicator.setNotification(g.name + " is " + NEEDS[i] + "!", "Come back and take care of " + g.name + " :)",
						minutes, i);
		}
	}

	/** The three needs at the top, their bars easing to the values, and the experience under the coins. */
	public void draw(float delta) {
		for (int i = 0; i < 3; i++) {
			shown[i] += (stat[i] - shown[i]) * Math.min(1, delta * 5);
			float x = 190 + i * 85;
			b.setColor(Color.WHITE);
			m.drawTexture(a.statR[i], x, 760);
			b.setColor(0, 0, 0, 0.4f);
			b.draw(a.whiteR, x - 35, 718, 70, 10);
			b.setColor(1 - shown[i], shown[i], 0.2f, 1);
			b.draw(a.whiteR, x - 35, 718, 70 * shown[i], 10);
		}
		b.setColor(0, 0, 0, 0.4f);
		b.draw(a.whiteR, 15, 640, 110, 6);
		b.setColor(Color.GOLD);
		b.draw(a.whiteR, 15, 640, 110f * experience / experienceNeeded(), 6);
		b.setColor(Color.WHITE);
	}
}
