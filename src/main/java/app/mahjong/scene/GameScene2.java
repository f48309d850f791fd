/*
 * Lobby scene that lists peers from multicast messages and lets the player join one, start a game
 * or leave. On its first tick it registers itself as the MulticastNode worker's target and starts
 * it. onMessage keeps bean.sortedCache and the on-screen list up to date. onTouch sets button
 * flags, which later ticks turn into handler messages. The paused flag picks which map the list
 * shows: the shared cache or a fresh map of its own. Every exit runs the fade first, then stops
 * the worker and changes bean.state.
 */
package app.mahjong.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.config.Config;
import app.game.GameEntity;
import app.game.ScaledPaint;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.NumberView;
import app.game.sprite.ScrollList;
import app.game.sprite.StateIcon;
import app.multicast.MulticastNode;
import app.multicast.PeerInfo;
import app.multicast.ProtocolMessage;
import app.util.MessagePool;
import com.game.core.GameBean;
import scene.MessageListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScene2 extends GameEntity implements MessageListener {
    /**
     * True while the list shows bean.sortedCache, which the quit branch in tick sets. False after
     * the load branch gives the list its own empty map.
     */
    public boolean paused;
    public FadeOverlay animator;
    public EffectSprite startButton;
    public EffectSprite pauseButton;
    public NumberView hud;
    public ScaledPaint paint;
    public EffectSprite menuButton;
    public EffectSprite optionButton;
    public StateIcon label;
    public EffectSprite quitButton;
    public EffectSprite loadButton;
    public EffectSprite saveButton;
    public IconSprite background;
    public ScrollList boardView;
    /**
     * Shared through the bean as bean.loaderB rather than created here. It is started in tick
     * state 0 and stopped on every exit path.
     */
    public MulticastNode worker;

    public GameScene2(GameBean bean) {
        super(bean);
    }

    @Override
    public final void reset() {
        // Builds every sprite anew, placing each one with offsets and hit bounds from Config.
        hud = new NumberView(bean);
        hud.label = bean.playerName;
        hud.setOffset(Config.lobbyNameOffset);
        hud.reset(2);

        menuButton = new EffectSprite(bean);
        // menuButton draws with this ScaledPaint seeded from bean.seed, and onKey(9) later
        // re-colours the same paint object.
        paint = new ScaledPaint(bean.seed);
        menuButton.scaledPaint = paint;
        menuButton.setOffset(Config.lobbyMenuOffset);
        menuButton.setHitBounds(Config.lobbyMenuBounds);
        menuButton.reset(4);

        pauseButton = new EffectSprite(bean);
        pauseButton.setOffset(Config.lobbyPauseOffset);
        pauseButton.setHitBounds(Config.lobbyPauseBounds);
        pauseButton.reset(3);

        startButton = new EffectSprite(bean);
        startButton.setOffset(Config.lobbyStartOffset);
        startButton.setHitBounds(Config.lobbyStartBounds);
        startButton.reset(5);

        optionButton = new EffectSprite(bean);
        optionButton.setOffset(Config.lobbyOptionOffset);
        optionButton.setHitBounds(Config.lobbyOptionBounds);
        optionButton.reset(24);

        saveButton = new EffectSprite(bean);
        saveButton.setOffset(Config.lobbySaveOffset);
        saveButton.setHitBounds(Config.lobbySaveBounds);
        saveButton.reset(6);

        loadButton = new EffectSprite(bean);
        loadButton.setOffset(Config.lobbyLoadOffset);
        loadButton.setHitBounds(Config.lobbyLoadBounds);
        loadButton.reset(7);

        quitButton = new EffectSprite(bean);
        quitButton.setOffset(Config.lobbyQuitOffset);
        quitButton.setHitBounds(Config.lobbyQuitBounds);
        quitButton.reset(8);

        label = new StateIcon(bean);
        label.setOffset(Config.lobbyLabelOffset);

        background = new IconSprite(bean);
        animator = new FadeOverlay(bean, 1);
        animator.reset(3);
        boardView = new ScrollList(bean);
        boardView.layout(100, Config.lobbyBoardLayout);
        boardView.reset(1);
        worker = bean.loaderB;
    }

    /**
     * Code 7 announces a peer at address str. The peer is always recorded in the cache, and also
     * in the list while the list has its own map. Code 9 removes that address from the list, but
     * only while paused is false; the cache keeps it.
     */
    public final void onMessage(ProtocolMessage protocolMessage,
                           String str) {
        int code = protocolMessage.sequence;
        if (code == 7) {
            PeerInfo tempNew;
            PeerInfo info = new PeerInfo();
            info.address = str;
            info.name = protocolMessage.name;
            info.color = protocolMessage.mode;
            GameBean bean = this.bean;
            String name = info.address;
            // Removes the first cache entry with the same address, so a peer that announces again
            // replaces its old entry instead of being added twice.
            Iterator<Map.Entry<Integer, PeerInfo>> it = bean.sortedCache.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Map.Entry<Integer, PeerInfo> temp = it.next();
                    tempNew = temp.getValue();
                    Integer key = temp.getKey();
                    if (name.equals(tempNew.address)) {
                        bean.sortedCache.remove(key);
                        break;
                    }
                } else {
                    break;
                }
            }

            // first free key counting down from 0
            ConcurrentSkipListMap tempMap = bean.sortedCache;
            // tempInt only counts down, so the test tempInt <= 0 always holds and the loop stops
            // at the first unused key. With keys 0 and -1 taken, the peer gets -2. A key freed by
            // the removal above can be reused.
            int tempInt = 0;
            while (true) {
                if (tempInt <= 0 && tempMap.get(tempInt) == null) {
                    info.id = tempInt;
                    bean.sortedCache.put(tempInt, info);
                    break;
                } else {
                    tempInt--;
                }
            }

            // The cache already holds the new peer, so pointing the list at it again and calling
            // updateMaxScroll is all that is needed.
            if (paused) {
                ScrollList listView = this.boardView;
                listView.entries = bean.sortedCache;
                listView.updateMaxScroll();
            } else {
                ScrollList listView2 = this.boardView;
                int tempInt2 = 0;
                // Looks the peer up in the list's own map by address. With no match, idx is -1,
                // and a new PeerInfo is filled in and stored under a key from MessagePool.nextKey.
                // Otherwise the existing entry is updated under its own key.
                int idx = listView2.indexOfName(str);
                PeerInfo tempPeer = (PeerInfo) listView2.entries.get(idx);
                if (tempPeer == null) {
                    tempPeer = new PeerInfo();
                }
                tempPeer.color = protocolMessage.mode;
                tempPeer.name = protocolMessage.name;
                tempPeer.address = str;
                if (idx == -1) {
                    tempInt2 = MessagePool.nextKey(listView2.entries);
                } else {
                    tempInt2 = idx;
                }
                listView2.entries.put(tempInt2, tempPeer);
                listView2.updateMaxScroll();
            }
        } else if (code == 9 &&
                !paused) {
            // updateMaxScroll runs even when no entry matched the address.
            String tempStr2 = str;
            ScrollList listView3 = this.boardView;
            int idx = listView3.indexOfName(tempStr2);
            if (idx != -1) {
                listView3.entries.remove(idx);
            }
            listView3.updateMaxScroll();
        }
    }

    @Override
    public final void pause() {
        // Ignored while a fade is already running. Otherwise it starts the fade and enters state
        // 2, where tick waits for the fade to end, stops the worker and sets bean.state to 2.
        if (this.animator.mode == 0) {
            this.animator.reset(1);
            this.state = 2;
        }
    }

    @Override
    public final void onTouch(float X, float Y, MotionEvent event) {
        int screenX = (int) X;
        int screenY = (int) Y;
        // Only in state 1. Button hits set a flag only on ACTION_DOWN when no fade is running, and
        // the first match wins; tick acts on the flag later. startButton also starts the fade.
        if (this.state == 1) {
            boolean consumed = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN && this.animator.mode == 0) {
                if (this.pauseButton.isHit(screenX, screenY)) {
                    this.pauseButton.setPaused(true);
                } else if (this.menuButton.isHit(screenX, screenY)) {
                    this.menuButton.setPaused(true);
                } else if (this.startButton.isHit(screenX, screenY)) {
                    this.animator.reset(1);
                    this.startButton.setPaused(true);
                } else if (this.optionButton.isHit(screenX, screenY)) {
                    this.optionButton.setPaused(true);
                } else if (this.saveButton.isHit(screenX, screenY)) {
                    this.saveButton.setPaused(true);
                } else if (this.loadButton.isHit(screenX, screenY)) {
                    this.loadButton.setPaused(true);
                    // A loadButton hit keeps this touch away from the list. Hits on the other
                    // buttons still pass on to the list.
                    consumed = true;
                } else if (!this.paused && this.quitButton.isHit(screenX, screenY)) {
                    this.quitButton.setPaused(true);
                }
            }
            if (!consumed) {
                // The list sees every action, not just ACTION_DOWN, and in state 1 it gets them
                // even while a fade runs.
                PeerInfo clicked = this.boardView.handleTouch(screenX, screenY, event.getAction());
                // Tapping a list entry stores its address in bean.hostAddress and fades out.
                // State 3 then moves the bean to state 5.
                if (clicked != null) {
                    this.animator.reset(1);
                    this.bean.hostAddress = clicked.address;
                    this.state = 3;
                }
            }
        }
    }

    @Override
    public final void onKey(int keyCode) {
        GameBean bean = this.bean;
        if (keyCode == 9) {
            this.paint.setColor(bean.seed);
        } else if (keyCode == 6) {
            this.hud.label = bean.playerName;
        }
    }

    @Override
    public final void tick() {
        GameBean bean;
        // First tick only: sets this scene as the worker's target, opens its UDP socket, runs it
        // on a new thread, and then also calls startThread on it.
        if (this.state == 0) {
            MulticastNode node = this.worker;
            node.target = this;
            node.initUdpSocket();
            new Thread(node).start();

            node.startThread(node);
            this.state = 1;
        } else {
            bean = this.bean;
            if (this.state == 1) {
                // At most one of these flags is handled per tick, in this order. Each flag is
                // cleared after its message is sent, so a flag set while another is pending waits
                // for a later tick.
                if (this.pauseButton.paused) {
                    bean.handler.sendEmptyMessage(6);
                    this.pauseButton.setPaused(false);
                } else if (this.menuButton.paused) {
                    bean.handler.sendEmptyMessage(9);
                    this.menuButton.setPaused(false);
                } else if (this.optionButton.paused) {
                    bean.handler.sendEmptyMessage(13);
                    this.optionButton.setPaused(false);
                } else if (this.saveButton.paused) {
                    bean.handler.sendEmptyMessage(10);
                    this.saveButton.setPaused(false);
                } else if (this.loadButton.paused) {
                    // Leaving the cache view puts quitButton back to 8 and label to 0, undoing the
                    // 0 and 4 that the quit branch set, and clears paused.
                    if (this.paused) {
                        this.quitButton.reset(8);
                        this.label.reset(0);
                        this.paused = false;
                    }
                    ScrollList listView = this.boardView;
                    // A new empty map replaces the list and maxScroll is zeroed, then message 1
                    // goes to the worker's handler.
                    listView.entries = new ConcurrentSkipListMap<>();
                    listView.maxScroll = 0;
                    this.worker.getHandler().sendEmptyMessage(1);
                    this.loadButton.setPaused(false);
                } else if (this.quitButton.paused) {
                    ScrollList listView2 = this.boardView;
                    // This is the same map object as the cache, so onMessage's changes to the
                    // cache show up in the list directly.
                    listView2.entries = bean.sortedCache;
                    listView2.updateMaxScroll();
                    this.paused = true;
                    this.quitButton.reset(0);
                    this.label.reset(4);
                    this.quitButton.setPaused(false);
                }
                // Checked outside the chain above, so it can fire on the same tick as another
                // flag. It needs both the start flag and a finished fade (mode 2). It then sends
                // message 5, stops the worker and sets bean.state to 4.
                if (this.animator.mode == 2 && this.startButton.paused) {
                    this.bean.handler.sendEmptyMessage(5);
                    this.worker.stop();
                    this.bean.state = 4;
                    this.startButton.setPaused(false);
                }
            } else if (this.state == 2) {
                // Entered from pause().
                if (this.animator.mode == 2) {
                    this.worker.stop();
                    bean.state = 2;
                }
            } else if (this.state == 3 && this.animator.mode == 2) {
                this.worker.stop();
                this.bean.state = 5;
                this.bean.handler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Painted back to front. The list covers the earlier buttons but sits under loadButton,
        // quitButton and label. The fade overlay comes last so it covers everything.
        this.background.draw(canvas);
        this.menuButton.drawByState(canvas);
        this.pauseButton.drawByState(canvas);
        this.hud.draw(canvas);
        this.startButton.drawByState(canvas);
        this.optionButton.drawByState(canvas);
        this.saveButton.drawByState(canvas);
        this.boardView.draw(canvas);
        this.loadButton.drawByState(canvas);
        this.quitButton.drawByState(canvas);
        this.label.draw(canvas);
        this.animator.draw(canvas);
    }

    @Override
    public final void update(long dT) {
        // Only the fade advances with time. Buttons and the list change only through touches,
        // ticks and messages.
        this.animator.update(dT);
    }
}
