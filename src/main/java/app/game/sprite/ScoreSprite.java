package app.game.sprite;

import android.graphics.Canvas;

import app.game.SpriteRenderer;
import com.game.core.GameBean;

import app.config.Config;
import util.LogUtils;

/** 得分精灵绘制类 */
public final class ScoreSprite extends SpriteRenderer {
    /**
     * frame and selected index Config.iconFrames or Config.altIconFrames in draw, so each must stay
     * inside those arrays or drawing throws.
     */
    public int
            frame,     // 动画帧
            selected;     // 关卡

    /** 数字图片容器 */
    public StateIcon[] options;   // 数字精灵

    /** 分数文本 **/
    public String text;

    /** 是否展开显示 */
    public boolean open;

    public ScoreSprite(GameBean gameBean) {
        super(gameBean);
        // Mode 6 shows this text until setValue is called.
        text = "100";
    }

    /**
     * 设置分数文本
     * @param value 分数数值
     */
    public final void setValue(int value) {
        // Only mode 6 draws this text, so changing it has no visible effect in other modes.
        text = LogUtils.concat("", value);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Modes without a case, such as 0 or 3, draw nothing.
        switch (mode) {
            case 7:
                // 显示帧
                drawImage(canvas, Config.iconFrames[frame], offsetX, offsetY);
                break;
            case 8:
                // 显示帧
                drawImage(canvas, Config.altIconFrames[frame], offsetX, offsetY);
                break;
            case 9:
                // 展开显示
                if (open) {
                    // 数字精灵
                    for (StateIcon spite : options) {
                        // options must be non-null whenever open is true, or the loop throws
                        // NullPointerException.
                        spite.draw(canvas);
                    }
                } else {
                    drawImage(canvas, 277, offsetX, offsetY);
                    // The stage icon is drawn after the base image so it sits on top, shifted by
                    // iconOffset[0] and iconOffset[1].
                    drawImage(canvas, Config.iconFrames[selected], offsetX + Config.iconOffset[0], offsetY + Config.iconOffset[1]);
                }
                break;
            case 1:
                drawText(canvas, Config.modeOneText, offsetX, offsetY, getPaint(25));
                break;
            case 2:
                drawText(canvas, Config.modeTwoText, offsetX, offsetY, getPaint(25));
                break;
            case 4:
                drawText(canvas, Config.modeFourText, offsetX, offsetY, getPaint(25));
                break;
            case 5:
                drawText(canvas, Config.modeFiveText, offsetX, offsetY, getPaint(25));
                break;
            case 6:
                drawText(canvas, text, offsetX, offsetY, getPaint(25));
                break;
        }
    }
}
