/*
 * Hosts a four-seat tile game. tick walks a numbered state machine through setup, dealing,
 * flowers, draws, discards, claims, kongs and scoring. onTouch feeds in the local seat's choices,
 * and onMessage applies a remote seat's choice only when it matches the options state2 currently
 * offers. The build and refresh methods turn state2 into the sprite maps that draw paints. After
 * each transition sendTileEvents sends every peer a view rotated so that peer's own seat is index
 * 0, and dispatchAction sends that view to one peer. reset must run before the first tick, and
 * tick and onMessage are synchronized on the scene.
 */
package app.mahjong.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.config.Config;
import app.game.GameEntity;
import app.game.ScaledPaint;
import app.game.SpriteRenderer;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.MenuSprite;
import app.game.sprite.NumberSprite;
import app.game.sprite.NumberView;
import app.game.sprite.OrbitRing;
import app.game.sprite.RandomSprite;
import app.game.sprite.ResultPanel;
import app.game.sprite.StateIcon;
import app.game.sprite.TextSprite;
import app.game.sprite.ToggleButton;
import app.multicast.GameEvents;
import app.multicast.GameListener;
import app.multicast.PeerInfo;
import app.multicast.ProtocolMessage;
import app.util.MessagePool;
import com.game.core.GameBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The table scene runs each round as a state machine in tick, handles the local
 * player's touches, and sends every peer a seat-rotated view. Seat index 0 is always the local
 * player, the peer with id 1.
 */
public final class MahjongScene extends GameEntity implements GameListener
{
    public IconSprite background;
    /**
     * Shows the turn seat's drawn tile through setTileFace. In state 6 its mode 1 lets the local
     * player drag it, and doWin reuses it for a self-drawn winning tile.
     */
    public NumberSprite cursor;
    /**
     * Marks the latest discard or kong tile at the acting seat's LAST_DISCARD_RECTS entry. It is
     * reset to 0 once the tile goes to a pile or a meld.
     */
    public NumberSprite pointer;
    /**
     * Follows the finger during a drag in state 6. When it is released over discardButton, its
     * digitIndex is the tile passed to onTileDiscarded.
     */
    public NumberSprite dragTile;
    /**
     * Row of option codes for the local seat, and hitTest returns the code touched. In state 6, 15
     * wins and 16 kongs. In state 13, 15, 16, 18, 19 and 17 submit win, kong, chow, pong and pass.
     * In state 12, 20 declares and 22 declines.
     */
    public MenuSprite choicePanel;
    /**
     * Never drawn; only its hit bounds are used, as the drop area that turns a drag into a
     * discard.
     */
    public SpriteRenderer discardButton;
    /**
     * Sound toggle, whose mode 22 or 23 follows bean.enabled.
     */
    public EffectSprite menuButton;
    public OrbitRing hintPanel;
    /**
     * Shows the wall count, and during states 2 and 3 the numbers from the deal and wall step
     * tables.
     */
    public NumberView messageText;
    /**
     * Round wind icon, set in state 0 from state2.roundWind.
     */
    public StateIcon turnIcon;
    /**
     * Dealer marker, placed at the dealer's DEALER_ICON_RECTS entry in state 0.
     */
    public StateIcon boardPanel;
    /**
     * Dealer streak number beside the dealer marker, hidden while the streak is 0.
     */
    public NumberView infoPanel;
    /**
     * Banner beside a seat, placed and labelled by setHintLabel and cleared when the announced
     * action completes.
     */
    public StateIcon actionButtons;
    /**
     * Button on the exhausted-wall screen (state 18) and on the result page (state 19); state 7
     * places it at OK_BUTTON_RECTS[0] and the win path at [1].
     */
    public StateIcon okButton;
    /**
     * Its mode doubles as the result page in state 19: 34 shows the scrolling panel with both
     * buttons, and 32 hides the panel and leaves this button to reopen it.
     */
    public StateIcon cancelButton;
    public StateIcon actionIcon;
    /**
     * Shown with mode 32 after a win; touching it in state 16 or 20 opens the result page.
     */
    public StateIcon chiButton;
    public StateIcon questionIcon;
    /**
     * Scrolling result panel. doWin hands it the round result and sets maxScroll, and update turns
     * the scroll position into pivot.
     */
    public ResultPanel timerBar;
    /**
     * Fade played when the scene closes; state 23 waits for its mode to reach 2.
     */
    public FadeOverlay bannerAnim;
    /**
     * Four seats in local order. x holds the seat's peer id and y is 1 for a seat played by a peer
     * and 2 for a computer seat. size is the peer's colour or -1, text is the shown name, and
     * visible marks the turn seat.
     */
    public Panel[] seats;
    /**
     * The round model; every seat index in it uses the same local order as seats.
     */
    public GameModel state2;
    public GameEvents gameEvents;
    /**
     * This is the same map as gameEvents.peers, assigned in reset.
     */
    public ConcurrentSkipListMap players;
    /**
     * Next row of the deal step table that state 2 shows.
     */
    public int drawIndex;
    /**
     * Next entry of the wall step table that state 3 shows.
     */
    public int sortIndex;

    /**
     * Frame counters for the fixed delays in tick. The step that enters each state resets its
     * counter to 0.
     */
    public int waitTicks;
    /**
     * 1 while a tile is being dragged in state 6, otherwise 0; a press starts a new drag only at
     * 0.
     */
    public int dragging;
    /**
     * Shared by both flower states, 5 and 17; whichever of them is entered resets it first.
     */
    public int delayK;
    public int delayN;
    public int delayO;
    public int delayP;
    public int delayQ;
    public int delayR;
    /**
     * State 13 waits for this to reach 6, one frame more than the other delays, before resolving
     * claims.
     */
    public int delayS;
    public int delayW;

    /**
     * Frames of dice animation that state 1 waits before shuffling.
     */
    public int delayH;
    /**
     * Lets state 0 read the bean's round settings only in the first round; later rounds keep the
     * values state2 already holds.
     */
    public boolean firstFrame = true;

    /**
     * Three dice sprites keyed 0 to 2, matched to state2.dice by key in state 0.
     */
    public ConcurrentSkipListMap counters;
    /**
     * Seat wind icons keyed by seat index, set from state2.seatWinds in state 0.
     */
    public ConcurrentSkipListMap windTiles;
    /**
     * Ready markers keyed by seat index 0 to 3; refreshWindIcons reads readyDeclared with the same
     * key.
     */
    public ConcurrentSkipListMap scoreBoards;
    /**
     * Four player labels keyed by seat index, filled by refreshTileImages from state2.playerInfos.
     */
    public ConcurrentSkipListMap menuItems;
    /**
     * Panels for the three other players; key k shows seat k + 1.
     */
    public ConcurrentSkipListMap playerPanels;
    /**
     * Seat index to a map of hand position to tile sprite, replaced whole by buildTileLayout.
     */
    public ConcurrentSkipListMap handTiles;
    /**
     * Seat index to a map of meld sprites whose keys follow the running slot count that
     * updateTileNumbers relies on.
     */
    public ConcurrentSkipListMap meldTiles;
    public ConcurrentSkipListMap flowerTiles;
    public ConcurrentSkipListMap discardTiles;

    public MahjongScene(GameBean bean) { super(bean); }

    @Override
    public final void onConnectionFailed() { }

    /**
     * Paints back to front in a fixed order. Piles and panels come first, then hands and melds,
     * labels and dice. The choice panel, drawn, dragged and pointer tiles, buttons and result
     * panel follow, with the fade last, so each later sprite covers the earlier ones.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        background.draw(canvas);
        Iterator icon;
        for (icon = flowerTiles.values().iterator(); icon.hasNext(); )
        {
            ConcurrentSkipListMap map = (ConcurrentSkipListMap) icon.next();
            for (Iterator iterator = map.values().iterator(); iterator.hasNext(); )
            {
                NumberSprite multiStateEfNumber = (NumberSprite) iterator.next();
                multiStateEfNumber.draw(canvas);
            }
        }
        for (icon = discardTiles.values().iterator(); icon.hasNext(); )
        {
            ConcurrentSkipListMap map = (ConcurrentSkipListMap) icon.next();
            for (Iterator iterator = map.values().iterator(); iterator.hasNext(); )
            {
                NumberSprite multiStateEfNumber = (NumberSprite) iterator.next();
                multiStateEfNumber.draw(canvas);
            }
        }
        for (icon = playerPanels.values().iterator(); icon.hasNext(); )
        {
            ToggleButton multiStateEfNumber = (ToggleButton) icon.next();
            multiStateEfNumber.draw(canvas);
        }
        for (icon = windTiles.values().iterator(); icon.hasNext(); )
        {
            StateIcon stateEfNumber = (StateIcon) icon.next();
            stateEfNumber.draw(canvas);
        }
        for (icon = scoreBoards.values().iterator(); icon.hasNext(); )
        {
            StateIcon stateEfNumber = (StateIcon) icon.next();
            stateEfNumber.draw(canvas);
        }
        boardPanel.draw(canvas);
        menuButton.drawByState(canvas);
        infoPanel.draw(canvas);
        for (icon = handTiles.values().iterator(); icon.hasNext(); )
        {
            ConcurrentSkipListMap map = (ConcurrentSkipListMap) icon.next();
            for (Iterator iterator = map.values().iterator(); iterator.hasNext(); )
            {
                NumberSprite multiStateEfNumber = (NumberSprite) iterator.next();
                multiStateEfNumber.draw(canvas);
            }
        }
        for (icon = meldTiles.values().iterator(); icon.hasNext(); )
        {
            ConcurrentSkipListMap map = (ConcurrentSkipListMap) icon.next();
            for (Iterator iterator = map.values().iterator(); iterator.hasNext(); )
            {
                NumberSprite multiStateEfNumber = (NumberSprite) iterator.next();
                multiStateEfNumber.draw(canvas);
            }
        }
        for (icon = menuItems.values().iterator(); icon.hasNext(); )
        {
            TextSprite menuEfNumber = (TextSprite) icon.next();
            menuEfNumber.draw(canvas);
        }
        turnIcon.draw(canvas);
        questionIcon.draw(canvas);
        messageText.draw(canvas);
        for (icon = counters.values().iterator(); icon.hasNext(); )
        {
            RandomSprite numberEfNumber = (RandomSprite) icon.next();
            numberEfNumber.draw(canvas);
        }
        choicePanel.draw(canvas);
        cursor.draw(canvas);
        actionIcon.draw(canvas);
        // The dragged tile comes after the hands, so it stays visible over the spot it was lifted
        // from.
        dragTile.draw(canvas);
        pointer.draw(canvas);
        actionButtons.draw(canvas);
        chiButton.draw(canvas);
        okButton.draw(canvas);
        cancelButton.draw(canvas);
        timerBar.drawPanel(canvas);
        hintPanel.draw(canvas);
        bannerAnim.draw(canvas);
    }

    /** The three other seats, in turn order after the given one */
    public final Panel[] getOtherSeats(int index)
    {
        // Turn order is the index plus one, wrapping after 3: index 2 returns seats 3, 0 and 1.
        Panel[] others = new Panel[3];
        // -1 is what findSeat returns for a peer without a seat; it gets seats 1 to 3, the same as
        // seat 0 would.
        if (index == -1)
        {
            for (int i = 0; i < 3; ++i) others[i] = seats[i + 1];
            return others;
        }
        for (int i = 0; i < 3; ++i)
        {
            ++index;
            if (index >= seats.length) index = 0;
            others[i] = seats[index];
        }
        return others;
    }

