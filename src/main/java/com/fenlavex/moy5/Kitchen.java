/*
 * Runs the kitchen room: a plate of owned food that can be cycled with arrows and dragged to the
 * character's mouth, a fridge shop overlay for buying food with coins, a microphone for voice
 * record and playback, and a window that wobbles when tapped. update copies the shared touch state
 * into the fields the listeners and gesture handlers read, then advances swipe scrolling, food
 * dragging and ghosts, so it must run each frame before the draw methods. Opening the fridge is
 * staged by tween callbacks. First the fridge opens, then the shelves slide in, and only then is
 * the gesture detector installed; closing runs these steps in reverse. The food list is shared by
 * the plate, the shop counters and saveData/loadData.
 */
package com.fenlavex.moy5;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.interfaces.DragableListener;
import com.fenlavex.interfaces.VoiceListener;
import com.fenlavex.utils.BaseClass;
import com.fenlavex.utils.Colors;
import com.fenlavex.utils.DragableObject;
import com.fenlavex.utils.Ghost;
import com.fenlavex.utils.SpineObject;
import com.fenlavex.utils.Tools;
import com.fenlavex.utils.Tweenable;
import com.fenlavex.utils.VoiceRecorder;
import com.fenlavex.utils.shop.Prices;

public class Kitchen extends BaseClass {
    public static final int FRIDGE = 0, PASTRY = 1;
    Food currentFood;
    int currentFoodIndex;
    /**
     * Seconds left of the current chew animation; while it is positive, updateFood counts it down
     * and raises stat 0 by 0.003 on every frame.
     */
    float chewDuration;
    public DragableObject dragableFood;
    public boolean fridgeOpen;
    /**
     * Set while the fridge open/close tween runs so repeated toggleFridge calls are ignored; only
     * that tween's callback clears it.
     */
    private boolean fridgeTweening;
    Tweenable foodArrow = new Tweenable();
    /**
     * Runs from 0 to 1 as the shop overlay appears; drawFridge draws nothing at 0 or below, and
     * fridgeActive reports any value above 0.
     */
    Tweenable fridgeShopTween = new Tweenable();
    /**
     * At 0 the shelves are off screen and at 1 they are in place; drawFridge slides shelf art in
     * from the left and food in from the right by 310 times one minus this value.
     */
    Tweenable shelfTween = new Tweenable();
    Tweenable fridgeTween = new Tweenable();
    Tweenable windowTween = new Tweenable();
    Array<Food> food = new Array<Food>();
    Array<Ghost> ghosts = new Array<Ghost>();
    VoiceRecorder voiceRecorder;
    SpineObject mic;
    /**
     * Hit areas use the same unscaled coordinates as drawing; only fridgeWindowBounds is scaled by
     * Tools.Sx/Sy, for the scissor box.
     */
    Circle mouthCircle = new Circle(240, 256, 40);
    Rectangle openFridgeBounds = new Rectangle(0, 274, 194, 302);
    Circle closeFridgeBounds = new Circle(240, 574, 40);
    Rectangle fridgeWindowBounds = new Rectangle(93, 216, 295, 324);
    Rectangle windowBounds = new Rectangle(267, 449, 179, 179);
    Rectangle micBounds = new Rectangle(369, 247, 82, 153);
    Circle foodCircle = new Circle(240, 159, 45);
    float arrowGap = 85;
    /**
     * The arrows sit arrowGap to either side of the plate centre, so next is at x 325 and previous
     * at x 155.
     */
    Circle nextFoodCircle = new Circle(240 + arrowGap, 167, 35);
    Circle prevFoodCircle = new Circle(240 - arrowGap, 167, 35);

