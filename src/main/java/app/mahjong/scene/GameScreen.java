/*
 * Runs a networked session screen as a state machine held in state. In state 0 tick registers this
 * screen as the controller's listener, connects, sends the first message and moves to 1; onMessage
 * then refreshes the indicators, player labels and board, moves 1 to 2, stops the controller and
 * moves to 3 on sequence 2, and stores a level and moves to 6 on sequence 4. onKey leads to state
 * 4, and pause or a touch in state 3 to state 5; in states 5 and 6 tick hands a new state to the
 * bean once the overlay's mode reaches 2. reset must run first, since it creates every sprite and
 * the controller the other methods use.
 */
package app.mahjong.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.GameEntity;
import app.game.SpriteRenderer;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.NumberSprite;
import app.game.sprite.OrbitRing;
import app.game.sprite.ScoreSprite;
import app.game.sprite.ScrollList;
import app.game.sprite.StateIcon;
import app.game.sprite.TextSprite;
import app.multicast.GameEvents;
import app.multicast.GameListener;
import app.multicast.PacketHeader;
import app.multicast.ProtocolMessage;

import com.game.core.GameBean;

import app.config.Config;
import app.util.MessagePool;
import progress.Progress;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScreen extends GameEntity implements GameListener {
    public IconSprite background;
    /**
     * Four text sprites keyed 0 to 3, filled with player descriptions by each sequence 3 message.
     */
    public ConcurrentSkipListMap counterViews;
    public EffectSprite dropEffect;
    public GameEvents gameController;
    public EffectSprite flashEffect;
    public OrbitRing orbitRing;
    /**
     * Four state icons keyed 0 to 3; the skip-list map iterates in key order, so drawing and
     * updates go by index.
     */
    public ConcurrentSkipListMap slotViews;
    public ScoreSprite timerDigit;
    public ScoreSprite comboDigit;
    public FadeOverlay overlay;
    /**
     * Ticks spent in state 4 before the fade starts; it is only ever increased here.
     */
    public int frameCount;
    public ScrollList board;
    public ScoreSprite indicatorA;
    public ScoreSprite indicatorB;
    public ScoreSprite indicatorC;
    public ScoreSprite indicatorD;
    public ScoreSprite indicatorE;
    public ScoreSprite indicatorF;
    public EffectSprite sparkEffect;
    public TextSprite scoreView;
    public EffectSprite glowEffect;
    public EffectSprite pulseEffect;
    public ScoreSprite flagIndicator;

    @Override
    public final void onKey(int key) {
        // Key 7 sends message 2 to target 1, the same number tick uses as the header key, and
        // enters state 4, where tick waits a few frames before fading out.
        if (key == 7) {
            this.orbitRing.reset(1);
            GameEvents controller = this.gameController;
            ProtocolMessage message = MessagePool.obtain(2);
            message.target = 1;
            controller.send(message);
            this.state = 4;
        }
    }

    public GameScreen(GameBean bean) {
        super(bean);
    }

    @Override
    public final void onMessage(ProtocolMessage message, int status) {
        int type = message.sequence;
        // Only status 1 is handled; any other status leaves the screen unchanged.
        if (status == 1) {
            if (type == 3) {
                // Each flag picks frame 1 when set and 2 when clear.
                if (message.firstFlag) {
                    this.indicatorA.reset(1);
                } else {
                    this.indicatorA.reset(2);
                }

                if (message.secondFlag) {
                    this.indicatorB.reset(1);
                } else {
                    this.indicatorB.reset(2);
                }

                if (message.lastFlag) {
                    this.flagIndicator.reset(1);
                } else {
                    this.flagIndicator.reset(2);
                }

                this.indicatorE.setValue(message.minSize);
                this.indicatorF.setValue(message.maxSize);
                this.timerDigit.frame = message.interval;
                this.scoreView.text = message.timeout + "";
                this.comboDigit.frame = message.retries;
                // Every key 0 to 3 indexes this array, so it needs at least four entries, and each
                // seatId must be a valid index into Config.SLOT_STATES.
                PlayerInfo[] players = message.entries;
                Iterator iterator = this.counterViews.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    int key = (Integer)entry.getKey();
                    ((TextSprite)entry.getValue()).text = players[key].describe();
                }

                iterator = this.slotViews.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    int key = (Integer)entry.getKey();
                    ((StateIcon)entry.getValue()).reset(Config.SLOT_STATES[players[key].seatId]);
                }

                ScrollList list = this.board;
                list.entries = message.entryMap;
                // Called after entries is replaced so it works from the new map.
                list.updateMaxScroll();
                // Only the first status update after connecting moves state 1 to 2; later ones
                // just refresh the display.
                if (this.state == 1) {
                    this.orbitRing.reset(0);
                    this.state = 2;
                }
            } else if (type == 2) {
                this.orbitRing.reset(2);
                // Stops the controller and moves to state 3, where a touch or a pause starts the
                // fade.
                this.gameController.stop();
                this.state = 3;
            } else if (type == 4) {
                this.gameController.entryMap = message.entryMap;
                LevelData level = message.config;
                Progress progress = this.bean.config;
                // The level is stored under received, and received is then advanced, so each level
                // gets its own key.
                progress.prepare();
                // Example: with received at 2 the level is stored under key 2 and received becomes
                // 3.
                progress.levels.put(progress.received, level);
                ++progress.received;
                // In state 6 tick moves the bean to state 7 once the overlay mode reaches 2.
                this.overlay.reset(1);
                this.state = 6;
            }
        }

    }

    @Override
    public final void onConnectionFailed() {
    }

    @Override
    public final void pause() {
        // In state 3 a pause fades out like a touch; in states 4 and 5 the screen is already
        // leaving, so nothing more happens; in any other state message 7 goes to the bean's
        // handler.
        int current = this.state;
        if (current == 3) {
            this.overlay.reset(1);
            this.state = 5;
        } else if (current != 4 && current != 5) {
            this.bean.handler.sendEmptyMessage(7);
        }

    }

    @Override
    public final void reset() {
        GameBean bean = this.bean;
        // The controller comes from the bean's assets; tick later registers this screen as its
        // listener.
        this.gameController = bean.assets;
        this.background = new IconSprite(bean);
        ScrollList list = new ScrollList(bean);
        this.board = list;
        list.layout(112, Config.listLayout);
        this.board.reset(1);
        this.orbitRing = new OrbitRing(bean);
        this.orbitRing.setOffset(Config.bannerOffset);
        this.dropEffect = new EffectSprite(bean);
        this.dropEffect.setOffset(Config.leftButtonOffset);
        this.dropEffect.reset(16);
        this.flashEffect = new EffectSprite(bean);
        this.flashEffect.setOffset(Config.rightButtonOffset);
        this.flashEffect.reset(17);
        this.indicatorA = new ScoreSprite(bean);
        this.indicatorA.setOffset(Config.soundIconOffset);
        this.indicatorA.reset(1);
        this.indicatorB = new ScoreSprite(bean);
        this.indicatorB.setOffset(Config.musicIconOffset);
        this.indicatorB.reset(1);
        this.indicatorC = new ScoreSprite(bean);
        this.indicatorC.setOffset(Config.vibrateIconOffset);
        this.indicatorC.reset(4);
        this.indicatorD = new ScoreSprite(bean);
        this.indicatorD.setOffset(Config.modeIconOffset);
        this.indicatorD.reset(5);
        this.indicatorE = new ScoreSprite(bean);
        this.indicatorE.setOffset(Config.scoreIconOffset);
        this.indicatorE.reset(6);
        this.indicatorF = new ScoreSprite(bean);
        this.indicatorF.setOffset(Config.levelIconOffset);
        this.indicatorF.reset(6);
        this.sparkEffect = new EffectSprite(bean);
        this.sparkEffect.setOffset(Config.rotateSpinOffset);
        this.sparkEffect.reset(18);
        this.glowEffect = new EffectSprite(bean);
        this.glowEffect.setOffset(Config.shuffleOffset);
        this.glowEffect.reset(19);
        this.timerDigit = new ScoreSprite(bean);
        this.timerDigit.setOffset(Config.timerOffset);
        this.timerDigit.reset(7);
        this.comboDigit = new ScoreSprite(bean);
        this.comboDigit.setOffset(Config.moveOffset);
        this.comboDigit.reset(8);
        // Slot i starts with Config.SLOT_STATES[i] until a sequence 3 message supplies each
        // player's seat.
        this.slotViews = new ConcurrentSkipListMap();

        int index;
        SpriteRenderer sprite;
        for(index = 0; index < 4; ++index) {
            sprite = new StateIcon(bean);
            sprite.setOffset(Config.gridCellOffsets[index]);
            sprite.reset(Config.SLOT_STATES[index]);
            this.slotViews.put(index, sprite);
        }

        this.counterViews = new ConcurrentSkipListMap();

        for(index = 0; index < 4; ++index) {
            sprite = new TextSprite(bean);
            sprite.setOffset(Config.sessionSlotOffsets[index]);
            sprite.reset(1);
            this.counterViews.put(index, sprite);
        }

        this.scoreView = new TextSprite(bean);
        this.scoreView.setOffset(Config.scoreLabelOffset);
        this.scoreView.reset(1);
        this.pulseEffect = new EffectSprite(bean);
        this.pulseEffect.setOffset(Config.resetOffset);
        this.pulseEffect.reset(21);
        this.flagIndicator = new ScoreSprite(bean);
        this.flagIndicator.setOffset(Config.gridOffset);
        this.flagIndicator.reset(1);
        // The overlay starts in mode 3; reset(1) is called whenever the screen leaves, and tick
        // watches for mode 2.
        this.overlay = new FadeOverlay(bean, 1);
        this.overlay.reset(3);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Painted back to front: background first, then board, controls and labels, with the orbit
        // ring and the overlay last so the overlay covers everything.
        this.background.draw(canvas);
        this.board.draw(canvas);
        this.dropEffect.drawByState(canvas);
        this.flashEffect.drawByState(canvas);
        this.indicatorA.draw(canvas);
        this.indicatorB.draw(canvas);
        this.indicatorC.draw(canvas);
        this.indicatorD.draw(canvas);
        this.indicatorE.draw(canvas);
        this.indicatorF.draw(canvas);
        this.sparkEffect.drawByState(canvas);
        this.scoreView.draw(canvas);
        this.glowEffect.drawByState(canvas);
        this.timerDigit.draw(canvas);
        this.comboDigit.draw(canvas);
        this.pulseEffect.drawByState(canvas);
        this.flagIndicator.draw(canvas);
        Iterator iterator = this.counterViews.values().iterator();

        while(iterator.hasNext()) {
            ((TextSprite)iterator.next()).draw(canvas);
        }

        iterator = this.slotViews.values().iterator();

        while(iterator.hasNext()) {
            ((StateIcon)iterator.next()).draw(canvas);
        }

        this.orbitRing.draw(canvas);
        this.overlay.draw(canvas);
    }

    @Override
    public final void onTouch(float x, float y, MotionEvent event) {
        int current = this.state;
        // A touch-down during play fades out the screen, like pause.
        if (current == 3) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.overlay.reset(1);
                this.state = 5;
            }
        }

    }

    @Override
    public final void tick() {
        int current = this.state;
        GameBean bean = this.bean;
        // Connection setup runs once, since the state moves to 1 in the same tick.
        if (current == 0) {
            GameEvents controller = this.gameController;
            // The listener and the header under key 1 are in place before connect and the first
            // send, which also targets key 1.
            controller.listener = this;
            PacketHeader header = new PacketHeader();
            header.address = bean.hostAddress;
            header.version = 1;
            controller.headers.put(1, header);
            controller.connect();
            ProtocolMessage message = MessagePool.obtain(1);
            message.name = bean.playerName;
            message.mode = bean.seed;
            controller = this.gameController;
            message.target = 1;
            controller.send(message);
            this.orbitRing.reset(3);
            this.state = 1;
        } else {
            current = this.state;
            // Example: entering state 4 with frameCount 0, ticks one to five raise it to 5 and the
            // sixth starts the fade and moves to state 5.
            if (current == 4) {
                current = this.frameCount;
                if (current < 5) {
                    this.frameCount = current + 1;
                } else {
                    this.overlay.reset(1);
                    this.state = 5;
                }
            } else {
                current = this.state;
                if (current == 5) {
                    // Mode 2 of the overlay ends the screen: state 5 stops the controller and sets
                    // the bean state to 2, state 6 sets it to 7.
                    if (this.overlay.mode == 2) {
                        this.gameController.stop();
                        bean.state = 2;
                    }
                } else {
                    current = this.state;
                    if (current == 6) {
                        if (this.overlay.mode == 2) {
                            bean.state = 7;
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void update(long time) {
        // Both animations advance on every call, whatever the state.
        this.orbitRing.update();
        this.overlay.update(time);
    }
}