    /**
     * Rebuilds the choice panel for the current claims. Only seats with y == 1 are handled here. A
     * ready seat answers automatically, with a win if its claim has one and otherwise a pass. Seat
     * 0 gets the panel when it has options, and other seats answer by message.
     */
    public final void prepareChoices()
    {
        // A new MenuSprite replaces the previous panel, so options left from an earlier decision
        // never carry over.
        choicePanel = new MenuSprite(bean);
        Card[] growthEfImages = state2.claims;
        for (int i = 0; i < growthEfImages.length; ++i)
        {
            Card claim = growthEfImages[i];
            // Computer seats (y == 2) get nothing here.
            if (seats[claim.seat].y == 1)
            {
                if (state2.readyDeclared[claim.seat])
                {
                    // submitClaim(5) is a win and 0 a pass, the same claim types onMessage applies
                    // in state 13. A ready seat is never asked about pong, kong or chow.
                    if (claim.offersWin()) state2.submitClaim(5, claim.seat);
                    else state2.submitClaim(0, claim.seat);
                }
                else
                {
                    // Claim state 4 marks a seat that has options. Remote seats learn theirs from
                    // the sendTileEvents(6) that follows checkClaims or startKong.
                    if (claim.seat == 0 && claim.state == 4)
                    {
                        // pickedRaw keeps the chow triples in chowOptions order, so the panel's
                        // selected index picks the triple that onTouch submits for code 18.
                        choicePanel.pickedRaw = state2.chowOptions;
                        choicePanel.buildRow(claim.options);
                        choicePanel.reset(1);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the flower sprites (flowerTiles) per seat. FLOWER_LAYOUTS rows are [x, y, dx, dy,
     * tick, state], and flower j sits at x + dx·j, y + dy·j.
     */
    public final void buildFlowerTiles(Vector[] flowers)
    {
        // The new maps are filled first and assigned at the end, so flowerTiles keeps the old
        // sprites until the whole set is ready. Example: with x 100 and dx 30, flower 2 of that
        // seat sits at 100 + 30·2 = 160.
        ConcurrentSkipListMap map = new ConcurrentSkipListMap();
        for (int i = 0; i < flowers.length; ++i)
        {
            ConcurrentSkipListMap innerMap = new ConcurrentSkipListMap();
            for (int j = 0; j < flowers[i].size(); ++j)
            {
                NumberSprite multiStateEfNumber = new NumberSprite(bean);
                multiStateEfNumber.digitIndex = (Integer) flowers[i].get(j);
                multiStateEfNumber.offsetX = Config.FLOWER_LAYOUTS[i][0] + Config.FLOWER_LAYOUTS[i][2] * j;
                multiStateEfNumber.offsetY = Config.FLOWER_LAYOUTS[i][1] + Config.FLOWER_LAYOUTS[i][3] * j;
                multiStateEfNumber.tick = Config.FLOWER_LAYOUTS[i][4];
                multiStateEfNumber.reset(Config.FLOWER_LAYOUTS[i][5]);
                innerMap.put(j, multiStateEfNumber);
            }
            map.put(i, innerMap);
        }
        flowerTiles = map;
    }

    /**
     * Rebuilds hand sprites into handTiles and meld sprites into meldTiles for every seat. A
     * state of −1 shows the whole hand. Any other value shows only that many leading tiles, as the
     * deal animation does, and must not exceed any hand's size.
     */
    public final void buildTileLayout(Vector[] wangEfImage, Vector[] tip, int state)
    {
        // wangEfImage holds each seat's hand and tip its melds, as every caller passes
        // state2.hands and state2.melds. Melds are laid out first, and the hand continues from
        // where the last meld ends.
        ConcurrentSkipListMap handMap = new ConcurrentSkipListMap();
        ConcurrentSkipListMap meldMap = new ConcurrentSkipListMap();
        for (int i = 0; i < wangEfImage.length; ++i)
        {
            ConcurrentSkipListMap handInner = new ConcurrentSkipListMap();
            ConcurrentSkipListMap meldInner = new ConcurrentSkipListMap();

            // meldX and meldY walk along the seat's row; each meld advances them by three tile
            // steps, even one that shows four sprites.
            int meldX = Config.HAND_LAYOUTS[i][0];
            int meldY = Config.HAND_LAYOUTS[i][1];

            for (int j = 0; j < tip[i].size(); ++j)
            {
                Card card = (Card) tip[i].get(j);

                int[] showSlots = card.slots;
                // A state-1 meld that is not declared is shown as four hidden tiles (-1). Only
                // seat 0, the local player, also sees its tile in the fourth slot.
                if (card.state == 1 && !card.declared)
                {
                    showSlots = new int[4];
                    for (int t = 0; t < 4; ++t) showSlots[t] = -1;
                    if (i == 0) showSlots[3] = card.value;
                }

                for (int k = 0; k < showSlots.length; ++k)
                {
                    NumberSprite multiStateEfNumber = new NumberSprite(bean);
                    multiStateEfNumber.digitIndex = showSlots[k];
                    multiStateEfNumber.tick = Config.HAND_LAYOUTS[i][4];
                    // -1 sprites take the hidden mode MELD_LAYOUTS[i][3], and visible tiles take
                    // MELD_LAYOUTS[i][2].
                    multiStateEfNumber.reset((showSlots[k] == -1) ? Config.MELD_LAYOUTS[i][3] : Config.MELD_LAYOUTS[i][2]);
                    // The fourth slot sits one step in from the meld's start, without the
                    // MELD_LAYOUTS offset. Example: with meldX 50, step 40 and offset 0, slots 0
                    // to 2 sit at 50, 90 and 130, and slot 3 sits back at 90.
                    if (k > 2)
                    {
                        multiStateEfNumber.offsetX = meldX + Config.HAND_LAYOUTS[i][2];
                        multiStateEfNumber.offsetY = meldY + Config.HAND_LAYOUTS[i][3];
                    }
                    else
                    {
                        multiStateEfNumber.offsetX = meldX + Config.HAND_LAYOUTS[i][2] * k + Config.MELD_LAYOUTS[i][0];
                        multiStateEfNumber.offsetY = meldY + Config.HAND_LAYOUTS[i][3] * k + Config.MELD_LAYOUTS[i][1];
                    }
                    // updateTileNumbers finds the fourth sprite of a state-1 meld at key z - 1,
                    // counting four slots for a state-1 meld and three for any other. The keys
                    // here must follow that running count from 0.
                    meldInner.put(MessagePool.nextKey(meldInner), multiStateEfNumber);
                }
                meldX += Config.HAND_LAYOUTS[i][2] * 3;
                meldY += Config.HAND_LAYOUTS[i][3] * 3;
            }

            // During the deal animation, state is the count from DEAL_STEPS, so only that many
            // leading tiles of each hand appear.
            int displayCount = (state == -1) ? wangEfImage[i].size() : state;
            for (int k = 0; k < displayCount; ++k)
            {
                NumberSprite multiStateEfNumber = new NumberSprite(bean);
                multiStateEfNumber.digitIndex = (Integer) wangEfImage[i].get(k);
                multiStateEfNumber.offsetX = meldX + Config.HAND_LAYOUTS[i][2] * k;
                multiStateEfNumber.offsetY = meldY + Config.HAND_LAYOUTS[i][3] * k;
                multiStateEfNumber.tick = Config.HAND_LAYOUTS[i][4];
                multiStateEfNumber.reset(Config.HAND_LAYOUTS[i][5]);
                // Only seat 0's hand gets hit bounds, since onTouch only drags tiles from
                // handTiles.get(0).
                if (i == 0) multiStateEfNumber.setHitBounds(Config.HAND_TILE_IMAGES);
                handInner.put(k, multiStateEfNumber);
            }

            handMap.put(i, handInner);
            meldMap.put(i, meldInner);
        }

        handTiles = handMap;
        meldTiles = meldMap;
    }

    public final void updateTurnOwner()
    {
        // visible marks the one seat whose turn it is; refreshScoreBoards then copies it to the
        // other players' panels.
        for (int i = 0; i < seats.length; ++i)
        {
            if (i == state2.turn)
                seats[i].visible = true;
            else
                seats[i].visible = false;
        }
        refreshScoreBoards();
    }

    /** Sync the other players' panels with their seats */
    public final void refreshScoreBoards()
    {
        Iterator iter = playerPanels.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry e = (Map.Entry) iter.next();
            int idx = (Integer) e.getKey();
            ToggleButton board = (ToggleButton) e.getValue();
            // playerPanels keys 0..2 stand for seats 1..3.
            Panel seat = seats[idx + 1];
            board.pressed = seat.visible;
            // A computer seat has size -1, so its panel gets ScaledPaint(-1).
            board.background = new ScaledPaint(seat.size);
            board.label = seat.text;
            // seat.y, 1 or 2, is used directly as the panel's mode.
            board.reset(seat.y);
        }
    }

    /** Update the markers that show who has declared ready */
    public final void refreshWindIcons()
    {
        boolean[] declared = state2.readyDeclared;
        Iterator iter = scoreBoards.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry e = (Map.Entry) iter.next();
            int idx = (Integer) e.getKey();
            StateIcon icon = (StateIcon) e.getValue();
            // Mode 21 shows the marker for a seat that has declared ready, and 0 hides it.
            icon.reset(declared[idx] ? 21 : 0);
        }
    }

    /**
     * Rebuilds the discard-pile sprites (discardTiles) per seat in rows of DISCARD_LAYOUTS[i][6],
     * which must not be 0. With 6 per row, discard 8 lands at column 2, row 1. Columns step by
     * [2],[3] and rows by [4],[5].
     */
    public final void buildDiscardTiles(Vector[] discards)
    {
        ConcurrentSkipListMap map = new ConcurrentSkipListMap();
        for (int i = 0; i < discards.length; ++i)
        {
            ConcurrentSkipListMap innerMap = new ConcurrentSkipListMap();
            for (int j = 0; j < discards[i].size(); ++j)
            {
                NumberSprite multiStateEfNumber = new NumberSprite(bean);
                multiStateEfNumber.digitIndex = (Integer) discards[i].get(j);
                int perRow = Config.DISCARD_LAYOUTS[i][6];
                int col = j % perRow;
                int row = j / perRow;
                multiStateEfNumber.offsetX = Config.DISCARD_LAYOUTS[i][0] + Config.DISCARD_LAYOUTS[i][2] * col + Config.DISCARD_LAYOUTS[i][4] * row;
                multiStateEfNumber.offsetY = Config.DISCARD_LAYOUTS[i][1] + Config.DISCARD_LAYOUTS[i][3] * col + Config.DISCARD_LAYOUTS[i][5] * row;
                // DISCARD_LAYOUTS[i][7] and [8] give every discard sprite of seat i the same tick
                // and mode.
                multiStateEfNumber.tick = Config.DISCARD_LAYOUTS[i][7];
                multiStateEfNumber.reset(Config.DISCARD_LAYOUTS[i][8]);
                innerMap.put(j, multiStateEfNumber);
            }
            map.put(i, innerMap);
        }
        discardTiles = map;
    }

    /**
     * message.sequence decides the handling. From a known peer, 2 hands its seat to the computer
     * and drops the peer, and 5 carries a choice in message.extra. A valid choice is applied and
     * returns; an invalid one, like a repeated 1, falls through to dispatchAction, so the peer
     * gets the current view again. From an unknown sender only 1 is accepted, and it registers the
     * sender.
     */
    @Override
    public final synchronized void onMessage(ProtocolMessage message, int playerId)
    {
        int transId = message.sequence;
        if (gameEvents.peers.get(playerId) != null)
        {
            if (transId == 2)
            {
                // -1 when the peer holds no seat, as for one that joined after the round began.
                int slot = findSeat(playerId);
                if (slot != -1)
                {
                    // Clearing x stops findSeat from matching the departed id, and y = 2 sends
                    // every later decision for this seat through the computer paths.
                    seats[slot].x = 0;
                    seats[slot].size = -1;
                    seats[slot].text = Config.COMPUTER_NAME;
                    seats[slot].y = 2;
                }
                // If the round was waiting for this seat's discard, the computer branch of
                // chooseDiscard now plays it. drawnTile != -2 means the turn began with a draw,
                // which is when a self-drawn win or a concealed kong may be chosen.
                if (slot == state2.turn && state == 21)
                    chooseDiscard(state2.drawnTile != -2);
                // A ready choice left open is made as a computer makes it: declare.
                else if (slot == state2.turn && state == 12) declareReady();
                gameEvents.peers.remove(playerId);
                gameEvents.connections.remove(playerId);
                gameEvents.streams.remove(playerId);
                // The panel now shows the computer name and colour -1 for that seat.
                refreshScoreBoards();
                return;
            }
            else if (transId == 5)
            {
                int slot = findSeat(playerId);
                Card card = message.extra;
                boolean validClaim = false;
                if (slot != -1)
                {
                    // Claim types as applied below: 0 discards or passes, 1 kongs, 2 chows, 3
                    // pongs, 5 wins and 6 declares ready.
                    int claimType = card.state;
                    int turn = state2.turn;
                    // State 21 waits on a remote turn seat. Only that seat may act, and
                    // containsClaim must find the matching code in actionOptions, where type 0
                    // always passes. Types 2, 3 and 6 never match here, because chooseDiscard
                    // offers only 15 and 16.
                    if (state == 21)
                    {
                        Vector claims = state2.actionOptions;
                        if (slot == turn && containsClaim(claims, claimType))
                        {
                            // slotMatch starts true for every type except 0 and 1, and of those
                            // only a win gets past containsClaim here. Example: hand [3, 3, 7]
                            // with drawnTile 12 accepts a discard of 7 or 12, but a discard of 9
                            // fails and the peer is sent the view again.
                            boolean slotMatch = (claimType != 0 && claimType != 1);
                            if (claimType == 1)
                            {
                                // A kong must name one of the tiles that chooseDiscard stored in
                                // kongOptions.
                                int kongTile = card.value;
                                for (int t = 0; t < state2.kongOptions.size(); ++t)
                                    if ((Integer) state2.kongOptions.get(t) == kongTile) { slotMatch = true; break; }
                            }
                            else if (!slotMatch)
                            {
                                int claimTile = card.value;
                                Vector drawTiles = state2.hands[turn];
                                for (int t = 0; t < drawTiles.size(); ++t)
                                    if ((Integer) drawTiles.get(t) == claimTile) { slotMatch = true; break; }
                                slotMatch = slotMatch || claimTile == state2.drawnTile;
                            }
                            validClaim = slotMatch;
                        }
                    }
                    else if (state == 12)
                    {
                        // State 12 waits on the turn seat's ready choice; here type 0 means
                        // declining, which goes on to checkClaims.
                        if (slot == turn && (claimType == 0 || claimType == 6))
                            validClaim = true;
                    }
                    else if (state == 13)
                    {
                        // State 13 accepts an answer only from a seat that has a claim record, and
                        // only for an option listed in that record.
                        Card slotCard = null;
                        for (int i = 0; i < state2.claims.length; ++i)
                            if (state2.claims[i].seat == slot) { slotCard = state2.claims[i]; break; }
                        if (slotCard != null && containsClaim(slotCard.options, claimType))
                        {
                            if (claimType == 1)
                                validClaim = true;
                            else if (claimType == 3)
                                validClaim = true;
                            else if (claimType == 2)
                            {
                                // A chow must match a triple of chowOptions element by element, so
                                // [13, 12, 14] fails against [12, 13, 14].
                                int[] slots = card.slots;
                                for (int t = 0; t < state2.chowOptions.size(); ++t)
                                    if (Arrays.equals(slots, (int[]) state2.chowOptions.get(t))) { validClaim = true; break; }
                            }
                            else if (claimType == 5)
                                validClaim = true;
                            else if (claimType == 0)
                                validClaim = true;
                        }
                    }
                }
                if (validClaim)
                {
                    int claimType = card.state;
                    if (state == 21)
                    {
                        if (claimType == 0) onTileDiscarded(card);
                        else if (claimType == 1) startKong(card.value, false);
                        else if (claimType == 5) doWin(true);
                    }
                    else if (state == 12)
                    {
                        if (claimType == 6) declareReady();
                        else checkClaims();
                    }
                    else if (state == 13)
                    {
                        // In state 13 answers are only recorded with submitClaim; tick's state 13
                        // resolves them after delayS.
                        if (claimType == 1) state2.submitClaim(1, slot);
                        else if (claimType == 3) state2.submitClaim(3, slot);
                        else if (claimType == 2) { state2.chowTiles = card.slots; state2.submitClaim(2, slot); }
                        else if (claimType == 5) state2.submitClaim(5, slot);
                        else
                        {
                            // A pass also records the discard in passedTiles[slot], as the local
                            // pass does in onTouch.
                            state2.passedTiles[slot].add(state2.discardTile);
                            state2.submitClaim(0, slot);
                        }
                    }
                    // A valid choice returns here because the action it triggers sends its own
                    // update to every peer.
                    return;
                }
            }
            else if (transId != 1) return;
        }
        else
        {
            if (transId != 1) return;
            GameEvents gameEvents_ = gameEvents;
            String name = message.name;
            // message.mode becomes the peer's colour, which state 0 copies into Panel.size.
            int energy = message.mode;
            PeerInfo peerInfo = new PeerInfo();
            peerInfo.id = playerId;
            peerInfo.name = name;
            peerInfo.color = energy;
            gameEvents_.peers.put(playerId, peerInfo);
            // Before the first round the peer is only registered; state 0 later seats the
            // registered peers and sends sendTileEvents(1). In any other state it is sent the
            // current view below.
            if (state == 0) return;
        }
        dispatchAction(playerId);
    }

    /**
     * Maps a claim type to the option code that allows it: 1 needs 16, 5 needs 15, 2 needs 18 and
     * 3 needs 19. Type 0 is always allowed, and any other type, such as 6, never is. Example:
     * containsClaim([15, 17], 5) is true and containsClaim([15, 17], 1) is false.
     */
    public static boolean containsClaim(Vector vector, int i1)
    {
        // Returning before the loop means vector is not read at all for type 0.
        if (i1 == 0) return true;
        for (int i2 = 0; i2 < vector.size(); ++i2)
        {
            int i3 = (Integer) vector.get(i2);
            if (i1 == 1 && i3 == 16) return true;
            else if (i1 == 5 && i3 == 15) return true;
            else if (i1 == 2 && i3 == 18) return true;
            else if (i1 == 3 && i3 == 19) return true;
        }
        return false;
    }

    /**
     * Looks up a seat by Panel.x and returns -1 when no seat holds the id.
     */
    public final int findSeat(int playerId)
    {
        for (int i = 0; i < seats.length; ++i)
            if (seats[i].x == playerId) return i;
        return -1;
    }

    /**
     * Sends one peer the view that sendTileEvents builds, but chooses the command from the current
     * state. A peer that joins, sends 1 again, or sends a choice that fails the checks sees the
     * prompt it would have been sent.
     */
    public final void dispatchAction(int playerId)
    {
        LevelData viewData = new LevelData();
        int slot = findSeat(playerId);
        // Every per-seat array below starts from the receiver's seat, or from seat 0 for -1, and
        // continues in turn order.
        viewData.seats = getOtherSeats(slot);
        viewData.dice = state2.dice;
        viewData.melds = getDiscardSeats(slot);
        viewData.roundWind = state2.roundWind;

        // Seat-relative dealer
        int rawWind = state2.dealer();
        // Converts the dealer to the receiver's frame by stepping back once per seat of offset,
        // wrapping below 0 to 3. Example: slot 2 and dealer 1 give 1 - 2 = -1, which wraps to 3.
        int playerWind = rawWind;
        for (int i = 0, seat = (slot == -1) ? 0 : slot; i < seat; ++i)
        {
            --playerWind;
            if (playerWind < 0) playerWind = 3;
        }
        viewData.dealer = playerWind;

        viewData.dealerStreak = state2.dealerStreak;
        // The turn, and the flower seat below, are shifted the same way as the dealer.
        int rawTurn = state2.turn;
        int playerTurn = rawTurn;
        for (int i = 0, seat = (slot == -1) ? 0 : slot; i < seat; ++i)
        {
            --playerTurn;
            if (playerTurn < 0) playerTurn = 3;
        }
        viewData.turn = playerTurn;
        viewData.drawnTile = getCurrentTile(slot);
        int seat = (slot == -1) ? 0 : slot;
        // rotatedIds[i] takes seatWinds[(seat + i) % 4]. Example: slot 1 gives [w1, w2, w3, w0].
        int[] mapIds = state2.seatWinds;
        int[] rotatedIds = new int[mapIds.length];
        for (int i = 0; i < rotatedIds.length; ++i)
        {
            rotatedIds[i] = mapIds[seat];
            ++seat;
            if (seat >= rotatedIds.length) seat = 0;
        }
        viewData.seatWinds = rotatedIds;
        int rawWallTurn = state2.flowerSeat;
        int playerWallTurn = rawWallTurn;
        for (int i = 0, seat2 = (slot == -1) ? 0 : slot; i < seat2; ++i)
        {
            --playerWallTurn;
            if (playerWallTurn < 0) playerWallTurn = 3;
        }
        viewData.flowerSeat = playerWallTurn;
        viewData.flowers = getKongLayouts(slot);
        viewData.wallCount = state2.wall.size();
        viewData.discardTile = state2.discardTile;
        viewData.discards = getWinOptions(slot);
        viewData.roundResult = state2.roundResult;
        viewData.playerNames = getTileNames(slot);
        int seat3 = (slot == -1) ? 0 : slot;
        boolean[] luckChargeds = state2.readyDeclared;
        boolean[] viewFlags = new boolean[luckChargeds.length];
        for (int i = 0; i < viewFlags.length; ++i)
        {
            viewFlags[i] = luckChargeds[seat3];
            ++seat3;
            if (seat3 >= viewFlags.length) seat3 = 0;
        }
        viewData.readyDeclared = viewFlags;
        viewData.actionOptions = state2.actionOptions;
        viewData.kongOptions = state2.kongOptions;
        viewData.chowOptions = state2.chowOptions;
        viewData.kongExposed = state2.kongExposed;
        viewData.withFlowers = state2.withFlowers;
        // Every hand is sent in full only in the result states 16, 18, 19 and 20; otherwise
        // getChowOptions hides all but the receiver's own hand.
        if (state == 16 || state == 20 || state == 18 || state == 19) viewData.hands = getPonOptions(slot);
        else viewData.hands = getChowOptions(slot);
        // State 19 is reached by a local touch that sends nothing. It gets the command that 20 or
        // 16 sent, chosen by selfDrawn: 14 after a self-drawn win, 12 otherwise.
        if (state == 16) viewData.command = 12;
        else if (state == 20) viewData.command = 14;
        else if (state == 18) viewData.command = 19;
        else if (state == 19) viewData.command = state2.selfDrawn ? 14 : 12;
        else if (state == 21)
        {
            int turn = state2.turn;
            if (seats[turn].x == playerId) viewData.command = 16;
            else viewData.command = 3;
        }
        else viewData.command = 3;
        // A seat that owes its ready choice (state 12) or its answer to a discard (13) is asked
        // again, as sendTileEvents(6) asked it.
        if (state == 12 && slot == state2.turn) viewData.command = 17;
        // A state-13 seat whose claim still has options gets command 18 with its own options
        // instead of the shared actionOptions.
        for (int i = 0; state == 13 && i < state2.claims.length; ++i)
            if (state2.claims[i].seat == slot && state2.claims[i].state == 4)
            {
                viewData.actionOptions = state2.claims[i].options;
                viewData.command = 18;
            }
        // Views travel as pool message 4 with the peer map and the target id, the same way
        // sendTileEvents sends them.
        ProtocolMessage msg = MessagePool.obtain(4);
        msg.entryMap = gameEvents.peers;
        msg.config = viewData;
        msg.target = playerId;
        gameEvents.send(msg);
    }

    /**
     * Labels use seat indices directly, with no rotation.
     */
    public final void refreshTileImages()
    {
        PlayerInfo[] exps = state2.playerInfos;
        Iterator iter = menuItems.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry e = (Map.Entry) iter.next();
            int idx = (Integer) e.getKey();
            TextSprite menuE = (TextSprite) e.getValue();
            menuE.text = exps[idx].describe();
        }
    }

    /**
     * Builds the view for every registered peer, rotated as in dispatchAction, and maps eventType
     * to the command sent. Each peer gets its own LevelData, since findSeat and the rotations
     * differ per receiver.
     */
    public final void sendTileEvents(int eventType)
    {
        Iterator iter = players.values().iterator();
        while (iter.hasNext())
        {
            PeerInfo pi = (PeerInfo) iter.next();
            int pid = pi.id;
            LevelData viewData = new LevelData();
            int slot = findSeat(pid);
            viewData.seats = getOtherSeats(slot);
            viewData.dice = state2.dice;
            viewData.melds = getDiscardSeats(slot);
            viewData.roundWind = state2.roundWind;

            // Seat-relative dealer
            int rawWind = state2.dealer();
            int playerWind = rawWind;
            for (int i = 0, seat = (slot == -1) ? 0 : slot; i < seat; ++i)
            {
                --playerWind;
                if (playerWind < 0) playerWind = 3;
            }
            viewData.dealer = playerWind;

            viewData.dealerStreak = state2.dealerStreak;
            int rawTurn = state2.turn;
            int playerTurn = rawTurn;
            for (int i = 0, seat = (slot == -1) ? 0 : slot; i < seat; ++i)
            {
                --playerTurn;
                if (playerTurn < 0) playerTurn = 3;
            }
            viewData.turn = playerTurn;
            viewData.drawnTile = getCurrentTile(slot);
            int seat = (slot == -1) ? 0 : slot;
            int[] mapIds = state2.seatWinds;
            int[] rotatedIds = new int[mapIds.length];
            for (int i = 0; i < rotatedIds.length; ++i)
            {
                rotatedIds[i] = mapIds[seat];
                ++seat;
                if (seat >= rotatedIds.length) seat = 0;
            }
            viewData.seatWinds = rotatedIds;
            int rawWallTurn = state2.flowerSeat;
            int playerWallTurn = rawWallTurn;
            for (int i = 0, seat2 = (slot == -1) ? 0 : slot; i < seat2; ++i)
            {
                --playerWallTurn;
                if (playerWallTurn < 0) playerWallTurn = 3;
            }
            viewData.flowerSeat = playerWallTurn;
            viewData.flowers = getKongLayouts(slot);
            viewData.wallCount = state2.wall.size();
            viewData.discardTile = state2.discardTile;
            viewData.discards = getWinOptions(slot);
            viewData.roundResult = state2.roundResult;
            viewData.playerNames = getTileNames(slot);
            int seat3 = (slot == -1) ? 0 : slot;
            boolean[] luckChargeds = state2.readyDeclared;
            boolean[] viewFlags = new boolean[luckChargeds.length];
            for (int i = 0; i < viewFlags.length; ++i)
            {
                viewFlags[i] = luckChargeds[seat3];
                ++seat3;
                if (seat3 >= viewFlags.length) seat3 = 0;
            }
            viewData.readyDeclared = viewFlags;
            viewData.actionOptions = state2.actionOptions;
            viewData.kongOptions = state2.kongOptions;
            viewData.chowOptions = state2.chowOptions;
            viewData.kongExposed = state2.kongExposed;
            viewData.withFlowers = state2.withFlowers;
            // Full hands go out only with the win and exhausted-wall events 16, 20 and 18.
            if (eventType == 16 || eventType == 20 || eventType == 18) viewData.hands = getPonOptions(slot);
            else viewData.hands = getChowOptions(slot);
            if (eventType == 1) viewData.command = 1;
            else if (eventType == 2) viewData.command = 2;
            else if (eventType == 3) viewData.command = 4;
            else if (eventType == 10) viewData.command = 5;
            else if (eventType == 17) viewData.command = 6;
            else if (eventType == 5) viewData.command = 7;
            else if (eventType == 6)
            {
                // eventType 6 is sent whenever the round waits on a choice, and the command
                // depends on the receiver. In state 13, a seat with options gets 18 and its
                // options, and the others get 9 while a kong is being robbed, else 8. In state 12
                // the turn seat gets 17 and the rest 8. Otherwise the turn seat gets 16 and the
                // rest 3.
                int turn = state2.turn;
                Card target = null;
                if (state == 13)
                {
                    for (int i = 0; i < state2.claims.length; ++i)
                        if (state2.claims[i].seat == slot) { target = state2.claims[i]; break; }
                    if (target != null && target.state == 4)
                    {
                        viewData.actionOptions = target.options;
                        viewData.command = 18;
                    }
                    else if (state2.robbingKong) viewData.command = 9;
                    else viewData.command = 8;
                }
                else if (state == 12)
                {
                    if (seats[turn].x == pid) viewData.command = 17;
                    else viewData.command = 8;
                }
                else if (seats[turn].x == pid) viewData.command = 16;
                else viewData.command = 3;
            }
            else if (eventType == 7) viewData.command = 8;
            else if (eventType == 8) viewData.command = 9;
            else if (eventType == 11) viewData.command = 13;
            else if (eventType == 16) viewData.command = 12;
            else if (eventType == 20) viewData.command = 14;
            else if (eventType == 14) viewData.command = 10;
            else if (eventType == 15) viewData.command = 11;
            else if (eventType == 18) viewData.command = 19;
            ProtocolMessage msg = MessagePool.obtain(4);
            msg.entryMap = gameEvents.peers;
            msg.config = viewData;
            msg.target = pid;
            gameEvents.send(msg);
        }
    }

    /**
     * Copies state2.flowers into plain arrays, rotated so row 0 is the receiver's seat; -1 counts
     * as seat 0. getChowOptions, getPonOptions, getWinOptions, getTileNames and getDiscardSeats
     * use the same rotation.
     */
    public final int[][] getKongLayouts(int seat)
    {
        if (seat == -1) seat = 0;
        Vector[] statues = state2.flowers;
        int[][] tiles = new int[statues.length][];
        for (int i = 0; i < statues.length; ++i)
        {
            Vector arr = statues[seat];
            tiles[i] = new int[arr.size()];
            for (int j = 0; j < arr.size(); ++j)
                tiles[i][j] = (Integer) arr.get(j);
            ++seat;
            if (seat >= statues.length) seat = 0;
        }
        return tiles;
    }

    /**
     * Keeps every hand's length but hides the tiles: only row 0 of a seated receiver carries real
     * values, and every other entry is -1. Example: for seat 2, row 0 is hand 2, and rows 1 to 3
     * are all -1 with the lengths of hands 3, 0 and 1. For -1 every row is hidden.
     */
    public final int[][] getChowOptions(int seat)
    {
        boolean isAtAdjustment = false;
        if (seat == -1) { seat = 0; isAtAdjustment = false; }
        else isAtAdjustment = true;
        Vector[] statues = state2.hands;
        int[][] tiles = new int[statues.length][];
        for (int i = 0; i < statues.length; ++i)
        {
            Vector arr = statues[seat];
            tiles[i] = new int[arr.size()];
            for (int j = 0; j < arr.size(); ++j)
            {
                if (i == 0 && isAtAdjustment) tiles[i][j] = (Integer) arr.get(j);
                else tiles[i][j] = -1;
            }
            ++seat;
            if (seat >= statues.length) seat = 0;
        }
        return tiles;
    }

    /**
     * Unlike getChowOptions, every hand is sent with its real tiles; used only in the result
     * states.
     */
    public final int[][] getPonOptions(int seat)
    {
        if (seat == -1) seat = 0;
        Vector[] statues = state2.hands;
        int[][] tiles = new int[statues.length][];
        for (int i = 0; i < statues.length; ++i)
        {
            Vector arr = statues[seat];
            tiles[i] = new int[arr.size()];
            for (int j = 0; j < arr.size(); ++j)
                tiles[i][j] = (Integer) arr.get(j);
            ++seat;
            if (seat >= statues.length) seat = 0;
        }
        return tiles;
    }

    /**
     * Copies state2.discards, rotated as getKongLayouts does.
     */
    public final int[][] getWinOptions(int seat)
    {
        if (seat == -1) seat = 0;
        Vector[] brick = state2.discards;
        int[][] result = new int[brick.length][];
        for (int i = 0; i < brick.length; ++i)
        {
            Vector arr = brick[seat];
            result[i] = new int[arr.size()];
            for (int j = 0; j < arr.size(); ++j)
                result[i][j] = (Integer) arr.get(j);
            ++seat;
            if (seat >= brick.length) seat = 0;
        }
        return result;
    }

    /**
     * Player descriptions from playerInfos, rotated to the receiver.
     */
    public final String[] getTileNames(int seat)
    {
        if (seat == -1) seat = 0;
        PlayerInfo[] gad = state2.playerInfos;
        String[] names = new String[gad.length];
        for (int i = 0; i < names.length; ++i)
        {
            names[i] = gad[seat].describe();
            ++seat;
            if (seat >= names.length) seat = 0;
        }
        return names;
    }

    /** Drawn tile as sent to a seat; hidden from an unseated peer outside the result states */
    public final int getCurrentTile(int seat)
    {
        // A seated receiver gets state2.drawnTile as it is, including -2 when no tile is drawn.
        int tile = state2.drawnTile;
        if (state != 16 && state != 18 && state != 20 && state != 19 && tile != -2 && seat == -1)
            return -1;
        return tile;
    }

    /**
     * Melds rotated to the receiver; the arrays hold the model's own Card objects.
     */
    public final Card[][] getDiscardSeats(int index)
    {
        if (index == -1) index = 0;
        Vector[] growthEfImages = state2.melds;
        Card[][] cards = new Card[growthEfImages.length][];
        for (int i = 0; i < growthEfImages.length; ++i)
        {
            Vector arr = growthEfImages[index];
            cards[i] = new Card[arr.size()];
            for (int j = 0; j < arr.size(); ++j) cards[i][j] = (Card) arr.get(j);
            ++index;
            if (index >= growthEfImages.length) index = 0;
        }
        return cards;
    }

    /**
     * Must run before the first tick, which reads every sprite, seat and state2 created here;
     * bean.assets must already hold the GameEvents.
     */
    @Override
    public final void reset()
    {
        // 从 bean 取回网络数据
        gameEvents = bean.assets;
        players = gameEvents.peers;
        gameEvents.listener = this;

        // 背景图
        background = new IconSprite(bean);
        background.reset(1);

        // 骰子
        counters = new ConcurrentSkipListMap();
        // Three dice keyed 0 to 2, one for each entry that state 0 puts in state2.dice.
        for (int i = 0; i < 3; ++i)
        {
            RandomSprite eNumber = new RandomSprite(bean);
            eNumber.setOffset(Config.DICE_RECTS[i]);
            counters.put(i, eNumber);
        }

        // 玩家名称
        menuItems = new ConcurrentSkipListMap();
        for (int i = 0; i < 4; ++i)
        {
            TextSprite tEN = new TextSprite(bean);
            tEN.setOffset(Config.NAME_LABEL_RECTS[i]);
            tEN.reset(1);
            menuItems.put(i, tEN);
        }

        // 风牌
        windTiles = new ConcurrentSkipListMap();
        for (int i = 0; i < 4; ++i)
        {
            StateIcon eImage = new StateIcon(bean);
            eImage.setOffset(Config.WIND_ICON_RECTS[i]);
            windTiles.put(i, eImage);
        }

        // 听牌标记
        scoreBoards = new ConcurrentSkipListMap();
        for (int i = 0; i < 4; ++i)
        {
            StateIcon eImage = new StateIcon(bean);
            eImage.setOffset(Config.READY_ICON_RECTS[i]);
            scoreBoards.put(i, eImage);
        }

        // 其他玩家面板（3家）
        playerPanels = new ConcurrentSkipListMap();
        // Three panels for seats 1 to 3; seat 0 has none.
        for (int i = 0; i < 3; ++i)
        {
            ToggleButton eImageAndNumber = new ToggleButton(bean);
            eImageAndNumber.setOffset(Config.PLAYER_PANEL_RECTS[i]);
            playerPanels.put(i, eImageAndNumber);
        }

        // 空集合（每轮重新填充）
        handTiles = new ConcurrentSkipListMap();
        meldTiles = new ConcurrentSkipListMap();
        flowerTiles = new ConcurrentSkipListMap();
        discardTiles = new ConcurrentSkipListMap();

        // UI 控件
        turnIcon = new StateIcon(bean);
        turnIcon.setOffset(Config.ROUND_WIND_RECT);
        questionIcon = new StateIcon(bean);
        questionIcon.setOffset(Config.CENTER_ICON_RECT);
        questionIcon.reset(14);
        messageText = new NumberView(bean);
        messageText.setOffset(Config.WALL_COUNT_RECT);
        messageText.setValue(99);
        messageText.reset(3);

        boardPanel = new StateIcon(bean);
        infoPanel = new NumberView(bean);
        cursor = new NumberSprite(bean);
        cursor.setHitBounds(Config.DRAWN_TILE_IMAGES);
        actionIcon = new StateIcon(bean);
        actionIcon.setOffset(Config.ACTION_ICON_RECT);
        actionButtons = new StateIcon(bean);
        dragTile = new NumberSprite(bean);
        discardButton = new SpriteRenderer(bean);
        discardButton.setHitBounds(Config.DISCARD_AREA_IMAGES);
        pointer = new NumberSprite(bean);
        choicePanel = new MenuSprite(bean);
        chiButton = new StateIcon(bean);
        chiButton.setHitBounds(Config.RESULT_BUTTON_IMAGES);
        chiButton.setOffset(Config.RESULT_BUTTON_RECT);
        okButton = new StateIcon(bean);
        okButton.setHitBounds(Config.OK_BUTTON_IMAGES);
        cancelButton = new StateIcon(bean);
        cancelButton.setHitBounds(Config.CANCEL_BUTTON_IMAGES);
        cancelButton.setOffset(Config.CANCEL_BUTTON_RECT);
        timerBar = new ResultPanel(bean);
        timerBar.setOffset(Config.RESULT_PANEL_RECT);
        timerBar.setHitBounds(Config.RESULT_PANEL_IMAGES);

        // 面板座位
        state2 = new GameModel();
        // state2 is created above with no settings. The first state 0 of tick copies them from the
        // bean, as firstFrame starts true.
        seats = new Panel[4];
        // Panels start blank, and state 0 fills each one from the peer map.
        for (int i = 0; i < seats.length; ++i) seats[i] = new Panel();
        hintPanel = new OrbitRing(bean);
        hintPanel.setOffset(Config.HINT_RING_RECT);
        menuButton = new EffectSprite(bean);
        menuButton.setOffset(Config.SOUND_BUTTON_RECT);
        menuButton.setHitBounds(Config.SOUND_BUTTON_IMAGES);
        bannerAnim = new FadeOverlay(bean, 1);
        bannerAnim.reset(3);
    }

    /**
     * Asks bean.handler for message 7 unless the scene is already closing in state 22 or 23.
     */
    @Override
    public final void pause()
    {
        if (state != 22 && state != 23)
            bean.handler.sendEmptyMessage(7);
    }

    /**
     * The sound button is only marked here, and the toggle is applied at the end of tick.
     */
    @Override
    public final void onTouch(float x, float y, MotionEvent event)
    {
        // Touches act only in the states that wait for the local seat: 6, 12, 13, 16, 18, 19 and
        // 20. The sound button is checked in every state.
        int xInt = (int) x;
        int yInt = (int) y;
        if (event.getAction() == MotionEvent.ACTION_DOWN && menuButton.isHit(xInt, yInt))
            menuButton.setPaused(true);
        // State 6 is the local seat's turn. A drag starts on ACTION_DOWN and follows ACTION_MOVE.
        // It ends on ACTION_UP by either discarding the tile or putting it back.
        if (state == 6)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (dragging == 0)
                {
                    // The first hand tile under the finger is hidden (mode 0), and its face moves
                    // onto dragTile, offset by DRAG_OFFSET so it appears under the touch.
                    Iterator iter = ((ConcurrentSkipListMap) handTiles.get(0)).values().iterator();
                    while (iter.hasNext())
                    {
                        NumberSprite on = (NumberSprite) iter.next();
                        if (on.isHit(xInt, yInt))
                        {
                            on.reset(0);
                            dragTile.digitIndex = on.digitIndex;
                            dragTile.offsetX = xInt - Config.DRAG_OFFSET[0];
                            dragTile.offsetY = yInt - Config.DRAG_OFFSET[1];
                            dragTile.reset(1);
                            dragging = 1;
                            break;
                        }
                    }

                    // The option row is checked on the same press. 16 starts a concealed kong of
                    // the tile selected from the kong list that chooseDiscard stored, and 15 is a
                    // self-drawn win.
                    int index = choicePanel.hitTest(xInt, yInt);
                    if (index == 16) startKong((Integer) choicePanel.picked.get(choicePanel.selected), false);
                    else if (index == 15) doWin(true);
                    // The drawn tile can be dragged only while it is shown face up (mode 1).
                    if (cursor.mode == 1 && cursor.isHit(xInt, yInt))
                    {
                        cursor.reset(0);
                        dragTile.digitIndex = cursor.digitIndex;
                        dragTile.offsetX = xInt - Config.DRAG_OFFSET[0];
                        dragTile.offsetY = yInt - Config.DRAG_OFFSET[1];
                        dragTile.reset(1);
                        dragging = 1;
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (dragging == 1)
                {
                    dragTile.offsetX = xInt - Config.DRAG_OFFSET[0];
                    dragTile.offsetY = yInt - Config.DRAG_OFFSET[1];
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP && dragging == 1)
            {
                // Released outside the discard area, the hidden hand tile (mode 0) gets mode 3
                // again. The drawn tile reappears if one is held, and the hand is unchanged.
                if (!discardButton.isHit(xInt, yInt))
                {
                    Iterator iter = ((ConcurrentSkipListMap) handTiles.get(0)).values().iterator();
                    while (iter.hasNext())
                    {
                        NumberSprite on = (NumberSprite) iter.next();
                        if (on.mode == 0) { on.reset(3); break; }
                    }
                    if (cursor.mode == 0 && state2.drawnTile != -2)
                        cursor.reset(1);
                    dragTile.reset(0);
                }
                else
                {
                    // Released over the discard area, the dragged face is discarded.
                    // onTileDiscarded moves the scene out of state 6, so the next touch is handled
                    // by the new state.
                    Card wangEfImage = new Card();
                    wangEfImage.value = dragTile.digitIndex;
                    onTileDiscarded(wangEfImage);
                }
                dragging = 0;
            }
            // State 6 returns here, so none of the branches below ever see its touches.
            return;
        }
        if (state == 13)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The code touched picks a claim type for seat 0: 16 kong, 19 pong, 18 chow, 15
                // win, 17 pass. Tick's state 13 resolves all answers later, and any other spot
                // returns and leaves the panel open.
                int index = choicePanel.hitTest(xInt, yInt);
                if (index == 16) state2.submitClaim(1, 0);
                else if (index == 19) state2.submitClaim(3, 0);
                else if (index == 18)
                {
                    // The chow triple is taken from pickedRaw at the selected index, which
                    // prepareChoices filled from chowOptions.
                    state2.chowTiles = (int[]) choicePanel.pickedRaw.get(choicePanel.selected);
                    state2.submitClaim(2, 0);
                }
                else if (index == 15) state2.submitClaim(5, 0);
                else if (index == 17)
                {
                    state2.passedTiles[0].add(state2.discardTile);
                    state2.submitClaim(0, 0);
                }
                else return;
                // The panel is hidden once seat 0 has answered, so it cannot answer twice.
                choicePanel.reset(0);
            }
        }
        else if (state == 12)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                int index = choicePanel.hitTest(xInt, yInt);
                if (index == 20)
                {
                    declareReady();
                    choicePanel.reset(0);
                }
                else if (index == 22)
                {
                    // The panel is hidden before checkClaims, because checkClaims may build and
                    // show a new panel through prepareChoices, and hiding afterwards would hide
                    // that one.
                    choicePanel.reset(0);
                    checkClaims();
                }
            }
        }
        else if (state == 19)
        {
            // The result screen has two pages, read from cancelButton.mode. 34 shows the scrolling
            // panel with both buttons, and 32 hides it and leaves the button that reopens it.
            int opt = cancelButton.mode;
            if (opt == 34)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (okButton.isHit(xInt, yInt))
                    {
                        // Confirming starts the next round. nextRound updates the model,
                        // syncStateToBean saves the round to the bean, and state 0 deals again on
                        // the next tick.
                        state2.nextRound();
                        syncStateToBean();
                        state = 0;
                    }
                    else if (cancelButton.isHit(xInt, yInt))
                    {
                        // Closing the page keeps the scene in state 19 and shows the table behind
                        // it.
                        timerBar.reset(0);
                        okButton.reset(0);
                        cancelButton.reset(32);
                    }
                }
                // Every event on this page also reaches the result panel for scrolling. The press
                // that closed the page is passed on as well, since opt was read before it.
                timerBar.onTouchEvent(event, xInt, yInt);
            }
            else if (opt == 32)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN && cancelButton.isHit(xInt, yInt))
                {
                    timerBar.reset(1);
                    okButton.reset(33);
                    cancelButton.reset(34);
                }
            }
        }
        else if (state == 18)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // After an exhausted wall the round is replayed with the dealer streak raised and
                // no call to nextRound.
                if (okButton.isHit(xInt, yInt))
                {
                    ++state2.dealerStreak;
                    syncStateToBean();
                    state = 0;
                }
            }
        }
        else if (state == 16 || state == 20)
        {
            // After a win this button opens the result page, and okButton moves to
            // OK_BUTTON_RECTS[1]; state 7 uses [0] for the exhausted wall.
            if (event.getAction() == MotionEvent.ACTION_DOWN && chiButton.isHit(xInt, yInt))
            {
                chiButton.reset(0);
                timerBar.reset(1);
                okButton.reset(33);
                okButton.setOffset(Config.OK_BUTTON_RECTS[1]);
                cancelButton.reset(34);
                state = 19;
            }
        }
    }

    /**
     * Key 7 leaves the game. It broadcasts pool message 2, commits the round if a result is on
     * screen, saves it to the bean, and starts the closing states 22 and 23.
     */
    @Override
    public final void onKey(int which)
    {
        if (which == 7)
        {
            hintPanel.reset(1);
            gameEvents.broadcast(MessagePool.obtain(2));
            // This has the same effect on the model as the result-screen buttons: a streak
            // increase after an exhausted wall, or nextRound after a win.
            if (state == 18) ++state2.dealerStreak;
            else if (state == 19 || state == 16 || state == 20)
                state2.nextRound();
            syncStateToBean();
            bean.loaderA.getHandler().sendEmptyMessage(3);
            state = 22;
        }
    }

    /**
     * update only animates: the dice spin in state 1 and the result panel scrolls in state 19,
     * while game logic lives in tick.
     */
    @Override
    public final void update(long deltaTime)
    {
        if (state == 1)
        {
            Iterator iter = counters.values().iterator();
            while (iter.hasNext())
            {
                RandomSprite re = (RandomSprite) iter.next();
                // Mode 2, set in state 0, shows a random face each frame until state 1 sets mode 1
                // after its delay.
                if (re.mode == 2)
                    re.offset = re.random.nextInt(6);
            }
        }
        else if (state == 19)
        {
            ResultPanel panel = timerBar;
            // pivot maps the scroll position onto the view height less 100. Example: view height
            // 400, scrollPos 50 and maxScroll 200 give 300 · 50 / 200 = 75. A maxScroll of 0 skips
            // the division.
            if (panel.maxScroll > 0)
                panel.pivot = (Config.RESULT_VIEW_RECT[3] - 100) * panel.scrollPos / panel.maxScroll;
            else
                panel.pivot = 0;
        }
        hintPanel.update();
        bannerAnim.update(deltaTime);
    }

    /**
     * tick's first pass reads these bean fields back, so they carry the round to the next start
     * of the scene.
     */
    public final void syncStateToBean()
    {
        // Called before every return to state 0 and when leaving with key 7.
        bean.roundWind = state2.roundWind;
        bean.dealerBase = state2.dealerBase;
        bean.dealerStreak = state2.dealerStreak;
    }

    /**
     * Shows the chow and enters state 15, which moves the tiles after 5 frames. state2.chowTiles
     * must already hold the triple, as both onTouch and onMessage set it before submitClaim(2).
     */
    public final void startChow()
    {
        playEffect(4, state2.turn);
        pointer.setOffset(Config.LAST_DISCARD_RECTS[state2.turn]);
        setHintLabel(31, state2.turn);
        delayR = 0;
        choicePanel.reset(0);
        sendTileEvents(15);
        state = 15;
    }

    /**
     * state2.drawnTile must already hold the new tile. It is shown face down here, and state 10
     * turns it face up after 5 frames and checks it for a flower.
     */
    public final void startDraw()
    {
        playEffect(2, state2.turn);
        setTileFace(state2.turn, -1);
        buildTileLayout(state2.hands, state2.melds, -1);
        messageText.setValue(state2.wall.size());
        sendTileEvents(10);
        delayO = 0;
        state = 10;
    }

    /**
     * Offers the current discard to the other three seats in turn order and records one claim per
     * seat in state2.claims. Only the next seat may chow. Ends in state 13 if any seat has
     * options, otherwise in state 7, which passes the turn on.
     */
    public final void checkClaims()
    {
        GameModel game = state2;
        boolean isEnabled = bean.flagC;
        // New Card objects clear the options left from the previous discard.
        for (int i = 0; i < game.claims.length; ++i) game.claims[i] = new Card();

        int turn = game.turn;
        // Wraps 3 to 0: a discard by seat 3 is offered to seats 0, 1 and 2.
        int nextTurn = (turn + 1 > 3) ? 0 : turn + 1;
        SudokuSolver solver = game.analyzerFor(nextTurn);
        Vector advantage = new Vector();
        // A ready seat may only win, and not on a tile that isPassed reports for it.
        if (game.readyDeclared[nextTurn])
        {
            if (!game.isPassed(nextTurn, game.discardTile) && solver.canWin(game.discardTile))
                advantage.add(15);
        }
        else
        {
            if (!game.isPassed(nextTurn, game.discardTile))
            {
                if (solver.canWin(game.discardTile)) advantage.add(15);
                // The next seat's kong option also needs bean.flagC; the loop below for the other
                // two seats does not check it.
                if (SudokuSolver.contains(solver.kongTiles, game.discardTile) && isEnabled) advantage.add(16);
                if (SudokuSolver.contains(solver.pongTiles, game.discardTile)) advantage.add(19);
            }
            // The chow test is not subject to isPassed.
            if (SudokuSolver.contains(solver.chowTiles, game.discardTile))
            {
                int value = game.discardTile;
                Vector chows = new Vector();
                int col = value % 9;
                int row = value / 9;
                // Chow candidates come from the 9-column tile grid, with col = value % 9 and row =
                // value / 9. For discard 13 (row 1, col 4) they are {11,13,12}, {12,13,14} and
                // {14,13,15}. onMessage compares a remote chow with Arrays.equals, so the sender
                // must use exactly this element order.
                if (col-2 >= 0 && solver.tileGrid[row][col-2] != 0 && solver.tileGrid[row][col-1] != 0)
                    chows.add(new int[]{ value-2, value, value-1 });
                if (col-1 >= 0 && col+1 < 9 && solver.tileGrid[row][col-1] != 0 && solver.tileGrid[row][col+1] != 0)
                    chows.add(new int[]{ value-1, value, value+1 });
                if (col+2 < 9 && solver.tileGrid[row][col+1] != 0 && solver.tileGrid[row][col+2] != 0)
                    chows.add(new int[]{ value+1, value, value+2 });
                // chowOptions is replaced only when this seat can chow; prepareChoices and
                // onMessage read it for this discard.
                game.chowOptions = chows;
                advantage.add(18);
            }
        }
        // claims[0] is the next seat, and claims[1] and claims[2] are the two after it.
        game.claims[0].seat = nextTurn;
        if (advantage.size() != 0)
        {
            // 17 is appended to every non-empty list, and onTouch and onMessage treat it as
            // passing. Claim state 4 marks a seat that has something to decide.
            advantage.add(17);
            game.claims[0].state = 4;
            game.claims[0].options = advantage;
        }
        int info2 = 1;
        // The two seats after the next one may win, kong or pong, but not chow.
        for (int n = 0; n < 2; ++n)
        {
            if (++nextTurn > 3) nextTurn = 0;
            advantage = new Vector();
            solver = game.analyzerFor(nextTurn);
            if (game.readyDeclared[nextTurn])
            {
                if (!game.isPassed(nextTurn, game.discardTile) && solver.canWin(game.discardTile))
                    advantage.add(15);
            }
            else
            {
                if (!game.isPassed(nextTurn, game.discardTile))
                {
                    if (solver.canWin(game.discardTile)) advantage.add(15);
                    if (SudokuSolver.contains(solver.kongTiles, game.discardTile)) advantage.add(16);
                    if (SudokuSolver.contains(solver.pongTiles, game.discardTile)) advantage.add(19);
                }
            }
            game.claims[info2].seat = nextTurn;
            if (advantage.size() != 0)
            {
                advantage.add(17);
                game.claims[info2].state = 4;
                game.claims[info2].options = advantage;
            }
            ++info2;
        }
        int card;
        for (card = 0; card < game.claims.length; ++card)
            if (game.claims[card].state == 4) break;
        boolean hasAny = (card < game.claims.length);
        // prepareChoices sets up the local panel and the automatic answers of ready seats. state
        // is set to 13 before sendTileEvents(6), whose per-receiver prompt reads it.
        if (hasAny)
        {
            prepareChoices();
            state = 13;
            delayS = 0;
            sendTileEvents(6);
        }
        else
        {
            // No claim: state 7 waits 5 frames, moves the discard to the pile and gives the next
            // seat a draw.
            waitTicks = 0;
            sendTileEvents(7);
            state = 7;
        }
    }

    /**
     * Scores the round for the winner at state2.turn and settles every seat's wins and points.
     * winBySelfDraw picks between a self-drawn win, paid by the other three, and a win on the
     * discard of state2.loser, who pays alone. Ends in state 20 or 16 with every hand revealed.
     */
    public final void doWin(boolean winBySelfDraw)
    {
        state2.selfDrawn = winBySelfDraw;
        Panel[] panels = seats;
        // initLists runs first. Fan entries are then added through addFan or createEntry, and
        // totalFan sums their amounts near the end.
        state2.roundResult.initLists();
        state2.roundResult.selfDrawn = state2.selfDrawn;
        state2.roundResult.roundWind = state2.roundWind;
        int currentTurn = state2.turn;
        state2.roundResult.winnerName = panels[currentTurn].text;
        int opponentTurn = state2.loser;
        state2.roundResult.loserName = panels[opponentTurn].text;
        state2.roundResult.winnerWind = state2.seatWinds[currentTurn];
        // The dealer streak adds an entry whose size depends on who is dealer: a dealer's
        // self-draw scores streak + 1, and any other self-draw scores 2·streak + 1.
        if (state2.selfDrawn)
        {
            if (currentTurn == state2.dealer())
            {
                RoundState s = state2.roundResult;
                int windState = state2.dealerStreak;
                if (windState == 0)
                {
                    // With no streak, addFan(0) is used instead and streakFan is 1.
                    s.streakFan = 1;
                    s.addFan(0);
                }
                else
                {
                    // Example: a dealer with streak 2 self-draws, which gives streakFan 3 labelled
                    // names[1].
                    s.streakFan = windState + 1;
                    Note note = s.createEntry(s.streakFan, s.names[1]);
                    s.entries.add(note);
                }
            }
            else
            {
                RoundState s = state2.roundResult;
                int windState = state2.dealerStreak;
                if (windState == 0)
                {
                    s.streakFan = 1;
                    s.addFan(0);
                }
                else
                {
                    // Example: streak 2 and a non-dealer self-draw give 5, labelled names[2] + 2 +
                    // names[3] + 2.
                    s.streakFan = windState * 2 + 1;
                    Note note = s.createEntry(s.streakFan, s.names[2] + windState + s.names[3] + windState);
                    s.entries.add(note);
                }
            }
        }
        else
        {
            // On a discard win the streak entry is 2·streak + 1 when the dealer discarded and
            // streak + 1 when the dealer won; no streak entry is added when neither is dealer.
            state2.roundResult.loserWind = state2.seatWinds[opponentTurn];
            if (opponentTurn == state2.dealer())
            {
                RoundState s = state2.roundResult;
                int windState = state2.dealerStreak;
                if (windState == 0)
                {
                    s.streakFan = 1;
                    s.addFan(0);
                }
                else
                {
                    s.streakFan = windState * 2 + 1;
                    Note note = s.createEntry(s.streakFan, s.names[2] + windState + s.names[3] + windState);
                    s.entries.add(note);
                }
            }
            else if (state2.turn == state2.dealer())
            {
                RoundState s = state2.roundResult;
                int windState = state2.dealerStreak;
                if (windState == 0)
                {
                    s.streakFan = 1;
                    s.addFan(0);
                }
                else
                {
                    s.streakFan = windState + 1;
                    Note note = s.createEntry(s.streakFan, s.names[1]);
                    s.entries.add(note);
                }
            }
        }

        // The winning tile is the drawn tile on a self-draw and the discard otherwise; the
        // grouping search below looks for it in each grouping's waits.
        state2.roundResult.winningTile = state2.selfDrawn ? state2.drawnTile : state2.discardTile;

        // Robbing a kong and winning right after a kong or flower replacement exclude each other.
        if (state2.robbingKong) state2.roundResult.addFan(1);
        else if (state2.afterKong) state2.roundResult.addFan(8);
        if (state2.readyDeclared[state2.turn]) state2.roundResult.addFan(2);

        // A fresh analyzer of the winner's hand, melds, flowers and seenCounts becomes
        // roundResult.analyzer; the loop below changes its groupings in place.
        SudokuSolver winnerSolver2 = new SudokuSolver();
        winnerSolver2.load(state2.hands[state2.turn], state2.melds[state2.turn], state2.flowers[state2.turn], state2.seenCounts);
        winnerSolver2.analyze();
        state2.roundResult.analyzer = winnerSolver2;
        state2.roundResult.wallLeft = state2.wall.size();
        state2.roundResult.hand = state2.hands[state2.turn];
        state2.roundResult.melds = state2.melds[state2.turn];
        state2.roundResult.flowers = state2.flowers[state2.turn];

        // concealed stays true only when no meld is declared, and it is true when there are no
        // melds at all.
        boolean concealed = true;
        for (int i = 0; i < state2.roundResult.melds.size(); ++i)
        {
            Card card3 = (Card) state2.roundResult.melds.get(i);
            concealed = !card3.declared;
            if (!concealed) break;
        }
        // A self-drawn win with a concealed hand scores kind 5 alone. Otherwise self-drawn and
        // concealed count separately, as 3 and 4.
        if (state2.roundResult.selfDrawn && concealed) state2.roundResult.addFan(5);
        else
        {
            if (state2.roundResult.selfDrawn) state2.roundResult.addFan(3);
            if (concealed) state2.roundResult.addFan(4);
        }
        if (state2.roundResult.flowers.size() > 0)
        {
            // All 8 flowers score kind 6 and skip the other flower checks.
            if (state2.roundResult.flowers.size() == 8) state2.roundResult.addFan(6);
            else
            {
                // Flower values from 34 fall into two groups of four by (value - 34) / 4, and a
                // full group scores kind 7.
                int[] suitCount = new int[2];
                for (int i = 0; i < state2.roundResult.flowers.size(); ++i)
                    ++suitCount[(((Integer) state2.roundResult.flowers.get(i)) - 34) / 4];
                for (int i = 0; i < 2; ++i)
                    if (suitCount[i] == 4) state2.roundResult.addFan(7);

                // Each flower whose (value - 34) % 4 equals roundWind and that is outside a full
                // group adds one. Example: flowers 35 and 39 with roundWind 1 are both 1 mod 4 and
                // come from groups 0 and 1 of one flower each, so flowerPower is 2.
                int flowerPower = 0;
                for (int i = 0; i < state2.roundResult.flowers.size(); ++i)
                {
                    int flowerTile = ((Integer) state2.roundResult.flowers.get(i)) - 34;
                    boolean dragon = flowerTile % 4 == state2.roundResult.roundWind;
                    boolean notCollect = suitCount[flowerTile / 4] != 4;
                    if (dragon && notCollect) ++flowerPower;
                }
                if (flowerPower > 0)
                {
                    Note note = state2.roundResult.createEntry(flowerPower, state2.roundResult.names[4]);
                    state2.roundResult.entries.add(note);
                }
            }
        }
        // A win with the wall empty scores 9 when self-drawn and 10 otherwise.
        if (state2.roundResult.wallLeft == 0) state2.roundResult.addFan(state2.roundResult.selfDrawn ? 9 : 10);
        // Kind 11 when the hand had exactly one wait.
        if (winnerSolver2.waits.size() == 1) state2.roundResult.addFan(11);
        // Five melds that are all declared score 12 when self-drawn and 13 otherwise.
        if (state2.roundResult.melds.size() == 5)
        {
            boolean mustCollect = true;
            for (int i = 0; i < state2.roundResult.melds.size(); ++i)
                if (!((Card) state2.roundResult.melds.get(i)).declared)
                {
                    mustCollect = false;
                    break;
                }
            if (mustCollect) state2.roundResult.addFan(state2.roundResult.selfDrawn ? 12 : 13);
        }

        // The counts cover the melds first and then the sets of the chosen grouping. pongCount
        // counts triples, claimCount counts state-2 melds and sets of unequal tiles, and
        // openChange counts undeclared state-1 melds and concealed triples. countTile fills
        // tripletCounts by tile group and lists winds and dragons.
        Vector winds = new Vector();
        Vector dragons = new Vector();
        int[] tripletCounts = new int[6];
        int claimCount = 0;
        int openChange = 0;
        int pongCount = 0;

        for (int i = 0; i < state2.roundResult.melds.size(); ++i)
        {
            Card card2 = (Card) state2.roundResult.melds.get(i);
            switch (card2.state)
            {
                case 1: if (!card2.declared) ++openChange; ++pongCount; break;
                case 2: ++claimCount; break;
                case 3: ++pongCount; break;
            }
            RoundState.countTile(tripletCounts, card2.value, winds, dragons);
        }

        // Picks, among the groupings whose waits contain the winning tile, the one with the most
        // sets of equal tiles once the winning tile completes it. Only a larger count replaces
        // num3, so the first grouping wins a tie, and grouping 0 is used if none matches.
        SudokuSolver ms = state2.roundResult.analyzer;
        int extention = state2.roundResult.winningTile;
        int num2 = -1;
        int num3 = 0;
        for (int s = 0; s < ms.groupings.size(); ++s)
        {
            Group luckCheck = (Group) ms.groupings.get(s);
            Vector attachments = luckCheck.waitTiles();
            boolean hasEq = false;
            for (int w = 0; w < attachments.size(); ++w)
                if ((Integer) attachments.get(w) == extention) { hasEq = true; break; }
            if (hasEq)
            {
                // A two-tile wait with a pair already in place marks the grouping as a two-sided
                // wait, which kind 14 needs.
                if (luckCheck.waitTiles().size() == 2 && luckCheck.pair.length == 2)
                    luckCheck.twoSidedWait = true;
                // Completing a grouping changes the Group objects held by
                // roundResult.analyzer. With one leftover, the winning tile pairs with it. With
                // two leftovers, they form a set with the winning tile. The exception is when the
                // winning tile matches the existing pair: then the pair becomes a triple and the
                // two leftovers become the new pair. Any other leftover count is left as it is.
                if (luckCheck.leftovers.size() != 2)
                {
                    if (luckCheck.leftovers.size() == 1)
                    {
                        luckCheck.pair = new int[2];
                        for (int w = 0; w < luckCheck.pair.length; ++w) luckCheck.pair[w] = extention;
                        luckCheck.leftovers.clear();
                    }
                }
                else
                {
                    // Example: leftovers [5, 5] with winning tile 5 become the set [5, 5, 5].
                    if ((Integer) luckCheck.leftovers.get(0) == extention)
                    {
                        luckCheck.leftovers.add(extention);
                        int[] vols = new int[luckCheck.leftovers.size()];
                        for (int v = 0; v < vols.length; ++v) vols[v] = (Integer) luckCheck.leftovers.get(v);
                        luckCheck.addSet(vols);
                    }
                    else if (luckCheck.pair.length != 0 && luckCheck.pair[0] == extention)
                    {
                        // Example: pair [9, 9], leftovers [3, 4] and winning tile 9 give the set
                        // [9, 9, 9] and the new pair [3, 4].
                        int[] vols = new int[3];
                        for (int v = 0; v < vols.length; ++v) vols[v] = extention;
                        luckCheck.addSet(vols);
                        luckCheck.pair = new int[2];
                        for (int v = 0; v < luckCheck.leftovers.size(); ++v)
                            luckCheck.pair[v] = (Integer) luckCheck.leftovers.get(v);
                    }
                    else
                    {
                        // Example: leftovers [3, 4] and winning tile 5 give the set [3, 4, 5].
                        luckCheck.leftovers.add(extention);
                        int[] vols = new int[luckCheck.leftovers.size()];
                        for (int v = 0; v < vols.length; ++v) vols[v] = (Integer) luckCheck.leftovers.get(v);
                        luckCheck.addSet(vols);
                    }
                    luckCheck.leftovers.clear();
                }
                // v counts sets whose tiles are all equal; [7, 7, 7] counts and [3, 4, 5] does
                // not.
                Vector ops = luckCheck.sets;
                int v = 0;
                for (int n = 0; n < ops.size(); ++n)
                {
                    boolean extended = true;
                    int[] candidate = (int[]) ops.get(n);
                    for (int vv = 1; vv < candidate.length; ++vv)
                        if (candidate[0] != candidate[vv]) { extended = false; break; }
                    if (extended) ++v;
                }
                if (v > num2)
                {
                    num2 = v;
                    num3 = s;
                }
            }
        }
        // gap is the grouping chosen above, with the winning tile already placed in it.
        Group gap = (Group) ms.groupings.get(num3);
        {
            Vector recs = gap.sets;
            for (int u4 = 0; u4 < recs.size(); ++u4)
            {
                // A set of equal tiles from the hand counts as a concealed triple, raising
                // openChange and pongCount; any other set raises claimCount.
                boolean promote = true;
                int[] item = (int[]) recs.get(u4);
                for (int elem = 1; elem < item.length; ++elem)
                    if (item[0] != item[elem]) { promote = false; break; }
                if (promote) { ++openChange; ++pongCount; }
                else ++claimCount;
                RoundState.countTile(tripletCounts, item[0], winds, dragons);
            }
        }
        // Kind 14 needs five sets of the claimCount kind, a win on a discard, no flowers and a
        // two-sided wait.
        if (claimCount == 5 && !state2.roundResult.selfDrawn && state2.roundResult.flowers.size() == 0 && gap.twoSidedWait)
            state2.roundResult.addFan(14);
        // Five triples score 18, and three, four or five concealed ones score 15, 16 or 17.
        if (pongCount == 5) state2.roundResult.addFan(18);
        if (openChange == 3) state2.roundResult.addFan(15);
        else if (openChange == 4) state2.roundResult.addFan(16);
        else if (openChange == 5) state2.roundResult.addFan(17);

        // pairSuit is the group of the first pair tile. An empty pair passes −1 to
        // Card.classifyTile.
        int pairSuit = Card.classifyTile(gap.pair.length != 0 ? gap.pair[0] : -1);
        // Four triples in group 4, or three with a group-4 pair, score 22 or 23 and replace the
        // one-by-one wind entries below.
        boolean skip = false;
        if (tripletCounts[4] == 4)
        {
            state2.roundResult.addFan(22);
            skip = true;
        }
        else if (tripletCounts[4] == 3 && pairSuit == 4)
        {
            state2.roundResult.addFan(23);
            skip = true;
        }
        if (!skip)
        {
            for (int u5 = 0; u5 < winds.size(); ++u5)
                switch ((Integer) winds.get(u5))
                {
                    case 30: state2.roundResult.addFan(26); break;
                    case 31: state2.roundResult.addFan(27); break;
                    case 32: state2.roundResult.addFan(28); break;
                    case 33: state2.roundResult.addFan(29); break;
                }
        }

        // Group 3 works the same way, with three triples (24) or two and a group-3 pair (25)
        // replacing the dragon entries.
        skip = false;
        if (tripletCounts[3] == 3)
        {
            state2.roundResult.addFan(24);
            skip = true;
        }
        else if (tripletCounts[3] == 2 && pairSuit == 3)
        {
            state2.roundResult.addFan(25);
            skip = true;
        }
        if (!skip)
        {
            for (int u3 = 0; u3 < dragons.size(); ++u3)
                switch ((Integer) dragons.get(u3))
                {
                    case 27: state2.roundResult.addFan(30); break;
                    case 28: state2.roundResult.addFan(31); break;
                    case 29: state2.roundResult.addFan(32); break;
                }
        }

        // The pair joins its group's count unless classifyTile put it in group 5.
        if (pairSuit != 5) ++tripletCounts[pairSuit];
        // ken counts the groups present, with groups 3 and 4 together counted once, and lastSuit
        // is the highest such group. Example: groups 1 and 4 give ken 2 and lastSuit 4, which
        // scores 21; group 1 alone scores 19.
        int ken = 0;
        int lastSuit = 0;
        for (int k = 0; k < 6; ++k)
            if (tripletCounts[k] != 0) { ++ken; lastSuit = k; }
        if (tripletCounts[3] != 0 && tripletCounts[4] != 0) --ken;
        if (ken == 1)
        {
            switch (lastSuit)
            {
                case 0: case 1: case 2: state2.roundResult.addFan(19); break;
                case 3: case 4: state2.roundResult.addFan(20); break;
            }
        }
        else if (ken == 2)
        {
            switch (lastSuit)
            {
                case 3: case 4: state2.roundResult.addFan(21); break;
            }
        }
        // totalFan is the sum of every entry's amount, the streak entry included.
        state2.roundResult.totalFan = 0;
        for (int n = 0; n < state2.roundResult.entries.size(); ++n)
            state2.roundResult.totalFan += ((Note) state2.roundResult.entries.get(n)).amount;
        state2.roundResult.totalText = state2.roundResult.totalFan + state2.roundResult.names[0];

        PlayerInfo[] infos = state2.playerInfos;
        // In a self-draw settlement the winner gains 3 wins and 3·totalFan points, less
        // 2·streakFan when not dealer. Each other seat loses a win and totalFan points, and gets
        // streakFan back when neither it nor the winner is dealer. Example: totalFan 5 and
        // streakFan 3 for a non-dealer winner give +9 to the winner, -5 to the dealer and -2 to
        // each other seat, which totals 0.
        if (state2.selfDrawn)
        {
            for (int n = 0; n < infos.length; ++n)
            {
                int winner;
                int winX;
                int winY;
                if (n == state2.turn)
                {
                    winner = state2.turn;
                    winX = infos[n].wins + 3;
                    if (winner == state2.dealer())
                    {
                        int baseDiff = state2.roundResult.totalFan * 3 + infos[n].points;
                        winY = baseDiff;
                    }
                    else
                    {
                        int baseDiff = state2.roundResult.totalFan * 3 + infos[n].points - 2 * state2.roundResult.streakFan;
                        winY = baseDiff;
                    }
                }
                else
                {
                    winX = infos[n].wins - 1;
                    if (n == state2.dealer() || state2.turn == state2.dealer())
                    {
                        int baseDiff = infos[n].points - state2.roundResult.totalFan;
                        winY = baseDiff;
                    }
                    else
                    {
                        int baseDiff = infos[n].points - state2.roundResult.totalFan + state2.roundResult.streakFan;
                        winY = baseDiff;
                    }
                }
                infos[n].wins = winX;
                infos[n].points = winY;
            }
        }
        else
        {
            // In a discard win only the winner and state2.loser change, by one win and totalFan
            // points each.
            int winT = infos[state2.turn].wins + 1;
            int winG = infos[state2.turn].points + state2.roundResult.totalFan;
            infos[state2.turn].wins = winT;
            infos[state2.turn].points = winG;
            winT = infos[state2.loser].wins - 1;
            winG = infos[state2.loser].points - state2.roundResult.totalFan;
            infos[state2.loser].wins = winT;
            infos[state2.loser].points = winG;
        }

        // The weights used here are read from the bean on the first pass of tick.
        for (int n = 0; n < infos.length; ++n)
            infos[n].score = infos[n].wins * state2.winWeight + infos[n].points * state2.pointWeight;

        refreshTileImages();
        timerBar.roundState = state2.roundResult;
        // maxScroll is how far the entry list outgrows the view. Example: 8 entries of 40 pixels
        // in a view 300 high give 20, and a shorter list gives 0.
        int length = timerBar.lineHeight * timerBar.roundState.entries.size();
        timerBar.maxScroll = length - Config.RESULT_VIEW_RECT[3];
        if (timerBar.maxScroll < 0) timerBar.maxScroll = 0;
        int choice;
        // A self-drawn win shows the drawn tile at the winner's SELF_DRAWN_TILE_LAYOUTS spot and
        // sends event 20. A discard win points at the discard and sends 16.
        if (winBySelfDraw)
        {
            playEffect(10, state2.turn);
            setHintLabel(30, state2.turn);
            int curTurn = state2.turn;
            NumberSprite on = cursor;
            on.digitIndex = state2.drawnTile;
            on.setOffset(Config.SELF_DRAWN_TILE_LAYOUTS[curTurn]);
            on.tick = Config.SELF_DRAWN_TILE_LAYOUTS[curTurn][2];
            on.reset(Config.SELF_DRAWN_TILE_LAYOUTS[curTurn][3]);

            sendTileEvents(20);
            choice = 20;
        }
        else
        {
            playEffect(7, state2.turn);
            sendTileEvents(16);
            choice = 16;
            pointer.setOffset(Config.LAST_DISCARD_RECTS[state2.turn]);
            setHintLabel(27, state2.turn);
        }
        state = choice;
        // updateTileNumbers reveals every hand and concealed meld for the result screens.
        updateTileNumbers();
        choicePanel.reset(0);
        chiButton.reset(32);
    }

    /**
     * Places the banner beside the seat at turn and shows label labelId.
     */
    public final void setHintLabel(int labelId, int turn)
    {
        actionButtons.setOffset(Config.ACTION_BANNER_RECTS[turn]);
        actionButtons.reset(labelId);
    }

    /**
     * Switches every hand sprite to its seat's HAND_REVEAL_STATES mode and turns up the fourth
     * sprite of each state-1 meld. It must follow a buildTileLayout built from the same melds.
     * Example: melds pong, state-1, chow give z values 3 and then 7, so the sprite at key 6 is
     * turned up.
     */
    public final void updateTileNumbers()
    {
        Iterator iter = handTiles.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry e = (Map.Entry) iter.next();
            int pIndex = (Integer) e.getKey();
            Iterator iterator = ((ConcurrentSkipListMap) e.getValue()).values().iterator();
            while (iterator.hasNext())
            {
                NumberSprite on = (NumberSprite) iterator.next();
                on.reset(Config.HAND_REVEAL_STATES[pIndex]);
            }
        }
        Vector[] wangEfImage = state2.melds;
        for (int i = 0; i < wangEfImage.length; ++i)
        {
            int z = 0;
            for (int j = 0; j < wangEfImage[i].size(); ++j)
            {
                if (((Card) wangEfImage[i].get(j)).state == 1)
                {
                    z += 4;
                    NumberSprite n = (NumberSprite) ((ConcurrentSkipListMap) meldTiles.get(i)).get(z - 1);
                    n.digitIndex = ((Card) wangEfImage[i].get(j)).value;
                    n.reset(Config.MELD_LAYOUTS[i][2]);
                }
                else
                {
                    z += 3;
                }
            }
        }
    }

    /**
     * The drawn tile always sits at the seat's DRAWN_TILE_LAYOUTS position; a tile of -1 selects
     * the hidden mode from HIDDEN_TILE_LAYOUTS.
     */
    public final void setTileFace(int playerIdx, int tile)
    {
        cursor.digitIndex = tile;
        cursor.setOffset(Config.DRAWN_TILE_LAYOUTS[playerIdx]);
        cursor.tick = Config.DRAWN_TILE_LAYOUTS[playerIdx][2];
        int mode = (tile == -1) ? Config.HIDDEN_TILE_LAYOUTS[playerIdx][3] : Config.DRAWN_TILE_LAYOUTS[playerIdx][3];
        cursor.reset(mode);
    }

    /**
     * Reached after the discard is already made. State 11 then shows the ready marker and offers
     * that discard to the other seats through checkClaims.
     */
    public final void declareReady()
    {
        playEffect(8, state2.turn);
        setHintLabel(26, state2.turn);
        state2.readyDeclared[state2.turn] = true;
        delayP = 0;
        sendTileEvents(11);
        state = 11;
    }

    /**
     * Enters state 14, which moves the pong tiles after 5 frames.
     */
    public final void startPong()
    {
        playEffect(5, state2.turn);
        pointer.setOffset(Config.LAST_DISCARD_RECTS[state2.turn]);
        setHintLabel(28, state2.turn);
        delayQ = 0;
        choicePanel.reset(0);
        sendTileEvents(14);
        state = 14;
    }

    /**
     * Decides the turn seat's next move. canKong is true after a draw, which allows a self-drawn
     * win and concealed kongs, and false after a pong or chow. A ready peer seat and every
     * computer seat act at once, by winning, kong or discard.
     */
    public final void chooseDiscard(boolean canKong)
    {
        // Turn highlights are refreshed first, so the seats sent in the prompt below carry the new
        // turn owner.
        updateTurnOwner();
        int turn = state2.turn;
        int pInfo = seats[turn].y;
        int discard;

        if (pInfo == 1) // human player
        {
            // analyzeHands refreshes state2.analyzers, which both branches read for the turn seat.
            state2.analyzeHands();
            SudokuSolver player = state2.analyzers[state2.turn];
            Vector ponable = new Vector();
            if (canKong)
            {
                // 15 is offered when the hand is complete and isPassed does not hold for the drawn
                // tile, and 16 when any concealed kong exists.
                if (!state2.isPassed(state2.turn, state2.drawnTile) && player.isComplete()) ponable.add(15);
                if (player.concealedKongs.size() > 0) ponable.add(16);
            }
            // actionOptions and kongOptions are also what onMessage checks a remote answer against
            // in state 21.
            state2.actionOptions = ponable;
            state2.kongOptions = player.concealedKongs;
            // A seat with y == 1 that has not declared ready chooses for itself. Seat 0 uses the
            // choice panel (state 6). Any other seat answers by message in state 21, which
            // onMessage validates.
            if (!state2.readyDeclared[turn])
            {
                if (turn == 0) // local player: show the choice panel
                {
                    // chooseDiscard is reached only from states 4, 5, 10, 14, 15 and 21, so the
                    // sendTileEvents(6) here gives the turn seat 16 and the others 3.
                    choicePanel.buildRow(ponable);
                    choicePanel.picked = player.concealedKongs;
                    choicePanel.reset(1);
                    sendTileEvents(6);
                    state = 6;
                }
                else // remote player: wait for its discard
                {
                    sendTileEvents(6);
                    state = 21;
                }
                return;
            }
            // A ready peer seat wins automatically when complete, self-drawn only when the turn
            // began with a draw; otherwise it discards the drawn tile.
            if (player.isComplete())
            {
                if (canKong) doWin(true);
                else doWin(false);
                return;
            }
            discard = state2.drawnTile;
        }
        else // computer player
        {
            state2.analyzeHands();
            SudokuSolver playerSolver2 = state2.analyzers[state2.turn];
            // selfDrawnWin is 5 for a win, 1 for a concealed kong and 0 for a discard.
            int selfDrawnWin = 0;
            if (canKong)
            {
                if (!state2.isPassed(state2.turn, state2.drawnTile) && playerSolver2.isComplete())
                    selfDrawnWin = 5;
                // A computer seat that is not ready and has no waits looks for a concealed kong
                // among the leftovers of its groupings with the fewest leftovers. Finding one
                // leads to startKong instead of a discard.
                if (selfDrawnWin == 0 && !state2.readyDeclared[state2.turn] && playerSolver2.waits.size() == 0)
                {
                    Vector mayhems = playerSolver2.groupings;
                    int mayhem = ((Group) mayhems.get(0)).leftovers.size();
                    for (int a = 1; a < mayhems.size(); ++a)
                    {
                        int t = ((Group) mayhems.get(a)).leftovers.size();
                        if (t < mayhem) mayhem = t;
                    }
                    // Example: groupings with leftovers [2, 9] and [4] give the minimum 1, so only
                    // [4] is searched, and 4 is used if it is among concealedKongs.
                    int tileIdx = -1;
                    search:
                    for (int a = 0; a < mayhems.size(); ++a)
                    {
                        Vector sm = ((Group) mayhems.get(a)).leftovers;
                        if (sm.size() != mayhem) continue;
                        for (int b = 0; b < sm.size(); ++b)
                        {
                            int candidate = (Integer) sm.get(b);
                            if (SudokuSolver.contains(playerSolver2.concealedKongs, candidate))
                            {
                                tileIdx = candidate;
                                break search;
                            }
                        }
                    }
                    if (tileIdx != -1)
                    {
                        state2.discardTile = tileIdx;
                        selfDrawnWin = 1;
                    }
                }
            }
            if (selfDrawnWin == 0)
            {
                // A ready computer seat always throws the drawn tile.
                if (state2.readyDeclared[state2.turn])
                {
                    state2.discardTile = state2.drawnTile;
                }
                else
                {
                    // Keep the grouping with the fewest loose tiles, then drop its least useful tile
                    Vector mayhems = playerSolver2.groupings;
                    // b is a grouping's total leftover count; the grouping with the smallest total
                    // is kept, the first one on a tie.
                    ConcurrentSkipListMap map = ((Group) mayhems.get(0)).leftoverCounts();
                    int b = 0;
                    for (Object enter : map.values()) b += (Integer) enter;
                    for (int a = 1; a < mayhems.size(); ++a)
                    {
                        ConcurrentSkipListMap enters = ((Group) mayhems.get(a)).leftoverCounts();
                        int x = 0;
                        for (Object enter : enters.values()) x += (Integer) enter;
                        if (x < b) { map = enters; b = x; }
                    }
                    // A hand that a claim completed (its win passed) has no loose tile: any may go.
                    if (map.isEmpty()) for (Object tile : playerSolver2.cells) map.put(tile, 1);
                    // Only the tiles with the highest count stay in map; ConcurrentSkipListMap
                    // allows removal while its entry iterator is in use. Example: counts {3: 1, 8:
                    // 2, 20: 2} keep 8 and 20.
                    int sc = (Integer) map.get(map.firstKey());
                    for (Object enter : map.values())
                        if (sc < (Integer) enter) sc = (Integer) enter;
                    Iterator it3 = map.entrySet().iterator();
                    while (it3.hasNext())
                    {
                        Map.Entry e3 = (Map.Entry) it3.next();
                        if ((Integer) e3.getValue() != sc)
                            map.remove(e3.getKey());
                    }
                    // Among those, the tile with the highest rank is thrown, and ties go to the
                    // lowest key. Tiles whose key / 9 is below 3 rank rankWeights[key % 9] +
                    // tileCounts[key], and the rest rank tileCounts[key] + 6. Example: tile 30
                    // with count 1 ranks 7.
                    int firstKey = (Integer) map.firstKey();
                    int r = (firstKey / 9 < 3)
                            ? SudokuSolver.rankWeights[firstKey % 9] + playerSolver2.tileCounts[firstKey]
                            : playerSolver2.tileCounts[firstKey] + 6;
                    Iterator it = map.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry e = (Map.Entry) it.next();
                        int key = (Integer) e.getKey();
                        int r_ = (key / 9 < 3)
                                ? SudokuSolver.rankWeights[key % 9] + playerSolver2.tileCounts[key]
                                : playerSolver2.tileCounts[key] + 6;
                        if (r < r_) { firstKey = key; r = r_; }
                    }
                    state2.discardTile = firstKey;
                }
            }
            // A win or a kong leaves before the discard below, since each sets the next state
            // itself.
            if (selfDrawnWin == 5) { doWin(true); return; }
            if (selfDrawnWin == 1) { startKong(state2.discardTile, false); return; }
            discard = state2.discardTile;
        }

        // Every discard made here, by peer or computer, goes through onTileDiscarded like a local
        // drag.
        Card targetTile = new Card();
        targetTile.value = discard;
        cursor.reset(0);
        onTileDiscarded(targetTile);
    }

    /**
     * Starts a kong of activeFace for the turn seat. exposed is true for a kong claimed from a
     * discard. When it is false and the seat already has a state-3 meld of this tile, the tile is
     * taken via takeTile and treated like the claimed case.
     */
    public final void startKong(int activeFace, boolean exposed)
    {
        playEffect(6, this.state2.turn);
        // afterKong makes a win on the replacement tile score kind 8 in doWin; onTileDiscarded
        // clears it.
        this.state2.afterKong = true;
        // discardTile holds the kong tile, which state 8 and the robbing check read.
        this.state2.discardTile = activeFace;

        if (!exposed)
        {
            boolean activeFaceVisible = false;
            for (int i = 0; i < this.state2.melds[this.state2.turn].size(); i++)
            {
                Card meld = (Card) this.state2.melds[this.state2.turn].get(i);
                activeFaceVisible = meld.state == 3 && meld.value == this.state2.discardTile;
                if (activeFaceVisible) break;
            }

            // For a pong meld (state 3) being promoted, the fourth tile leaves the holdings at
            // once and the kong counts as exposed, so other seats may rob it.
            if (activeFaceVisible)
            {
                this.state2.takeTile(activeFace);
                this.buildTileLayout(this.state2.hands, this.state2.melds, -1);
                this.cursor.reset(0);
                exposed = true;
            }
        }

        this.setHintLabel(25, this.state2.turn);
        this.delayN = 0;
        // kongExposed becomes the declared flag of a new meld in state 8.
        this.state2.kongExposed = exposed;
        this.choicePanel.reset(0);
        // Only an exposed kong can be robbed. Each of the other three seats, in turn order, gets
        // [15, 17] if it can win on the kong tile and isPassed does not hold.
        if (exposed)
        {
            for (int i = 0; i < this.state2.claims.length; i++)
                this.state2.claims[i] = new Card();

            boolean haveOption = false;
            int level = this.state2.turn;
            for (int j = 0; j < 3; j++)
            {
                if (++level > 3) level = 0;
                this.state2.claims[j].seat = level;
                SudokuSolver solver = this.state2.analyzerFor(level);
                Vector tiles = new Vector();
                if (!this.state2.isPassed(level, this.state2.discardTile))
                {
                    if (solver.canWin(this.state2.discardTile))
                    {
                        tiles.add(15);
                        tiles.add(17);
                        this.state2.claims[j].state = 4;
                        this.state2.claims[j].options = tiles;
                        haveOption = true;
                    }
                }
            }
            this.pointer.digitIndex = activeFace;
            this.pointer.setOffset(Config.LAST_DISCARD_RECTS[this.state2.turn]);
            this.pointer.reset(15);

            // When some seat can rob, state 13 resolves it; with robbingKong set, an all-pass
            // sends tick back to state 8 to finish the kong.
            if (haveOption)
            {
                this.prepareChoices();
                this.state2.robbingKong = true;
                this.state = 13;
                this.delayS = 0;
                this.sendTileEvents(6);
                return;
            }
        }
        // When nobody can rob, or the kong is concealed, state 8 completes the kong after 5
        // frames.
        this.state = 8;
        this.sendTileEvents(8);
    }

    /**
     * Passes the tile to state2.takeTile and shows it at the pointer; it joins the discard pile
     * only in state 7, once nobody claims it. It then offers a ready declaration or goes on to
     * checkClaims.
     */
    public final void onTileDiscarded(Card card)
    {
        int discardTile = card.value;
        // TILE_SOUNDS is indexed by tile value, so it needs an entry for every tile that can be
        // discarded.
        playEffect(Config.TILE_SOUNDS[discardTile], state2.turn);
        state2.takeTile(discardTile);
        state2.discardTile = discardTile;
        // The after-kong flag covers only the tile drawn right after a kong or flower, so a
        // discard clears it.
        state2.afterKong = false;
        // The piles are rebuilt from state2.discards, which does not hold this tile yet.
        buildDiscardTiles(state2.discards);
        buildTileLayout(state2.hands, state2.melds, -1);
        cursor.reset(0);
        pointer.digitIndex = discardTile;
        pointer.setOffset(Config.LAST_DISCARD_RECTS[state2.turn]);
        pointer.reset(15);
        dragTile.reset(0);
        choicePanel.reset(0);
        // The analyzers are refreshed after the tile leaves the hand, so the waits describe the
        // hand without it.
        state2.analyzeHands();
        // A seat that has waits after discarding may declare ready, if readyEnabled is set. Seats
        // with y == 1 get 20 (declare, declareReady) and 22 (decline, checkClaims) in state 12; seat 0
        // gets them on its panel, others by message. Computer seats always declare.
        if (state2.readyEnabled && !state2.readyDeclared[state2.turn]
            && (state2.analyzers[state2.turn].waits.size() != 0))
        {
            int turn = state2.turn;
            if (seats[turn].y == 1)
            {
                Vector<Integer> options = new Vector<>();
                options.add(20);
                options.add(22);
                state2.actionOptions = options;
                if (turn == 0)
                {
                    choicePanel.buildRow(options);
                    choicePanel.reset(1);
                }
                // state is set to 12 before sendTileEvents(6), whose per-receiver prompt reads it
                // to send the turn seat 17.
                state = 12;
                sendTileEvents(6);
            }
            else
            {
                declareReady();
            }
        }
        else
        {
            checkClaims();
        }
    }

    /**
     * Advances the round one step per call, and most steps wait 5 calls on their own counter
     * first. 0 sets up, 1 shuffles and deals, 2 animates, 3 sets the wall and first draw, 4 and 5
     * replace flowers, and 10 and 17 handle draws. 7 passes the turn, 8, 14 and 15 finish a kong,
     * pong or chow, 11 follows a ready declaration, 13 resolves claims, and 22 and 23 close.
     * States 6, 12, 16, 18, 19, 20 and 21 wait on input and do nothing here.
     */
    @Override public final synchronized void tick()
    {
        switch (state)
        {
            case 0:
            {
                // Round settings come from the bean only once. After that state2 keeps them, and
                // syncStateToBean writes the progress back.
                if (firstFrame)
                {
                    state2.dealerBase = bean.dealerBase;
                    state2.dealerStreak = bean.dealerStreak;
                    state2.roundWind = bean.roundWind;
                    state2.readyEnabled = bean.flagA;
                    state2.withFlowers = bean.flagB;
                    state2.winWeight = bean.maxCount;
                    state2.pointWeight = bean.limit;

                    // Seat winds start from the first slot's seat
                    PlayerInfo[] allPlayer = bean.slots;
                    // Seat winds start at the first slot's seat id and count up with wrap.
                    // Example: seatId 2 gives [2, 3, 0, 1].
                    int startIndex = allPlayer[0].seatId;
                    for (int i = 0; i < state2.seatWinds.length; i++)
                    {
                        state2.seatWinds[i] = startIndex;
                        startIndex++;
                        if (startIndex > 3) startIndex = 0;
                    }

                    // Each seat gets the slot whose seatId equals its wind; a wind with no
                    // matching slot leaves the entry unchanged.
                    for (int i = 0; i < state2.playerInfos.length; i++)
                    {
                        for (int j = 0; j < allPlayer.length; j++)
                        {
                            if (allPlayer[j].seatId == state2.seatWinds[i])
                            {
                                state2.playerInfos[i] = allPlayer[j];
                                break;
                            }
                        }
                    }

                    firstFrame = false;
                }

                state2.wall = new Vector();
                state2.reserved = new Vector();
                state2.actionOptions = new Vector();
                state2.kongOptions = new Vector();
                state2.chowOptions = new Vector();
                // The wall is filled in Config order and shuffled in state 1.
                if (state2.withFlowers)
                {
                    for (int i = 0; i < 144; i++) state2.wall.add(Config.TILES_WITH_FLOWERS[i]);
                }
                else
                {
                    for (int i = 0; i < 136; i++) state2.wall.add(Config.TILES[i]);
                }

                state2.dice = new int[3];
                for (int i = 0; i < state2.dice.length; i++) state2.dice[i] = state2.random.nextInt(6);
                state2.hands = new Vector[4];
                for (int i = 0; i < state2.hands.length; i++) state2.hands[i] = new Vector();
                state2.flowers = new Vector[4];
                for (int i = 0; i < state2.flowers.length; i++) state2.flowers[i] = new Vector();
                state2.discards = new Vector[4];
                for (int i = 0; i < state2.discards.length; i++) state2.discards[i] = new Vector();
                state2.melds = new Vector[4];
                for (int i = 0; i < state2.melds.length; i++) state2.melds[i] = new Vector();
                state2.analyzers = new SudokuSolver[4];
                state2.readyDeclared = new boolean[4];
                // Three claim records, one for each seat other than the discarder.
                state2.claims = new Card[3];
                for (int i = 0; i < state2.claims.length; i++) state2.claims[i] = new Card();
                state2.passedTiles = new Vector[4];
                for (int i = 0; i < state2.passedTiles.length; i++) state2.passedTiles[i] = new Vector();
                // 34 counters, one per tile value below 34, raised in state 7 as discards reach
                // the piles and passed to the winner's analyzer in doWin.
                state2.seenCounts = new int[34];
                state2.roundResult = new RoundState();
                state2.robbingKong = false;
                state2.afterKong = false;
                // The dealer draws first, and the flower search starts from the dealer.
                state2.turn = state2.dealer();
                state2.flowerSeat = state2.dealer();
                // -2 means no drawn tile is held; state 3 draws the first one.
                state2.drawnTile = -2;
                state2.flowerChecks = 0;

                actionButtons.reset(0);
                okButton.reset(0);
                cancelButton.reset(0);
                actionIcon.reset(0);
                timerBar.reset(0);
                cursor.reset(0);
                pointer.reset(0);
                messageText.setValue(state2.wall.size());

                // Each die sprite gets its face from state2.dice by key and mode 2, which update
                // animates until state 1 stops it.
                Iterator iter = counters.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry e = (Map.Entry) iter.next();
                    int idx = (Integer) e.getKey();
                    RandomSprite re = (RandomSprite) e.getValue();
                    re.index2 = state2.dice[idx];
                    re.reset(2);
                }

                // Player labels show the scores carried in playerInfos.
                refreshTileImages();

                // Round wind
                if (state2.roundWind == 0) turnIcon.reset(11);
                else if (state2.roundWind == 1) turnIcon.reset(12);
                else if (state2.roundWind == 2) turnIcon.reset(13);
                else if (state2.roundWind == 3) turnIcon.reset(10);

                // Seat winds
                for (int i = 0; i < state2.seatWinds.length; i++)
                {
                    if (state2.seatWinds[i] == 0)
                        ((StateIcon) windTiles.get(i)).reset(6);
                    else if (state2.seatWinds[i] == 1)
                        ((StateIcon) windTiles.get(i)).reset(7);
                    else if (state2.seatWinds[i] == 2)
                        ((StateIcon) windTiles.get(i)).reset(8);
                    else if (state2.seatWinds[i] == 3)
                        ((StateIcon) windTiles.get(i)).reset(5);
                }

                int powerful = state2.dealer();
                int streak = state2.dealerStreak;
                boardPanel.setOffset(Config.DEALER_ICON_RECTS[powerful]);

                infoPanel.setOffset(Config.STREAK_RECTS[powerful]);
                infoPanel.setValue(streak);
                boardPanel.reset(9);

                // The streak number appears only when the streak is above 0.
                infoPanel.reset((streak > 0) ? 4 : 0);
                discardTiles.clear();
                for (Iterator iter_ = scoreBoards.values().iterator(); iter_.hasNext(); )
                {
                    StateIcon fixedEfImage = (StateIcon) iter_.next();
                    fixedEfImage.reset(0);
                }
                handTiles.clear();
                meldTiles.clear();
                flowerTiles.clear();
                PlayerInfo[] slots = bean.slots;
                // mappedIds is indexed by seat id: the i-th peer in the map's key order takes
                // slots[i].seatId, for at most four peers. Ids left unfilled stay 0.
                int[] mappedIds = new int[4];

                int peerCount = players.size();
                if (peerCount > 4) peerCount = 4;
                // The inner loop walks the map from its start each time to reach the i-th peer.
                int i = 0;
                while (i < peerCount)
                {
                    Iterator pi = players.values().iterator();
                    int j = 0;
                    PeerInfo peerInfo = null;
                    while (pi.hasNext())
                    {
                        peerInfo = (PeerInfo) pi.next();
                        if (j == i) break;
                        ++j;
                    }
                    mappedIds[slots[i].seatId] = peerInfo.id;
                    i++;
                }

                // The peer with id 1 is the local player
                int localSeat = 0;
                // The seat of the peer with id 1, or 0 if no peer has that id.
                for (int s = 0; s < 4; s++) {
                    if (mappedIds[s] == 1) {
                        localSeat = s;
                        break;
                    }
                }

                // Rotate so the local player sits at index 0
                int[] rotatedIds = new int[4];
                // Example: mappedIds [5, 1, 7, 0] put the local peer at seat 1 and rotate to [1,
                // 7, 0, 5].
                int seatIdx = localSeat;
                for (int r = 0; r < 4; ++r)
                {
                    rotatedIds[r] = mappedIds[seatIdx];
                    seatIdx++;
                    if (seatIdx >= 4) seatIdx = 0;
                }
                mappedIds = rotatedIds;

                for (int pi = 0; pi < seats.length; ++pi)
                {
                    int wID = mappedIds[pi];
                    PeerInfo peerInfo = (PeerInfo) players.get(wID);
                    // A seat whose id has no registered peer becomes a computer seat.
                    if (peerInfo == null)
                    {
                        seats[pi].text = Config.COMPUTER_NAME;
                        seats[pi].y = 2;
                        seats[pi].size = -1;
                    }
                    else
                    {
                        seats[pi].text = peerInfo.name;
                        seats[pi].y = 1;
                        seats[pi].size = peerInfo.color;
                    }
                    seats[pi].x = wID;
                    seats[pi].visible = false;
                }

                refreshScoreBoards();
                // Sends the new table to every peer and starts the dice; state 1 waits 5 frames
                // before shuffling.
                sendTileEvents(1);
                bean.database.play(1);
                delayH = 0;
                // Mode 22 or 23 reflects the sound setting held in bean.enabled.
                menuButton.reset((bean.enabled) ? 22 : 23);
                state = 1;
                break;
            }

            case 1:
            {
                // Shuffle and deal
                if (delayH < 5)
                {
                    ++delayH;
                    break;
                }

                // Mode 1 stops the dice animation.
                Iterator iter = counters.values().iterator();
                while (iter.hasNext())
                {
                    RandomSprite re = (RandomSprite) iter.next();
                    re.reset(1);
                }

                Vector turn3 = state2.wall;
                int nodeType2 = turn3.size();
                // Each position swaps with a random position anywhere in the wall.
                for (int i = 0; i < nodeType2; ++i)
                {
                    int j = state2.random.nextInt(nodeType2);
                    int id = (Integer) turn3.get(i);
                    turn3.set(i, (Integer) turn3.get(j));
                    turn3.set(j, id);
                }

                for (int i = 0; i < state2.hands.length; ++i)
                    state2.hands[i].clear();

                // Sixteen passes give each seat one tile from the front of the wall, so every hand
                // holds 16 tiles and 64 tiles leave the wall; 136 tiles leave 72.
                int i = 0;
                while (i < 16)
                {
                    int j = 0;
                    while (j < state2.hands.length)
                    {
                        state2.hands[j].add((Integer) turn3.get(0));
                        turn3.remove(0);
                        ++j;
                    }
                    ++i;
                }

                drawIndex = 0;
                sendTileEvents(2);
                state = 2;
                break;
            }

            case 2:
            {
                // Deal animation
                int[][] data;
                if (state2.withFlowers)
                {
                    data = Config.DEAL_STEPS_WITH_FLOWERS;
                }
                else
                {
                    data = Config.DEAL_STEPS;
                }

                // Each row of the step table gives the wall number to show and how many tiles of
                // each hand to draw.
                if (drawIndex < data.length)
                {
                    bean.database.play(2);
                    messageText.setValue(data[drawIndex][0]);
                    buildTileLayout(state2.hands, state2.melds, data[drawIndex][1]);
                    ++drawIndex;
                }
                else
                {
                    for (Iterator iter_ = counters.values().iterator(); iter_.hasNext(); )
                    {
                        RandomSprite re = (RandomSprite) iter_.next();
                        re.reset(0);
                    }

                    // Hands are sorted only after the animation, which shows them in dealt order.
                    for (int k = 0; k < state2.hands.length; ++k)
                        Collections.sort(state2.hands[k]);
                    buildTileLayout(state2.hands, state2.melds, -1);
                    sortIndex = 0;
                    actionIcon.reset(23);
                    sendTileEvents(3);
                    state = 3;
                }
                break;
            }

            case 3:
            {
                int[] data;
                if (state2.withFlowers)
                {
                    data = Config.WALL_STEPS_WITH_FLOWERS;
                }
                else
                {
                    data = Config.WALL_STEPS;
                }

                // The wall step table only changes the number shown, one entry per call.
                if (sortIndex < data.length)
                {
                    messageText.setValue(data[sortIndex]);
                    ++sortIndex;
                }
                else
                {
                    // Sixteen tiles from the front of the wall go to state2.reserved before the
                    // dealer draws. Example: with 72 left, 16 go aside and 1 is drawn, leaving 55.
                    state2.reserved.clear();
                    int i = 0;
                    while (i < 16)
                    {
                        state2.reserved.add((Integer) state2.wall.get(0));
                        state2.wall.remove(0);
                        ++i;
                    }

                    actionIcon.reset(0);
                    state2.drawnTile = (Integer) state2.wall.get(0);
                    state2.wall.remove(0);
                    // The dealer's first tile is shown face up at once, unlike later draws, which
                    // go through state 10.
                    setTileFace(state2.turn, state2.drawnTile);
                    messageText.setValue(state2.wall.size());
                    sendTileEvents(10);
                    state = 4;
                }
                break;
            }

            // Flower replacement visits the seats starting from the dealer. flowerSeat is the seat
            // being checked, and flowerChecks caps the moves to the next seat at 3, so each seat
            // is visited once.
            case 4:
            {
                // Look for a seat that still has flowers to replace
                if (state2.drawnTile / 34 == 0 && !state2.hasFlowers())
                {
                    // When the dealer's drawn tile is below 34 and hasFlowers does not hold, the
                    // next seats are searched; a drawn tile of 34 or more always leads to state 5.
                    boolean found = false;
                    while (state2.flowerChecks < 3)
                    {
                        if (++state2.flowerSeat > 3) state2.flowerSeat = 0;
                        ++state2.flowerChecks;
                        if (state2.hasFlowers())
                        {
                            found = true;
                            break;
                        }
                    }
                    // No seat has flowers, so the dealer plays its first turn.
                    if (!found)
                    {
                        chooseDiscard(true);
                        break;
                    }
                }
                playEffect(3, state2.flowerSeat);
                setHintLabel(24, state2.flowerSeat);
                delayK = 0;
                sendTileEvents(5);
                state = 5;
                break;
            }

            case 5:
            {
                if (delayK < 5)
                {
                    ++delayK;
                    break;
                }

                // Replace flowers in the drawn tile and in the flower seat's hand
                while ((state2.drawnTile / 34) != 0)
                {
                    // Each drawn value of 34 or more goes to the turn seat's flowers and is
                    // replaced from the back of the wall until a tile below 34 comes.
                    state2.flowers[state2.turn].add(state2.drawnTile);
                    state2.drawnTile = state2.drawFromBack();
                }

                setTileFace(state2.turn, state2.drawnTile);

                // Each hand slot holding 34 or more is replaced the same way, with the flowers
                // going to flowerSeat.
                for (int i = 0; i < state2.hands[state2.flowerSeat].size(); ++i)
                {
                    int randomIndex = (Integer) state2.hands[state2.flowerSeat].get(i);
                    while ((randomIndex / 34) != 0)
                    {
                        state2.flowers[state2.flowerSeat].add(randomIndex);
                        randomIndex = state2.drawFromBack();
                    }
                    state2.hands[state2.flowerSeat].set(i, randomIndex);
                    Collections.sort(state2.hands[state2.flowerSeat]);
                }

                buildTileLayout(state2.hands, state2.melds, -1);
                buildFlowerTiles(state2.flowers);
                messageText.setValue(state2.wall.size());

                // Moves on to the next seat with flowers. flowerChecks keeps counting from state
                // 4, so both states share the three moves.
                boolean found = false;
                while (state2.flowerChecks < 3)
                {
                    if (++state2.flowerSeat > 3) state2.flowerSeat = 0;
                    ++state2.flowerChecks;
                    if (state2.hasFlowers())
                    {
                        found = true;
                        break;
                    }
                }

                // state stays 5 and the counter restarts, so the next seat is handled after 5 more
                // frames.
                if (found)
                {
                    playEffect(3, state2.flowerSeat);
                    setHintLabel(24, state2.flowerSeat);
                    delayK = 0;
                    sendTileEvents(5);
                }
                else
                {
                    // Flower replacement is over, and the dealer, still state2.turn, plays its
                    // first turn.
                    actionButtons.reset(0);
                    chooseDiscard(true);
                }
                break;
            }

            case 7:
            {
                // Nobody claimed the discard: next turn
                if (waitTicks < 5)
                {
                    ++waitTicks;
                    break;
                }

                // The discard leaves the pointer and joins the pile of the seat that threw it.
                pointer.reset(0);
                int tile = state2.discardTile;
                state2.seenCounts[tile]++;
                state2.discards[state2.turn].add(tile);
                buildDiscardTiles(state2.discards);
                buildTileLayout(state2.hands, state2.melds, -1);
                // The turn moves to the next seat, wrapping 3 to 0.
                if (++state2.turn > 3) state2.turn = 0;
                updateTurnOwner();

                // An empty wall ends the round with no winner in state 18, with every hand
                // revealed.
                if (state2.wall.size() == 0)
                {
                    bean.database.play(9);
                    actionIcon.reset(29);
                    okButton.setOffset(Config.OK_BUTTON_RECTS[0]);
                    okButton.reset(33);
                    updateTileNumbers();
                    sendTileEvents(18);
                    state = 18;
                }
                else
                {
                    // Otherwise the new turn seat draws from the front of the wall.
                    state2.drawnTile = (Integer) state2.wall.get(0);
                    state2.wall.remove(0);
                    startDraw();
                }
                break;
            }

            case 8:
            {
                if (delayN < 5)
                {
                    ++delayN;
                    break;
                }

                // For a concealed kong the drawn tile joins the hand first, so all four copies can
                // be removed below.
                int drawn = state2.drawnTile;
                if (drawn != -2)
                {
                    state2.hands[state2.turn].add(drawn);
                    state2.drawnTile = -2;
                }
                // Every copy of the kong tile is removed, and j steps back after a removal so the
                // next element is not skipped. Example: [7, 7, 7, 9] becomes [9].
                for (int j = 0; j < state2.hands[state2.turn].size(); ++j)
                {
                    if ((Integer) state2.hands[state2.turn].get(j) == state2.discardTile)
                    {
                        state2.hands[state2.turn].remove(j);
                        --j;
                    }
                }
                Collections.sort(state2.hands[state2.turn]);

                // An existing meld of this value, such as the pong a promoted kong grows from, is
                // updated with fill and declared; otherwise a new meld is added.
                boolean bc8 = false;
                for (int j = 0; j < state2.melds[state2.turn].size(); ++j)
                {
                    Card meld = (Card) state2.melds[state2.turn].get(j);
                    int tile = state2.discardTile;
                    if (meld.value == tile)
                    {
                        meld.fill(tile);
                        meld.declared = true;
                        bc8 = true;
                        break;
                    }
                }
                if (!bc8)
                {
                    Card n2 = new Card();
                    n2.fill(state2.discardTile);
                    // A new meld is declared only when the kong is exposed.
                    n2.declared = state2.kongExposed;
                    state2.melds[state2.turn].add(n2);
                }

                actionButtons.reset(0);
                pointer.reset(0);
                // drawReplacement is followed by startDraw, which shows state2.drawnTile and leads
                // back to state 10.
                state2.drawReplacement();
                startDraw();
                break;
            }

            case 14:
            {
                if (delayQ < 5)
                {
                    ++delayQ;
                    break;
                }

                // The claimed tile joins the hand and then three copies leave it, so two come from
                // the hand. Example: [4, 4, 9] plus 4 becomes [4, 4, 4, 9] and ends as [9].
                state2.hands[state2.turn].add(state2.discardTile);
                for (int k = 0; k < 3; ++k)
                    for (int j = 0; j < state2.hands[state2.turn].size(); ++j)
                        if ((Integer) state2.hands[state2.turn].get(j) == state2.discardTile)
                        {
                            state2.hands[state2.turn].remove(j);
                            break;
                        }
                Collections.sort(state2.hands[state2.turn]);

                // The pong meld is declared, with three slots of the same tile.
                Card pong = new Card();
                int tile = state2.discardTile;
                pong.declared = true;
                pong.state = 3;
                pong.value = tile;
                pong.slots = new int[3];
                for (int k = 0; k < pong.slots.length; ++k) pong.slots[k] = tile;
                state2.melds[state2.turn].add(pong);

                actionButtons.reset(0);
                pointer.reset(0);
                buildTileLayout(state2.hands, state2.melds, -1);
                // After a pong the seat discards without drawing, so canKong is false.
                chooseDiscard(false);
                break;
            }

            case 15:
            {
                if (delayR < 5)
                {
                    ++delayR;
                    break;
                }

                // The discard joins the hand, then one copy of each chowTiles value leaves it; the
                // triple includes the discard, as checkClaims builds it. Example: hand [2, 4, 8],
                // discard 3 and chowTiles [2, 3, 4] leave [8].
                state2.hands[state2.turn].add(state2.discardTile);
                for (int k = 0; k < state2.chowTiles.length; ++k)
                    for (int j = 0; j < state2.hands[state2.turn].size(); ++j)
                        if ((Integer) state2.hands[state2.turn].get(j) == state2.chowTiles[k])
                        {
                            state2.hands[state2.turn].remove(j);
                            break;
                        }
                Collections.sort(state2.hands[state2.turn]);

                Card turn_weBean = new Card();
                turn_weBean.assign(state2.chowTiles);
                state2.melds[state2.turn].add(turn_weBean);

                actionButtons.reset(0);
                pointer.reset(0);
                buildTileLayout(state2.hands, state2.melds, -1);
                chooseDiscard(false);
                break;
            }

            case 10:
            {
                if (delayO < 5)
                {
                    ++delayO;
                    break;
                }

                // The drawn tile is turned face up once the delay that startDraw started has run.
                setTileFace(state2.turn, state2.drawnTile);
                // A value of 34 or more goes through state 17, which sets it aside. afterKong is
                // set so that a win on its replacement scores kind 8.
                if ((state2.drawnTile / 34) != 0)
                {
                    playEffect(3, state2.turn);
                    state2.afterKong = true;
                    setHintLabel(24, state2.turn);
                    delayK = 0;
                    sendTileEvents(17);
                    state = 17;
                }
                else
                {
                    chooseDiscard(true);
                }
                break;
            }

            case 17:
            {
                if (delayK < 5)
                {
                    ++delayK;
                    break;
                }

                // Drawn flower goes aside and a replacement is drawn
                state2.flowers[state2.turn].add(state2.drawnTile);
                // The flower sprites are rebuilt, and the seat's hand is left as it is.
                buildFlowerTiles(state2.flowers);
                actionButtons.reset(0);
                // startDraw leads back to state 10, so a chain of flowers is handled one at a
                // time.
                state2.drawReplacement();
                startDraw();
                break;
            }

            case 11:
            {
                if (delayP < 5)
                {
                    ++delayP;
                    break;
                }

                actionButtons.reset(0);
                // The ready marker is updated only now, after the banner's delay.
                refreshWindIcons();
                waitTicks = 0;
                // checkClaims offers the discard that was made before declaring.
                checkClaims();
                break;
            }

            case 13:
            {
                if (delayS < 6)
                {
                    ++delayS;
                    break;
                }

                // decideClaims gets the seats before resolveClaims picks the outcome, which is the
                // claim type to apply. Any other value leaves the scene in state 13 to try again
                // on the next tick.
                state2.decideClaims(seats);
                int ponA = state2.resolveClaims();
                // applyClaim runs before updateTurnOwner and the action that follows, which all
                // read state2.turn.
                if (ponA == 3)
                {
                    state2.applyClaim(3);
                    updateTurnOwner();
                    startPong();
                }
                else if (ponA == 1)
                {
                    state2.applyClaim(1);
                    updateTurnOwner();
                    startKong(state2.discardTile, true);
                }
                else if (ponA == 2)
                {
                    state2.applyClaim(2);
                    updateTurnOwner();
                    startChow();
                }
                else if (ponA == 5)
                {
                    state2.applyClaim(5);
                    updateTurnOwner();
                    doWin(false);
                }
                else if (ponA == 0)
                {
                    // When every seat passes on a robbed kong, state 8 completes the kong; a
                    // normal discard goes to state 7 instead.
                    if (state2.robbingKong)
                    {
                        state2.robbingKong = false;
                        state = 8;
                    }
                    else
                    {
                        waitTicks = 0;
                        sendTileEvents(7);
                        state = 7;
                    }
                }
                break;
            }

            case 22:
            {
                if (delayW < 5)
                {
                    ++delayW;
                    break;
                }
                // After 5 frames the fade starts, and state 23 waits for it to finish.
                bannerAnim.reset(1);
                state = 23;
                break;
            }

            case 23:
            {
                // Mode 2 ends the scene: the loader stops, the network closes and bean.state
                // becomes 2.
                if (bannerAnim.mode == 2)
                {
                    bean.loaderA.stop();
                    gameEvents.close();
                    bean.state = 2;
                }
                break;
            }
        }

        // The sound toggle marked in onTouch is applied here, once per tick, whatever the state.
        if (menuButton.paused)
        {
            bean.enabled = !bean.enabled;
            menuButton.reset((bean.enabled) ? 22 : 23);
            menuButton.setPaused(false);
        }
    }

    /**
     * Plays an effect unless the seat at turnIndex is played by a peer (y == 1). Seat 0 and seats
     * with any other y are always heard, and an index outside the seats also plays.
     */
    public final void playEffect(int effect, int turnIndex)
    {
        boolean canPlay = true;
        if (turnIndex != 0)
        {
            for (int i = 0; i < seats.length; ++i)
            {
                if (i == turnIndex)
                {
                    int type = seats[i].y;
                    if (type == 1) canPlay = false;
                    else if (type == 2) canPlay = true;
                    break;
                }
            }
        }
        if (canPlay) bean.database.play(effect);
    }
}