    /**
     * The drop test uses the Kitchen's last polled touch x and y, not the start point passed in.
     */
    DragableListener dragFoodListener = new DragableListener() {
        @Override
        public void releasedObject(float xStart, float yStart) {
            if (mouthCircle.contains(x, y)) {
                // Food is accepted only while stat 0 is below 1; at 1 or more the character plays
                // the refuse animation instead.
                if (g.stats.stat[0] < 1) {
                    // A drop during a chew already in progress is ignored.
                    if (g.moy.isAnimationActive("food_chew"))
                        return;
                    currentFood.quantity--;
                    // The chew length is read from the mood-specific animation: the mood prefix
                    // followed by "_food_chew".
                    chewDuration = g.moy.spine.getAnimationDuration(Moy.moodPrepend[g.moy.mood] + "_food_chew");
                    g.moy.setAnimation("food_chew", false);
                    g.moy.queueIdle();
                    g.playSound(a.eatS, 1);
                    dragableFood.reset();
                    // When the last unit is eaten, the item leaves the list and setFood(false,
                    // false) picks the item now at the same index, wrapping to 0 if the index is
                    // past the end.
                    if (currentFood.quantity <= 0) {
                        food.removeValue(currentFood, true);
                        currentFood = null;
                        setFood(false, false);
                    }
                } else {
                    g.moy.setAnimation("food_refuse", false);
                    g.moy.queueIdle();
                }
            } else {
                // A drop anywhere else returns the character to idle, unless a chew is still
                // playing.
                if (!g.moy.isAnimationActive("food_chew")) {
                    g.moy.setIdle();
                }
            }
        }
    };

    public Kitchen(Game game) {
        super(game);
        dragableFood = new DragableObject(game);
        dragableFood.setListener(dragFoodListener);
        fixFoodOrigin();
        // The recorder and mic exist only when the API value is not 21; the update and draw paths
        // check the same condition because these fields stay null otherwise.
        if (communicator.getAPI() != 21) {
            voiceRecorder = new VoiceRecorder(game);
            voiceRecorder.setListener(voiceListener);
            mic = new SpineObject(game, a.micD, "idle");
        }
    }

    void tap() {
        if (fridgeOpen)
            return;
        // Taps that also fall inside the character's bounds do not open the fridge.
        if (openFridgeBounds.contains(x, y) && !Moy.BOUNDS.contains(x, y)) {
            toggleFridge();
        } else if (!g.menu.open()) {
            if (micBounds.contains(x, y) && communicator.getAPI() != 21) {
                voiceRecorder.start();
            } else if (g.mainRoom.gift.bounds.contains(x, y)) {
                g.mainRoom.gift.onTap(0);
            } else if (windowBounds.contains(x, y) && windowTween.getX() == 0) {
                g.startItemTween(windowTween, TweenEquations.easeNone, 0.7f);
                g.playSound(a.knockOnGlassS);
            }
        }
    }

    VoiceListener voiceListener = new VoiceListener() {

        @Override
        public void startRecording() {
            mic.setAnimation("rec", true);
        }

        @Override
        public void failedToRecord() {
            // A failed recording asks for microphone permission; onMicPermissionGranted then
            // starts recording again.
            communicator.requestPermissionMicrophone();
            g.moy.setIdle();
            mic.setAnimation("idle", true);
            // Both failure and normal finish restore the default music volume.
            m.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
        }

        @Override
        public void startPlayback() {
            mic.setAnimation("play", true);
            g.moy.setAnimation("talking", false);
        }

        @Override
        public void finished() {
            m.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;
            mic.setAnimation("idle", true);
            g.moy.setIdle();
        }
    };


    public void onMicPermissionGranted() {
        voiceRecorder.start();
    }

