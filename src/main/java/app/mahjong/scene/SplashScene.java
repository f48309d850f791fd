/*
 * Splash screen driven only by its fade overlay. tick steps through four states, waiting on the
 * overlay's mode, and finally sets bean.state to 2.
 */
package app.mahjong.scene;

import android.graphics.Canvas;

import app.game.GameEntity;
import app.game.sprite.FadeOverlay;
import com.game.core.GameBean;

public final class SplashScene extends GameEntity {
    public FadeOverlay animation;
    public int frameCount;

    public SplashScene(GameBean gameBean) {
        super(gameBean);
    }

    @Override
    public final void tick() {
        // State 0 starts fade 2. State 1 waits for mode 1, then starts fade 1. State 2 holds for a
        // few ticks, then starts fade 3. State 3 waits for mode 4 before handing over.
        if (this.state == 0) {
            animation.reset(2);
            this.state = 1;
            return;
        }
        if (this.state == 1) {
            if (this.animation.mode == 1) {
                this.animation.reset(1);
                this.state = 2;
                return;
            }
            return;
        }
        if (this.state == 2) {
            this.frameCount++;
            // Tested for equality, so the hold in state 2 lasts exactly five ticks.
            if (this.frameCount == 5) {
                this.animation.reset(3);
                this.state = 3;
                return;
            }
            return;
        }
        if (this.state == 3 && this.animation.mode == 4) {
            this.bean.state = 2;
        }
    }

    @Override
    public final void draw(Canvas c) {
        this.animation.draw(c);
    }

    @Override
    public final void reset() {
        this.animation = new FadeOverlay(this.bean, 0);
    }

    @Override
    public final void update(long elapsedTime) {
        this.animation.update(elapsedTime);
    }
}
