/*
 * Runs a multiplayer lobby screen as a state machine driven by tick, with touch, key and network
 * callbacks feeding it. State 0 registers the local player, opens the session and starts the
 * multicast node, then moves to state 1. State 1 turns button presses and seat choices into
 * changes on the shared bean, redraws through refreshViews and broadcasts them with pushState. Key
 * 7 leads through states 2 and 3 to closing the network. The flip button leads through state 4,
 * where the screen waits for the result panel's fade to reach mode 2 before handing control on by
 * setting bean.state.
 */
package app.mahjong.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import app.config.Config;
import app.game.GameEntity;
import app.multicast.GameEvents;
import app.multicast.GameListener;
import app.multicast.MulticastNode;
import app.multicast.PeerInfo;
import app.multicast.ProtocolMessage;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.OrbitRing;
import app.game.sprite.ScrollList;
import app.game.sprite.ScoreSprite;
import app.game.sprite.StateIcon;
import app.game.sprite.TextSprite;
import app.util.MessagePool;

public final class PuzzleScreen
  extends GameEntity
  implements GameListener
{
    /**
     * Buttons below are armed by onTouch with setPaused(true) and consumed by tick in state 1,
     * which clears the flag and applies the change.
     */
    public EffectSprite flipButton;
    /**
     * Four seat selectors keyed 0 to 3; each key is also the index into bean.slots whose seatId
     * the selector shows and edits.
     */
    public ConcurrentSkipListMap cells;
    public EffectSprite leftButton;
    public ScrollList board;
    /**
     * Holds the same map as gameSession.peers, assigned in reset, so the board list shows peers as
     * they join and leave.
     */
    public ConcurrentSkipListMap sessionEntries;
    public GameEvents gameSession;
    public OrbitRing banner;
    public TextSprite scoreLabel;
    public EffectSprite rightButton;
    /**
     * Four text sprites keyed 0 to 3; refreshViews fills entry i from bean.slots[i].describe().
     */
    public ConcurrentSkipListMap sessionSlots;
    public IconSprite background;
    public FadeOverlay resultPanel;
    public ScoreSprite soundIcon;
    public ScoreSprite musicIcon;
    public ScoreSprite vibrateIcon;
    public ScoreSprite modeIcon;
    public ScoreSprite scoreIcon;
    public ScoreSprite levelIcon;
    public EffectSprite rotateUpButton;
    public EffectSprite rotateDownButton;
    public EffectSprite moveLeftButton;
    public EffectSprite moveRightButton;
    public EffectSprite rotateSpinButton;
    public EffectSprite shuffleButton;
    public EffectSprite reshuffleButton;
    public EffectSprite resetButton;
    public ScoreSprite gridIcon;
    public ScoreSprite timerIcon;
    public ScoreSprite moveIcon;
    /**
     * Counts ticks spent in state 2; the result panel starts only after it has reached 5.
     */
    public int waitTicks;

    @Override
    public final void onMessage(ProtocolMessage message, int fromId) {
        int type = message.sequence;

        switch (type) {
        case 1: 
            // A joining peer is stored under the sender's id, replacing any earlier entry with
            // that id; pushState then sends the full current setup so the newcomer receives it.
            PeerInfo peer = new PeerInfo();
            peer.id = fromId;
            peer.name = message.name;
            peer.color = message.mode;
            gameSession.peers.put(fromId, peer);
            board.entries = sessionEntries;
            board.updateMaxScroll();
            pushState();
            break;
        case 2: 
            // Leaving is processed only for a known peer, so a repeated leave message drops
            // nothing and sends no extra broadcast.
            if (gameSession.peers.get(fromId) != null) {
                gameSession.peers.remove(fromId);
                gameSession.connections.remove(fromId);
                gameSession.streams.remove(fromId);
                pushState();
            }
            break;
        }
    }

    @Override
    public final void onConnectionFailed() {
        // Passes the failure to the bean's handler as message 8; this screen's own state is not
        // changed here.
        this.bean.handler.sendEmptyMessage(8);
    }

    @Override
    public final void reset() {
        this.gameSession = bean.assets;
        this.sessionEntries = gameSession.peers;

        background = new IconSprite(bean);

        leftButton = new EffectSprite(bean);
        leftButton.setOffset(Config.leftButtonOffset);
        leftButton.setHitBounds(Config.leftButtonHitBounds);
        leftButton.reset(9);

        rightButton = new EffectSprite(bean);
        rightButton.setOffset(Config.rightButtonOffset);
        rightButton.setHitBounds(Config.rightButtonHitBounds);
        rightButton.reset(10);

        flipButton = new EffectSprite(bean);
        flipButton.setOffset(Config.flipButtonOffset);
        flipButton.setHitBounds(Config.flipButtonHitBounds);
        flipButton.reset(2);

        soundIcon = new ScoreSprite(bean);
        soundIcon.setOffset(Config.soundIconOffset);
        soundIcon.reset(1);

        musicIcon = new ScoreSprite(bean);
        musicIcon.setOffset(Config.musicIconOffset);
        musicIcon.reset(1);

        vibrateIcon = new ScoreSprite(bean);
        vibrateIcon.setOffset(Config.vibrateIconOffset);
        vibrateIcon.reset(4);

        modeIcon = new ScoreSprite(bean);
        modeIcon.setOffset(Config.modeIconOffset);
        modeIcon.reset(5);

        scoreIcon = new ScoreSprite(bean);
        scoreIcon.setOffset(Config.scoreIconOffset);
        scoreIcon.reset(6);

        levelIcon = new ScoreSprite(bean);
        levelIcon.setOffset(Config.levelIconOffset);
        levelIcon.reset(6);

        rotateUpButton = new EffectSprite(bean);
        rotateUpButton.setOffset(Config.rotateUpOffset);
        rotateUpButton.setHitBounds(Config.rotateHitBounds);
        rotateUpButton.reset(12);

        rotateDownButton = new EffectSprite(bean);
        rotateDownButton.setOffset(Config.rotateDownOffset);
        rotateDownButton.setHitBounds(Config.rotateHitBounds);
        rotateDownButton.reset(13);

        moveLeftButton = new EffectSprite(bean);
        moveLeftButton.setOffset(Config.moveLeftOffset);
        moveLeftButton.setHitBounds(Config.rotateHitBounds);
        moveLeftButton.reset(12);

        moveRightButton = new EffectSprite(bean);
        moveRightButton.setOffset(Config.moveRightOffset);
        moveRightButton.setHitBounds(Config.rotateHitBounds);
        moveRightButton.reset(13);

        rotateSpinButton = new EffectSprite(bean);
        rotateSpinButton.setOffset(Config.rotateSpinOffset);
        rotateSpinButton.setHitBounds(Config.rotateSpinHitBounds);
        rotateSpinButton.reset(14);

        shuffleButton = new EffectSprite(bean);
        shuffleButton.setOffset(Config.shuffleOffset);
        shuffleButton.setHitBounds(Config.shuffleHitBounds);
        shuffleButton.reset(15);

        reshuffleButton = new EffectSprite(bean);
        reshuffleButton.setOffset(Config.reshuffleOffset);
        reshuffleButton.setHitBounds(Config.reshuffleHitBounds);
        reshuffleButton.reset(11);

        resetButton = new EffectSprite(bean);
        resetButton.setOffset(Config.resetOffset);
        resetButton.setHitBounds(Config.resetHitBounds);
        resetButton.reset(20);

        gridIcon = new ScoreSprite(bean);
        gridIcon.setOffset(Config.gridOffset);
        gridIcon.reset(1);

        timerIcon = new ScoreSprite(bean);
        timerIcon.setOffset(Config.timerOffset);
        timerIcon.reset(7);

        moveIcon = new ScoreSprite(bean);
        moveIcon.setOffset(Config.moveOffset);
        moveIcon.reset(8);

        // Each selector gets four option icons placed relative to its own offset, so an option's
        // position is the selector offset plus the matching stateIconOffsets entry.
        cells = new ConcurrentSkipListMap();
        int i = 0;
        int[] rgb;
        while (i < 4) {
            ScoreSprite puzzleColorButton = new ScoreSprite(bean);
            rgb = Config.gridCellOffsets[i];
            puzzleColorButton.setOffset(rgb);

            puzzleColorButton.options = new StateIcon[4];
            for (int j = 0; j < 4; j++) {
                puzzleColorButton.options[j] = new StateIcon(bean);
                puzzleColorButton.options[j].offsetX = rgb[0] + Config.stateIconOffsets[j][0];
                puzzleColorButton.options[j].offsetY = rgb[1] + Config.stateIconOffsets[j][1];
                puzzleColorButton.options[j].setHitBounds(Config.stateIconHitBounds);
            }
            puzzleColorButton.options[0].reset(6);
            puzzleColorButton.options[1].reset(7);
            puzzleColorButton.options[2].reset(8);
            puzzleColorButton.options[3].reset(5);
            puzzleColorButton.setHitBounds(Config.selectorHitBounds);
            puzzleColorButton.reset(9);

            cells.put(i, puzzleColorButton);
            i++;
        }
        this.sessionSlots = new ConcurrentSkipListMap();
        int m = 0;
        while (m < 4) {
            TextSprite text = new TextSprite(bean);
            text.setOffset(Config.sessionSlotOffsets[m]);
            text.reset(1);

            sessionSlots.put(m, text);
            m++;
        }
        board 		= new ScrollList(bean);
        banner 		= new OrbitRing(bean);
        scoreLabel 	= new TextSprite(bean);
        resultPanel = new FadeOverlay(bean, 1);

        // Lays out the peer list and the remaining labels; banner and resultPanel are later
        // restarted by onKey and tick to drive the exit animations.
        board.layout(112, Config.listLayout);
        board.reset(1);
        banner.setOffset(Config.bannerOffset);
        scoreLabel.setOffset(Config.scoreLabelOffset);
        scoreLabel.reset(1);
        resultPanel.reset(3);
    }

    @Override
    public final void pause() {
        int screenState = state;
        if ((screenState == 2) || (screenState == 3)) return;
        bean.handler.sendEmptyMessage(7);
    }

    @Override
    public final void onTouch(float touchX, float touchY, MotionEvent event) {
        int tx = (int)touchX;
        int ty = (int)touchY;
        if (state == 1) {
            // A press only marks a button as paused, and tick later acts on
            // it and clears the flag, so at most one button fires per tick.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (flipButton.isHit(tx, ty)) {
                    flipButton.setPaused(true);
                } else if (rightButton.isHit(tx, ty)) {
                    rightButton.setPaused(true);
                } else if (leftButton.isHit(tx, ty)) {
                    leftButton.setPaused(true);
                } else if (resetButton.isHit(tx, ty)) {
                    resetButton.setPaused(true);
                } else if (rotateUpButton.isHit(tx, ty)) {
                    rotateUpButton.setPaused(true);
                } else if (rotateDownButton.isHit(tx, ty)) {
                    rotateDownButton.setPaused(true);
                } else if (moveLeftButton.isHit(tx, ty)) {
                    moveLeftButton.setPaused(true);
                } else if (moveRightButton.isHit(tx, ty)) {
                    moveRightButton.setPaused(true);
                } else if (rotateSpinButton.isHit(tx, ty)) {
                    rotateSpinButton.setPaused(true);
                } else if (shuffleButton.isHit(tx, ty)) {
                    shuffleButton.setPaused(true);
                } else if (reshuffleButton.isHit(tx, ty)) {
                    reshuffleButton.setPaused(true);
                }

                // A closed selector opens when tapped, and an open one closes only when one of its
                // options is tapped; tapping anywhere else leaves it open.
                boolean changed = false;
                for (Map.Entry entry : (Set<Map.Entry>) cells.entrySet()) {
                    int slotIndex = ((Integer)entry.getKey()).intValue();
                    ScoreSprite selector = (ScoreSprite)entry.getValue();
                    boolean handled = false;
                    if (selector.open) {
                        for (int i = 0; i < selector.options.length; i++) {
                            if (selector.options[i].isHit(tx, ty)) {
                                selector.selected = i;
                                selector.open = false;
                                handled = true;
                                break;
                            }
                        }
                    } else if (selector.isHit(tx, ty)) {
                        selector.open = true;
                    }

                    if (handled) {
                        // swap with the slot that already holds the chosen color
                        PlayerInfo[] slots = bean.slots;
                        PlayerInfo currentSlot = slots[slotIndex];
                        int newLabel = selector.selected;
                        // Because the chosen seat is swapped in from the slot that held it, the
                        // seatIds stay a permutation: slot 0 with seat 2 choosing seat 3, held by
                        // slot 1, leaves slot 0 with 3 and slot 1 with 2.
                        if (newLabel != currentSlot.seatId) {
                            for (int j = 0; j < slots.length; j++) {
                                PlayerInfo candidate = slots[j];
                                if (candidate.seatId == newLabel) {
                                    slots[slotIndex] = candidate;
                                    slots[j] = currentSlot;
                                    break;
                                }
                            }
                        }
                        // Set even when the same seat is picked again, so any option tap triggers
                        // a refresh and broadcast; if no slot holds the chosen seat, refreshViews
                        // puts the selector back to the slot's current seatId.
                        changed = true;
                    }
                }

                if (changed) {
                    refreshViews();
                    pushState();
                }
            }
            // The list gets every touch action in state 1, not only presses, so it can follow
            // drags and releases for scrolling.
            board.handleTouch(tx, ty, event.getAction());
        }
    }

    @Override
    public final void onKey(int keyCode) {
        if (keyCode == 7) {
            banner.reset(1);
            gameSession.broadcast(MessagePool.obtain(2));
            bean.loaderA.getHandler().sendEmptyMessage(3);
            state = 2;
        }
    }

    @Override
    public final void tick() {
        int currentState = state;
        boolean needsUpdate = false;

        switch (currentState) {
        case 0: 
            GameEvents events = gameSession;
            String localName = bean.playerName;
            int localId = bean.seed;
            // Setting this screen as listener routes later peer messages to onMessage; the local
            // player is stored under id 1 with the bean's seed as its color.
            events.listener = this;
            PeerInfo localPeer = new PeerInfo();
            localPeer.id = 1;
            localPeer.name = localName;
            localPeer.color = localId;
            events.peers.put(1, localPeer);
            events.open();

            MulticastNode node = bean.loaderA;
            node.initUdpSocket();
            new Thread(node).start();
            node.startThread(node);

            board.entries = sessionEntries;
            board.updateMaxScroll();

            // Done before state becomes 1, so pushState does not broadcast during start-up.
            refreshViews();
            state = 1;
            break;
        case 1: 
            // Flip is checked first and leaves state 1 at once, so any other button also pressed
            // in that tick stays armed for no further action.
            if (flipButton.paused) {
                flipButton.setPaused(false);
                resultPanel.reset(1);
                state = 4;
            } else {
                // The else-if chain handles one armed button per tick; a second armed button is
                // picked up on a later tick.
                if (rightButton.paused) {
                    rightButton.setPaused(false);
                    bean.flagA = (!bean.flagA);
                    needsUpdate = true;
                } else if (leftButton.paused) {
                    leftButton.setPaused(false);
                    bean.flagB = (!bean.flagB);
                    needsUpdate = true;
                } else if (resetButton.paused) {
                    resetButton.setPaused(false);
                    bean.flagC = (!bean.flagC);
                    needsUpdate = true;
                } else if (rotateUpButton.paused) {
                    rotateUpButton.setPaused(false);
                    // maxCount and limit move in steps of 10 and are clamped to 0 to 1000; for
                    // example 995 plus 10 gives 1000, and 5 minus 10 gives 0.
                    bean.maxCount = Math.max(0, bean.maxCount - 10);
                    needsUpdate = true;
                } else if (rotateDownButton.paused) {
                    rotateDownButton.setPaused(false);
                    bean.maxCount = Math.min(1000, bean.maxCount + 10);
                    needsUpdate = true;
                } else if (moveLeftButton.paused) {
                    moveLeftButton.setPaused(false);
                    bean.limit = Math.max(0, bean.limit - 10);
                    needsUpdate = true;
                } else if (moveRightButton.paused) {
                    moveRightButton.setPaused(false);
                    bean.limit = Math.min(1000, bean.limit + 10);
                    needsUpdate = true;
                } else if (rotateSpinButton.paused) {
                    rotateSpinButton.setPaused(false);
                    // dealerBase and roundWind cycle through 0, 1, 2, 3 and wrap back to 0 after 3.
                    bean.dealerBase = (bean.dealerBase + 1 < 4 ? bean.dealerBase + 1 : 0);
                    needsUpdate = true;
                } else if (shuffleButton.paused) {
                    shuffleButton.setPaused(false);
                    bean.roundWind = (bean.roundWind + 1 < 4 ? bean.roundWind + 1 : 0);
                    needsUpdate = true;
                } else if (reshuffleButton.paused) {
                    // Open selectors are closed first so none keeps showing options for a seat
                    // that is about to change.
                    reshuffleButton.setPaused(false);

                    for (ScoreSprite selector : (Collection<ScoreSprite>) cells.values())
                        selector.open = false;
                    // Swapping pairs of a four-entry array keeps it a permutation of 0 to 3, so
                    // each slot ends with a different seatId; slots must hold no more than four
                    // entries to index it.
                    int[] assignments = {0, 1, 2, 3};
                    Random rand = new Random();
                    for (int i = 0; i < assignments.length; i++) {
                        int j = rand.nextInt(assignments.length);
                        int temp = assignments[i];
                        assignments[i] = assignments[j];
                        assignments[j] = temp;
                    }
                    // Reshuffling also clears each slot's wins and points and resets dealerBase,
                    // roundWind and dealerStreak, so every derived score in refreshViews becomes zero.
                    PlayerInfo[] slots = bean.slots;
                    for (int i = 0; i < slots.length; i++) {
                        slots[i].seatId = assignments[i];
                        slots[i].wins = 0;
                        slots[i].points = 0;
                    }
                    bean.dealerBase = 0;
                    bean.roundWind = 0;
                    bean.dealerStreak = 0;
                    needsUpdate = true;
                }
            }
            if (needsUpdate) {
                refreshViews();
                pushState();
            }
            break;
        case 2: 
            // With waitTicks starting at 0, five ticks raise it to 5 and the sixth starts the
            // result panel and moves to state 3.
            if (this.waitTicks < 5) {
                this.waitTicks += 1;
            } else {
                resultPanel.reset(1);
                state = 3;
            }
            break;
        case 3: 
            // Waits until the panel's animation reaches mode 2, then stops the node, closes the
            // session and hands control back by setting bean.state to 2.
            if (resultPanel.mode == 2) {
                bean.loaderA.stop();
                gameSession.close();
                bean.state = 2;
            }
            break;
        case 4: 
            if (resultPanel.mode == 2) {
                // The flip path ends the same way but sets bean.state to 6 without stopping the
                // node or closing the session.
                bean.state = 6;
            }
            break;
        }
    }

    public final void pushState() {
        // Broadcasts only in state 1, so peer joins during start-up or after leaving send nothing.
        if (state != 1) return;

        // Packs the whole shared setup into message 3: the three flags, both clamped counters,
        // dealerBase, dealerStreak and roundWind, plus the slot array and peer map, which are
        // given as they are without copying here.
        ProtocolMessage msg = MessagePool.obtain(3);
        GameBean bean = this.bean;
        // flagB goes into firstFlag and flagA into secondFlag; peers read them in that order.
        msg.firstFlag = bean.flagB;
        msg.secondFlag = bean.flagA;
        msg.lastFlag = bean.flagC;
        msg.minSize = bean.maxCount;
        msg.maxSize = bean.limit;
        msg.interval = bean.dealerBase;
        msg.timeout = bean.dealerStreak;
        msg.retries = bean.roundWind;
        msg.entries = bean.slots;
        msg.entryMap = gameSession.peers;
        gameSession.broadcast(msg);
    }

    public final void refreshViews() {
        // Derives every visible value from the bean, so calling it after any change keeps the
        // icons, scores, slot texts and selectors in step with the shared data.
        GameBean bean = this.bean;
        // Each flag picks frame 1 when true and frame 2 when false for its icon.
        if (bean.flagB) {
            soundIcon.reset(1);
        } else {
            soundIcon.reset(2);
        }

        if (bean.flagA) {
            musicIcon.reset(1);
        } else {
            musicIcon.reset(2);
        }

        if (bean.flagC) {
            gridIcon.reset(1);
        } else {
            gridIcon.reset(2);
        }

        int maxCount = bean.maxCount;
        int limit = bean.limit;
        scoreIcon.setValue(maxCount);
        levelIcon.setValue(limit);

        // dealerBase and roundWind are used directly as frame indices, which stays valid because
        // tick keeps both in 0 to 3.
        timerIcon.frame = bean.dealerBase;
        moveIcon.frame = bean.roundWind;

        PlayerInfo[] slots = bean.slots;
        // bean.slots must have at most four entries, one per text sprite, since sessionSlots.get
        // returns null for any other index; the selectors also read slots 0 to 3.
        for (int i = 0; i < slots.length; i++) {
            PlayerInfo entry = slots[i];
            // Score is wins times maxCount plus points times limit; for example wins 2, points 3,
            // maxCount 50 and limit 20 give 2*50 + 3*20 = 160.
            entry.score = (entry.wins * maxCount + entry.points * limit);
            TextSprite text = (TextSprite)sessionSlots.get(i);
            text.text = slots[i].describe();
        }

        for (Map.Entry entry : (Set<Map.Entry>) cells.entrySet()) {
            int slotIndex = ((Integer)entry.getKey()).intValue();
            ScoreSprite selector = (ScoreSprite)entry.getValue();
            // Selectors are overwritten from seatId here, so the slot array, not the selector,
            // decides which seat is shown.
            selector.selected = slots[slotIndex].seatId;
        }

        TextSprite label = scoreLabel;
        // dealerStreak is shown as plain decimal text.
        label.text = (bean.dealerStreak + "");
    }

    @Override
    public final void draw(Canvas canvas) {
        background.draw(canvas);
        board.draw(canvas);
        leftButton.drawByState(canvas);
        rightButton.drawByState(canvas);
        flipButton.drawByState(canvas);
        soundIcon.draw(canvas);
        musicIcon.draw(canvas);
        vibrateIcon.draw(canvas);
        modeIcon.draw(canvas);
        scoreIcon.draw(canvas);
        levelIcon.draw(canvas);
        rotateUpButton.drawByState(canvas);
        rotateDownButton.drawByState(canvas);
        moveLeftButton.drawByState(canvas);
        moveRightButton.drawByState(canvas);
        rotateSpinButton.drawByState(canvas);
        shuffleButton.drawByState(canvas);
        timerIcon.draw(canvas);
        scoreLabel.draw(canvas);
        moveIcon.draw(canvas);
        reshuffleButton.drawByState(canvas);
        resetButton.drawByState(canvas);
        gridIcon.draw(canvas);

        for (TextSprite text : (Collection<TextSprite>) sessionSlots.values())
            text.draw(canvas);
        for (ScoreSprite selector : (Collection<ScoreSprite>) cells.values())
            selector.draw(canvas);

        banner.draw(canvas);
        resultPanel.draw(canvas);
    }

    @Override
    public final void update(long deltaMs) {
        banner.update();
        resultPanel.update(deltaMs);
    }

    /**
     * Only stores the bean through the superclass; sprites and maps are created later by reset.
     */
    public PuzzleScreen(GameBean _bean) {
    	super(_bean);
    }
}
