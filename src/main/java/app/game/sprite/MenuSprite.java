/*
 * Runs a small picker with views selected by mode. Mode 1 shows a row of StateIcon buttons built
 * by buildRow. Tapping the button whose mode is 16 or 18 lays out LevelInfo cards side by side
 * with buildColumn, from picked (Integer entries) or pickedRaw (int[] entries), and switches to
 * mode 2 or 3. hitTest reports choices as codes: 16 or 18 with selected naming the card, a
 * button's own mode, or -1 when nothing is chosen yet. initLists creates the four vectors that all
 * these methods share.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import java.util.Iterator;
import java.util.Vector;

import app.game.SpriteRenderer;

import app.mahjong.scene.Card;

import app.config.Config;

public final class MenuSprite extends SpriteRenderer {
    public int selected;
    public Vector buttons;
    public Vector cards;
    public Vector picked;
    public Vector pickedRaw;
    public final GameBean bean;

    public MenuSprite(GameBean bean) {
        super(bean);
        this.bean = bean;
        initLists();
    }

    public final void initLists() {
        buttons = new Vector();
        cards = new Vector();
        picked = new Vector();
        pickedRaw = new Vector();
    }

    /**
     * Only cards whose own mode is 1 and whose count is 1 or 2 are drawn. count selects both the
     * background image and which offset table, single or double, places each tile, so values must
     * not outnumber that table's rows.
     */
    public final void draw(Canvas canvas) {
        if (mode == 1) {
            Iterator it = buttons.iterator();
            while (it.hasNext()) {
                ((StateIcon) it.next()).draw(canvas);
            }
        } else if (mode == 2 || mode == 3) {
            Iterator it2 = cards.iterator();
            while (it2.hasNext()) {
                LevelInfo level = (LevelInfo) it2.next();
                if (level.mode == 1) {
                    int count = level.count;
                    if (count == 1) {
                        level.drawImage(canvas, 261, level.offsetX, level.offsetY);
                    } else if (count == 2) {
                        level.drawImage(canvas, 262, level.offsetX, level.offsetY);
                    } else {
                        continue;
                    }
                    int i = 0;
                    while (true) {
                        if (i >= level.values.length) {
                            break;
                        }
                        if (level.count == 1) {
                            int i3 = Config.tileImages[level.values[i]];
                            int i4 = level.offsetX + Config.singleOffsets[i][0];
                            int i5 = level.offsetY + Config.singleOffsets[i][1];
                            int[] iArr = Config.rowLayout;
                            // Each tile is drawn as a square with side rowLayout[4], its image
                            // looked up through Config.tileImages by its value.
                            level.drawScaledImage(canvas, i3, i4, i5, iArr[4], iArr[4]);
                        } else if (level.count == 2) {
                            int i6 = Config.tileImages[level.values[i]];
                            int i7 = level.offsetX + Config.doubleOffsets[i][0];
                            int i8 = level.offsetY + Config.doubleOffsets[i][1];
                            int[] iArr2 = Config.rowLayout;
                            level.drawScaledImage(canvas, i6, i7, i8, iArr2[4], iArr2[4]);
                        }
                        i++;
                    }
                }
            }
        }
    }

    public final int hitTest(int mouseX, int mouseY) {
        int i = mode;
        int i2 = 0;
        if (i == 1) {
            for (int i3 = 0; i3 < buttons.size(); i3++) {
                StateIcon button = (StateIcon) buttons.get(i3);
                if (button.isHit(mouseX, mouseY)) {
                    int i4 = button.mode;
                    if (i4 == 16) {
                        // With zero or one picked entry there is nothing to choose, so 16 returns
                        // at once with selected 0. With more entries the card view opens, and -1
                        // means wait for a card tap.
                        if (picked.size() > 1) {
                            Vector cardsList = new Vector();
                            for (int i5 = 0; i5 < picked.size(); i5++) {
                                Card card = new Card();
                                card.fill((Integer) picked.get(i5));
                                cardsList.add(card);
                            }
                            buildColumn(cardsList);
                            mode = 2;
                            return -1;
                        }
                        selected = 0;
                        return 16;
                    } else if (i4 == 18) {
                        if (pickedRaw.size() > 1) {
                            Vector cardsList2 = new Vector();
                            for (int i6 = 0; i6 < pickedRaw.size(); i6++) {
                                Card card2 = new Card();
                                card2.assign((int[]) pickedRaw.get(i6));
                                cardsList2.add(card2);
                            }
                            buildColumn(cardsList2);
                            mode = 3;
                            return -1;
                        }
                        selected = 0;
                        return 18;
                    } else {
                        // Any other button reports its own mode.
                        return i4;
                    }
                }
            }
            return -1;
        } else if (i == 2) {
            while (true) {
                if (i2 >= cards.size()) {
                    break;
                } else if (((LevelInfo) cards.get(i2)).isHit(mouseX, mouseY)) {
                    // selected is the card's index in cards, which matches its index in picked or
                    // pickedRaw because buildColumn keeps their order.
                    selected = i2;
                    return 16;
                } else {
                    i2++;
                }
            }
        } else if (i == 3) {
            while (true) {
                if (i2 >= cards.size()) {
                    break;
                } else if (((LevelInfo) cards.get(i2)).isHit(mouseX, mouseY)) {
                    selected = i2;
                    return 18;
                } else {
                    i2++;
                }
            }
        } else {
            return -1;
        }
        // A tap that misses every card in mode 2 or 3 returns to the button view.
        mode = 1;
        return -1;
    }

    public final void buildRow(Vector cardsList) {
        buttons.clear();
        for (int i = 0; i < cardsList.size(); i++) {
            StateIcon icon = new StateIcon(bean);
            icon.reset((Integer) cardsList.get(i));
            icon.setHitBounds(Config.buttonBounds);
            // Buttons are spaced buttonLayout[2] apart, starting at buttonLayout[0], all at height
            // buttonLayout[1].
            icon.offsetX = Config.buttonLayout[0] + (Config.buttonLayout[2] * i);
            icon.offsetY = Config.buttonLayout[1];
            buttons.add(icon);
        }
    }

    public final void buildColumn(Vector cardsList) {
        int size = cardsList.size();
        int[] iArr = Config.rowLayout;
        // Centers the cards on rowLayout[0]. The total width is size cards of rowLayout[2] plus
        // size-1 gaps of rowLayout[3]: with 3 cards, width 100, gap 20 and center 640, the total
        // is 340, the start is 470, and the cards sit at 470, 590 and 710.
        int i = iArr[0] - (((iArr[2] * size) + ((size - 1) * iArr[3])) / 2);
        int i2 = iArr[1];
        cards.clear();
        for (int i3 = 0; i3 < size; i3++) {
            LevelInfo level = new LevelInfo(bean);
            level.offsetX = (iArr[2] * i3) + i + (i3 * iArr[3]);
            level.offsetY = i2;
            Card card = (Card) cardsList.get(i3);
            // count comes from the card's state, and values refers to the card's own slots array,
            // so draw reads them directly.
            level.count = card.state;
            level.values = card.slots;
            level.setHitBounds(Config.cardBounds);
            level.reset(1);
            cards.add(level);
        }
    }
}
