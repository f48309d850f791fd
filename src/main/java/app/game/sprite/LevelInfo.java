/*
 * Carries an int array and a count on a sprite, with no behavior.
 */
package app.game.sprite;

import app.game.SpriteRenderer;

import com.game.core.GameBean;

public final class LevelInfo
	extends SpriteRenderer
{
	public int[] values;
	public int count;
	
	public LevelInfo(GameBean args) {
        super(args);
    }
}