    public void update(float delta) {

        this.delta = delta;
        // The handlers and gesture callbacks read these copied fields, such as Kitchen.this.x in
        // the tap handler, rather than their own arguments.
        this.justTouched = m.justTouched;
        this.isTouched = m.isTouched;
        this.x = m.x;
        this.y = m.y;

        if (communicator.getAPI() != 21) {
            mic.update(delta);
            voiceRecorder.update(delta);
        }
        updateSwipe();

        updateFood();
        updateGhost();

        // backInputT blocks the key for 0.5 seconds so a held key cannot toggle repeatedly.
        // Closing waits until the shelves have fully arrived.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && g.backInputT < 0) {
            g.backInputT = 0.5f;
            if (fridgeOpen) {
                if (shelvesInPlace) {
                    toggleFridge();
                }
            }
        }
        if (justTouched) {
            if (fridgeOpen) {
                if (closeFridgeBounds.contains(x, y)) {
                    if (shelvesInPlace) {
                        toggleFridge();
                    }
                }
            }
        }


    }

    private void updateGhost() {
        // Iterating backwards lets removeIndex drop faded ghosts without skipping the next one.
        for (int i = ghosts.size - 1; i >= 0; i--) {
            Ghost ghost = ghosts.get(i);
            ghost.update(delta);
            if (ghost.alpha <= 0) {
                ghosts.removeIndex(i);
            }
        }
    }

    public boolean fridgeActive() {
        return fridgeShopTween.getX() > 0;
    }

    /**
     * Flipped only in the shelf tween callback, so it stays false while the shelves are moving.
     */
    private boolean shelvesInPlace;

    private void setupFridge() {
        toggleShelves();
    }

    /**
     * Sliding in takes 0.6 s with an overshooting ease toward 1; sliding out takes 0.5 s with a
     * cubic ease toward 0. The callback flips the flag and, once the shelves are in, installs the
     * gesture detector.
     */
    private void toggleShelves() {
        Tween.to(shelfTween, 0, shelvesInPlace ?
                0.5f : 0.6f).ease(
                shelvesInPlace ?
                        TweenEquations.easeInCubic : TweenEquations.easeOutBack).target(shelvesInPlace ?
                0 : 1).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                shelvesInPlace = !shelvesInPlace;
                if (shelvesInPlace) {
                    setInputAdapter();
                }
            }
        }).start(m.tweenManager);
    }

    private void setInputAdapter() {
        Gdx.input.setInputProcessor(detector);
    }

    /**
     * When opening, the room extras are loaded, an opening menu is closed, the fridge bounces for
     * 0.2 s and the overlay tweens to 1; the callback then brings in the shelves. When closing,
     * the shelves leave, and the overlay fades after 0.5 s; the callback unloads the extras and
     * gives input back to the main room.
     */
    private void toggleFridge() {
        if (fridgeTweening) {
            return;
        }
        fridgeTweening = true;
        if (fridgeOpen) {
            toggleShelves();
            // Clearing the processor stops pans and flings from scrolling the shelves while they
            // leave.
            Gdx.input.setInputProcessor(null);
            g.playSound(a.fridgeCloseS);
        } else {
            a.loadRoomExtra(1);
            g.playSound(a.fridgeOpenS);
            if(g.menu.openingMenu) g.menu.toggleMenu();
            g.startItemTween(fridgeTween, TweenEquations.easeOutCirc, 0.2f);
        }
        // when closing, wait for the shelves to slide out first
        Tween.to(fridgeShopTween, 0, 0.5f).target(fridgeOpen ?
                0 : 1).delay(fridgeOpen ?
                0.5f : 0).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                fridgeTweening = false;
                fridgeOpen = !fridgeOpen;
                if (fridgeOpen) {
                    setupFridge();
                } else {
                    a.loadRoomExtra(-1);
                    g.mainRoom.setInputProcessor();
                }
            }
        }).ease(TweenEquations.easeOutCubic).start(m.tweenManager);
    }

    private void updateFood() {
        // With nothing selected, updateFood selects an item as soon as the list has one, for
        // example after a purchase.
        if (currentFood == null && food.size > 0) {
            setFood(false, true);
        }
        if (chewDuration > 0) {
            chewDuration -= delta;
            g.stats.modifyStat(0, 0.003F);
        }
        dragableFood.update(delta, x, y, isTouched);

        if (justTouched) {
            // Grabbing the plate food plays the open-mouth animation and queues the waiting loop,
            // unless a chew is still playing.
            if (foodCircle.contains(x, y) && currentFood != null) {
                dragableFood.startDraging();
                if (!g.moy.isAnimationActive("food_chew")) {
                    g.moy.setAnimation("food_open", false);
                    g.moy.queueAnimation("food_idle", true);
                }
            } else if (food.size > 1) {
                if (prevFoodCircle.contains(x, y)) {
                    g.playSound(a.menuButton1S);
                    setFood(true, false);
                } else if (nextFoodCircle.contains(x, y)) {
                    g.playSound(a.menuButton1S);
                    setFood(true, true);
                }
            }
        }
    }

    /**
     * Counts only category 0 items, which is the category buyFood adds; returns 0 when the item is
     * not owned.
     */
    public int getFoodQuantity(int index) {
        for (Food f : food) {
            if (f.index == index && f.category == 0) {
                return f.quantity;
            }
        }
        return 0;
    }

    /**
     * Items with the same category and index are merged by raising the quantity; otherwise a new
     * entry starts at 1.
     */
    public void addFood(int category, int index) {
        for (Food f : food) {
            if (f.index == index && f.category == category) {
                f.quantity++;
                return;
            }
        }
        food.add(new Food(index, category, 1));
    }

    public void fixFoodOrigin() {
        dragableFood.forcePosition(240, foodCircle.y);
    }

    /**
     * Wrapping example with three items: moving forward from index 2 gives 3, which wraps to 0;
     * moving back from 0 gives -1, which wraps to 2.
     */
    public void setFood(boolean changeIndex, boolean forward) {
        if (currentFood != null && !changeIndex)
            return;
        if (food.size > 0) {
            if (changeIndex)
                currentFoodIndex += forward ? 1 : -1;
            if (currentFoodIndex < 0) {
                currentFoodIndex = food.size - 1;
            } else if (currentFoodIndex >= food.size) {
                currentFoodIndex = 0;
            }
            currentFood = food.get(currentFoodIndex);
        }
    }

    /**
     * The two background regions are drawn with blending off, at y 0 and y 380.
     */
    public void draw(float x, TextureRegion[] regions) {
        b.disableBlending();
        b.draw(regions[1], x, 0);
        b.draw(regions[0], x, 380);

        b.enableBlending();
        if (communicator.getAPI() != 21) {
            mic.setPosition(410 + x, 250);
            mic.draw();
        }

        TextureRegion reg = regions[MainRoom.FRIDGE];
        // The fridge scales around its bottom centre and shrinks by up to 20% as fridgeTween
        // reaches 1.
        b.draw(reg, x - 40, 270,
                a.w(reg) / 2,
                0,
                a.w(reg),
                a.h(reg),

                1 -
                        fridgeTween.getX() * 0.2f,
                1 -
                        fridgeTween.getX() * 0.2f,
                0);
        // The window grows by up to 15%, and its last argument follows sinDeg(t*720), two full
        // sine cycles over the tween.
        m.drawTexture(regions[MainRoom.WINDOW], 480 * 0.75f + x, 530, windowTween.getX() * 0.15f + 1,
                MathUtils.sinDeg(windowTween.getX() * 360 * 2)
        );
    }

    void drawFood(float x) {
        m.drawTexture(a.plateR,
                240 + x,
                160);
        if (currentFood != null) {
            TextureRegion foodReg = a.foodR[currentFood.category][currentFood.index];
            // The food is centred horizontally on the drag position, with its bottom edge at the
            // drag y.
            b.draw(foodReg,
                    dragableFood.getX() - a.w(foodReg) / 2.0f + x,
                    dragableFood.getY(),
                    a.w(foodReg) / 2.0f,
                    0,
                    a.w(foodReg),
                    a.h(foodReg),
                    1,
                    1,
                    0);
            // The count is shown only for stacks larger than one, and only while the food rests on
            // the plate.
            if (currentFood.quantity > 1 && dragableFood.atOrigin()) {
                a.font.getData().setScale(0.4f);
                a.font.setColor(Color.WHITE);
                a.font.draw(b, Integer.toString(currentFood.quantity),
                        dragableFood.getX() + 10.0f + x,
                        dragableFood.getY() + 15.0f
                );
            }
            if (food.size > 1) {
                m.drawTexture(a.arrowLeftR, prevFoodCircle.x + x,
                        prevFoodCircle.y, 0.8f, 0);
                m.drawTexture(a.arrowRightR, nextFoodCircle.x + x,
                        nextFoodCircle.y, 0.8f, 0);
            }
        }
    }

    /**
     * Each entry is stored as "index,category,quantity" under food0 up to foodN-1, with N under
     * foodSize; loadData reads the same layout.
     */
    public void saveData() {
        prefs.putInteger("foodSize", food.size);
        for (int i = 0; i < food.size; i++) {
            Food fo = food.get(i);
            prefs.putString("food" + i, Integer.toString(fo.index) + "," +
                    Integer.toString(fo.category) + "," +
                    Integer.toString(fo.quantity));
        }
    }

    /**
     * Entries are appended to whatever the list already holds. The Food constructor clamps
     * category and index into the ranges of foodR.
     */
    public void loadData() {
        int size = prefs.getInteger("foodSize");
        for (int i = 0; i < size; i++) {
            String foodString = prefs.getString("food" + i);
            String[] separated = foodString.split(",");
            int index = Integer.parseInt(separated[0]);
            int category = Integer.parseInt(separated[1]);
            int quantity = Integer.parseInt(separated[2]);
            food.add(new Food(index, category, quantity));
        }
    }

    public void drawInFront(float x) {
        g.mainRoom.gift.draw(0, x);
        drawFood(x);
    }

    float flingVel;
    /**
     * Vertical scroll offset of the shelves, added to every row's y; updateSwipe keeps it between
     * 0 and the scroll limit.
     */
    float menuPos;

    GestureDetector.GestureAdapter adapter = new GestureDetector.
            GestureAdapter() {

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            // Dividing by Tools.Sy converts screen pixels to drawing units. Returning false lets
            // the detector keep handling the gesture.
            if (canSwipeFridge())
                menuPos -= deltaY / Tools.Sy;
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Scaled down into a per-frame step that updateSwipe applies and decays.
            if (canSwipeFridge())
                flingVel = velocityY / 35 / Tools.Sy;
            return false;
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // A new touch stops any fling still running.
            if (canSwipeFridge())
                flingVel = 0;
            return false;
        }


        @Override
        public boolean tap(float x, float y, int count, int button) {
            if (canSwipeFridge()) {
                // map the touch to a fridge slot, three per shelf
                int col = MathUtils.floor((Kitchen.this.x - 93) / 98.3f);
                // Columns are 98.3 units wide from x 93, and rows are 95 high. For example, x 200,
                // y 400 and menuPos 0 give col floor(1.09)=1 and row floor(128/95)=1, so index
                // 1+3=4.
                int index = col + MathUtils.floor(((800 - Kitchen.this.y - 272) + menuPos) / 95f) * 3;
                if (index >= 0 && index < a.fridgeFoodR.length) {
                    buyFood(index);
                }
            }
            return false;
        }
    };

    /**
     * Installed as the input processor only after the shelves are in place.
     */
    GestureDetector detector = new GestureDetector(adapter);

    public void drawFridge() {
        if (fridgeShopTween.getX() <= 0)
            return;
        m.drawOverlay(Colors.OVERLAY_BLUE, fridgeShopTween.getX() * 0.8f);
        m.drawTexture(a.fridgeR,
                80 + fridgeShopTween.getX() * 160,
                420 - fridgeShopTween.getX() * 40,
                fridgeShopTween.getX(), 0);
        // Flushing first keeps sprites batched earlier from being clipped by the scissor box.
        b.flush();
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor((int) (fridgeWindowBounds.x * Tools.Sx),
                (int) (fridgeWindowBounds.y * Tools.Sy),
                (int) (fridgeWindowBounds.width * Tools.Sx),
                (int) (fridgeWindowBounds.height * Tools.Sy));

        float xLeft = -310 + 310 * shelfTween.getX();
        float xRight = 310 - 310 * shelfTween.getX();
        int offs = 9;
        a.font.getData().setScale(0.3f);
        a.font.setColor(Color.WHITE);
        // Slots are laid out three per row, 105 units apart from x 135, and rows are 95 units
        // apart from y 465. For example, i 4 sits at x 240 and y 370 plus menuPos. The 200-wide
        // centred price text is offset by 99 so it centres on the slot.
        for (int i = 0; i < a.fridgeFoodR.length; i++) {

            int col = i % 3;
            if (col == 0) {
                m.drawTexture(a.fridgeShelfR, 240 + xLeft,
                        465 - MathUtils.floor(i / 3) * (offs + 86) + menuPos);
            }
            b.draw(a.fridgeFoodR[i],
                    135 + col * (offs + 96) + xRight -
                            a.w(a.fridgeFoodR[i]) / 2,
                    465 - MathUtils.floor(i / 3) * (offs + 86) + menuPos);
            m.drawTexture(a.fridgePriceR,
                    135 + col * (offs + 96) + 4 + xLeft,
                    465 - MathUtils.floor(i / 3) * (offs + 86) -17 + menuPos);
            a.font.draw(b, Integer.toString(Prices.FOOD[i]),
                    135 + col * (offs + 96) - 99 + xRight,
                    465 - MathUtils.floor(i / 3) * (offs + 86) - 10.5f + menuPos, 200, Align.center, false);
        }
        a.font.getData().setScale(0.35f);
        for (Ghost ghost : ghosts) {
            ghost.draw(xRight, 0);
        }
        // The owned counts are drawn in a second pass, after the ghosts.
        for (int i = 0; i < a.fridgeFoodR.length; i++) {
            int quantity = getFoodQuantity(i);
            if (quantity > 0) {
                a.font.draw(b, Integer.toString(quantity),
                        157 + i % 3 * (offs + 96) - 99 + xLeft,
                        465 - MathUtils.floor(i / 3) * (offs + 86) + 19 + menuPos, 200, Align.center, false);
            }
        }

        // Flushing again makes the clipped sprites draw before the scissor test is turned off.
        b.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

    }

    protected void buyFood(int index) {
        // A purchase happens only when the coins cover the price. It adds one category 0 item and
        // spawns a ghost of the food at its slot, which updateGhost removes once its alpha reaches
        // 0.
        if (g.coins >= Prices.FOOD[index]) {
            g.playSound(a.purchaseS);
            g.coins -= Prices.FOOD[index];
            addFood(0, index);
            ghosts.add(new Ghost(g, 135 + index % 3 * (9 + 96), 465 - MathUtils.floor(index / 3) * (9 + 86) + menuPos, a.fridgeFoodR[index]));
        }
    }

    protected boolean canSwipeFridge() {
        // Uses the touch position polled in update rather than the gesture's coordinates.
        return shelvesInPlace && fridgeWindowBounds.contains(x, y);
    }

    class Food {
        int index;
        int category;
        int quantity;

        Food(int tIndex, int tCategory, int tQuantity) {
            // Clamping keeps any stored or passed values within the texture table, so drawFood
            // always finds a region.
            category = MathUtils.clamp(tCategory, 0, a.foodR.length - 1);
            index = MathUtils.clamp(tIndex, 0, a.foodR[category].length - 1);
            quantity = tQuantity;
        }
    }


    void updateSwipe() {

        // Flings at or below 3.5 units per frame stop moving the list, and the speed decays by 7%
        // each frame.
        if (flingVel > 3.5f || flingVel < -3.5f) {
            menuPos -= flingVel;
        }
        flingVel *= 0.93f;
        // The first nine items (three rows) fit the window, so the limit is the extra rows times
        // 95. For example, 15 items give ceil(6/3)*95=190. With fewer than nine items the limit is
        // negative, and the next check lifts menuPos back to 0.
        if (menuPos > MathUtils.ceil((a.fridgeFoodR.length - 9) / 3f) *
                (9 + 86)) {
            menuPos = MathUtils.ceil((a.fridgeFoodR.length - 9) / 3f) *
                    (9 + 86);
            flingVel = 0;
        }
        if (menuPos < 0) {
            menuPos = 0;
            flingVel = 0;

        }
    }
}
