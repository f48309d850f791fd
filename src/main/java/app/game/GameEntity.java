/*
 * Abstract base for a game object that holds its GameBean and an int state. Subclasses supply
 * reset, update, draw and tick, while key, touch and pause default to doing nothing.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * Base class for game entities backed by a GameBean.
 */
public abstract class GameEntity {
    public final GameBean bean;
    public int state;
    public GameEntity(GameBean bean) { this.bean = bean; }
    public abstract void reset();
    public abstract void update(long dt);
    public abstract void draw(Canvas c);
    public void onKey(int key) {}
    public abstract void tick();
    public void onTouch(float x, float y, MotionEvent e) {}
    public void pause() {}
}
