/*
 * Adds a second position, offsetX2 and offsetY2, to a SpriteRenderer and does no drawing of its
 * own.
 */
package app.game.sprite;

import com.game.core.GameBean;

import app.game.SpriteRenderer;

public final class PositionSprite extends SpriteRenderer {
    public int offsetX2;
    public int offsetY2;
    public PositionSprite(GameBean bean) {
        super(bean);
    }
}
