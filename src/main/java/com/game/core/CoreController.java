/*
 * Runs a level on a background thread and shows it on a SurfaceView. The thread updates the entity
 * for app.currentLevel about every 16 ms and ticks it every 200 ms. onDraw draws that entity onto
 * a locked canvas, and touches go to the same entity after being scaled by the frame. A level
 * switch is a handshake: when app.state differs from app.currentLevel, the loop sets
 * pendingStateChange, onDraw answers with setWillNotDraw(true), and only then does the loop clear
 * the caches and load the new level. The surface callbacks start the thread and, when the surface
 * goes away, stop it.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ConcurrentSkipListMap;

import cache.DrawableCache;
import cache.PaintCache;

import app.game.Frame;
import app.game.GameEntity;

public class CoreController extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public final GameBean app;
    public final SurfaceHolder holder;
    public final PaintCache cache;
    public final DrawableCache drawables;
    public volatile boolean running; // variable that keeps track if game is running
    public volatile boolean pendingStateChange; // set when the shown level no longer matches the requested state
    /**
     * 1 is set by surfaceChanged, onDraw moves 1 to 2, and only 3 draws the level; 0 and 2 draw
     * nothing.
     */
    public int sizeState;
    public long lastFrameTime = 0;
    public long lastTickTime = 0;
    public Thread loop;

    // Constructor
    public CoreController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The app's Application class must be GameBean, or this cast throws ClassCastException.
        this.app = (GameBean) context.getApplicationContext();
        this.holder = getHolder();
        holder.addCallback(this);
        this.cache = app.pool;
        this.drawables = app.drawables;
        running = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Read once, so one pass acts on a single value even if setSizeState changes the field
        // meanwhile.
        int currentState = sizeState;
        if (currentState == 0 || currentState == 2) {

        } else if (currentState == 1) {
            // Moving to 2 before sending means message 12 goes out once per surfaceChanged, not on
            // every redraw.
            sizeState = 2;
            app.handler.sendEmptyMessage(12);
        } else if (currentState == 3) {
            GameEntity entity = cache.getEntity(app.currentLevel);
            // Drawing is skipped while a switch is pending, because the loop thread may be
            // clearing the caches.
            if (!pendingStateChange) {
                SurfaceHolder surfaceHolder = holder;
                Canvas lockedCanvas = surfaceHolder.lockCanvas();
                if (lockedCanvas != null) {
                    entity.draw(lockedCanvas);
                    surfaceHolder.unlockCanvasAndPost(lockedCanvas);
                }
            }
        }
        if (pendingStateChange) {
            // run waits for willNotDraw() to turn true before swapping levels, so the swap starts
            // only after drawing has stopped.
            setWillNotDraw(true);
        }
        // Asking for another onDraw keeps drawing going until willNotDraw stops it.
        invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (app.currentLevel == app.state) {
            cache.getEntity(app.currentLevel);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (app.currentLevel == app.state) {
            cache.getEntity(app.currentLevel);
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (app.currentLevel == app.state) {
            GameEntity entity = cache.getEntity(app.currentLevel);
            float x = motionEvent.getX();
            Frame frame = app.frame;
            // Touch coordinates are divided by the frame's scale fields, so a zero scaleX or scaleY
            // would give infinite coordinates.
            entity.onTouch(x / frame.scaleX, motionEvent.getY() / frame.scaleY, motionEvent);
        }
        // Every touch is consumed, even while no level is shown.
        return true;
    }

    @Override
    public final void run() {
        while (running) {
            if (pendingStateChange) {
                if (willNotDraw()) {
                    int nextState = app.state;
                    // -2 and -4 close the activity
                    if (nextState == -2 || nextState == -4) {
                        app.currentLevel = nextState;
                        ((Activity) app.context).finish();
                        return;
                    }
                    if (nextState == -3) {
                        // return to the level that is already loaded
                        app.state = app.currentLevel;
                        cache.getEntity(app.state);
                    } else {
                        ConcurrentSkipListMap entries = cache.entries;
                        switch (cache.mode) {
                            case 0:
                                entries.clear();
                                break;
                            default:
                                entries.clear();
                                break;
                        }
                        // The paint and drawable caches are emptied so nothing from the old level
                        // survives into the new one.
                        drawables.entries.clear();
                        app.currentLevel = app.state;
                        cache.getEntity(app.currentLevel).reset();
                    }
                    // The flag is cleared only after the task is posted, so updates resume on the
                    // next pass.
                    postOnMainThread();
                    pendingStateChange = false;
                }
            } else {
                int currentLevel = app.currentLevel;
                // -1 means no level is loaded yet; any mismatch with app.state starts the switch
                // handshake.
                if (currentLevel != -1 && currentLevel == app.state) {
                    GameEntity entity = cache.getEntity(currentLevel);
                    long currentTimeMillis = System.currentTimeMillis();
                    if (lastFrameTime == 0) {
                        lastFrameTime = currentTimeMillis;
                        lastTickTime = currentTimeMillis;
                    }

                    // dt is the time since the last pass, for example 16 ms of sleep plus the work
                    // time; the first pass gives 0.
                    long dt = currentTimeMillis - lastFrameTime;
                    entity.update(dt);
                    lastFrameTime = currentTimeMillis;

                    // Ticks run on their own 200 ms clock, so with about 16 ms per pass one tick
                    // comes roughly every 12 to 13 updates.
                    if (currentTimeMillis - lastTickTime >= 200) {
                        entity.tick();
                        lastTickTime = currentTimeMillis;
                    }
                } else {
                    pendingStateChange = true;
                }
            }
            try {
                // The sleep caps the loop at about 60 passes per second.
                Thread.sleep(16);
            } catch (InterruptedException localInterruptedException) {
                // An interrupt is only logged, and the loop keeps going while running is true.
                localInterruptedException.printStackTrace();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        setFocusable(true);
        // This guard keeps a second loop thread from starting while one is still running.
        if (!running) {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Each size change sets the state back to 1, so the next onDraw sends message 12 again.
        sizeState = 1;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The loop thread finishes its current pass and exits before this returns, so a surface
        // created again starts the only loop.
        running = false;
        try {
            loop.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void postOnMainThread() {
        // A new main-looper Handler is made on each call, so the task runs on the UI thread and
        // not on the loop thread.
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(5, this));
    }

    public void setSizeState(int sizeState) {
        this.sizeState = sizeState;
    }
}
