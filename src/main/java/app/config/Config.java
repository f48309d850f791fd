package app.config;

import android.content.res.Resources;

/**
 * The game's data: texts, tile tables and the layout of every screen in layout units (1280 x 752),
 * which the sprites scale to the screen.
 */
public final class Config {
    // Texts.
    public static String COMPUTER_NAME;
    public static String primaryDialogText;
    public static String secondaryDialogText;
    public static String modeOneText;
    public static String modeTwoText;
    public static String modeFourText;
    public static String modeFiveText;
    public static String emptyListText;
    public static String lineMeasureText;
    public static String[] itemNames;
    public static String[] itemDescriptions;
    public static String[] panelTitles;

    // Tiles and images: sprite ids by tile id, the walls, sounds and animation steps.
    public static int[] digitImages;
    public static int[] tileImages;
    public static int[] mode8Images;
    public static int[] mode9Images;
    public static int[] mode10Images;
    public static int[] tileImageIds;
    public static int[] meldTileImageIds;
    public static int[] spriteImages;
    public static int[] badgeImageIds;
    public static int[] iconFrames;
    public static int[] altIconFrames;
    public static int[] mainScoreTiles;
    public static int[] orbitPaintIds;
    public static int[] TILES;
    public static int[] TILES_WITH_FLOWERS;
    public static int[] TILE_SOUNDS;
    public static int[] WALL_STEPS;
    public static int[] WALL_STEPS_WITH_FLOWERS;
    public static int[] HAND_REVEAL_STATES;
    public static int[] hiddenHandFrames;
    public static int[] SLOT_STATES;
    public static int[][] DEAL_STEPS;
    public static int[][] DEAL_STEPS_WITH_FLOWERS;

    // The table (MahjongScene, GameScene): {x, y} offsets, hit boxes relative to them, per-seat rows.
    public static int[] ROUND_WIND_RECT;
    public static int[] CENTER_ICON_RECT;
    public static int[] WALL_COUNT_RECT;
    public static int[] ACTION_ICON_RECT;
    public static int[] HINT_RING_RECT;
    public static int[] DRAG_OFFSET;
    public static int[] RESULT_BUTTON_RECT;
    public static int[] CANCEL_BUTTON_RECT;
    public static int[] RESULT_PANEL_RECT;
    public static int[] SOUND_BUTTON_RECT;
    public static int[] RESULT_VIEW_RECT;
    public static int[] DRAWN_TILE_IMAGES;
    public static int[] DISCARD_AREA_IMAGES;
    public static int[] HAND_TILE_IMAGES;
    public static int[] RESULT_BUTTON_IMAGES;
    public static int[] CANCEL_BUTTON_IMAGES;
    public static int[] RESULT_PANEL_IMAGES;
    public static int[] SOUND_BUTTON_IMAGES;
    public static int[] OK_BUTTON_IMAGES;
    public static int[][] DICE_RECTS;
    public static int[][] NAME_LABEL_RECTS;
    public static int[][] WIND_ICON_RECTS;
    public static int[][] READY_ICON_RECTS;
    public static int[][] PLAYER_PANEL_RECTS;
    public static int[][] LAST_DISCARD_RECTS;
    public static int[][] ACTION_BANNER_RECTS;
    public static int[][] DEALER_ICON_RECTS;
    public static int[][] STREAK_RECTS;
    public static int[][] OK_BUTTON_RECTS;
    public static int[][] FLOWER_LAYOUTS;
    public static int[][] HAND_LAYOUTS;
    public static int[][] MELD_LAYOUTS;
    public static int[][] DISCARD_LAYOUTS;
    public static int[][] DRAWN_TILE_LAYOUTS;
    public static int[][] HIDDEN_TILE_LAYOUTS;
    public static int[][] SELF_DRAWN_TILE_LAYOUTS;

    // The rooms (PuzzleScreen, GameScreen).
    public static int[] listLayout;
    public static int[] scoreLabelOffset;
    public static int[] bannerOffset;
    public static int[] soundIconOffset;
    public static int[] musicIconOffset;
    public static int[] vibrateIconOffset;
    public static int[] modeIconOffset;
    public static int[] scoreIconOffset;
    public static int[] levelIconOffset;
    public static int[] timerOffset;
    public static int[] moveOffset;
    public static int[] gridOffset;
    public static int[] leftButtonOffset;
    public static int[] rightButtonOffset;
    public static int[] flipButtonOffset;
    public static int[] rotateUpOffset;
    public static int[] rotateDownOffset;
    public static int[] moveLeftOffset;
    public static int[] moveRightOffset;
    public static int[] rotateSpinOffset;
    public static int[] shuffleOffset;
    public static int[] reshuffleOffset;
    public static int[] resetOffset;
    public static int[] leftButtonHitBounds;
    public static int[] rightButtonHitBounds;
    public static int[] flipButtonHitBounds;
    public static int[] rotateHitBounds;
    public static int[] rotateSpinHitBounds;
    public static int[] shuffleHitBounds;
    public static int[] reshuffleHitBounds;
    public static int[] resetHitBounds;
    public static int[] stateIconHitBounds;
    public static int[] selectorHitBounds;
    public static int[][] gridCellOffsets;
    public static int[][] sessionSlotOffsets;
    public static int[][] stateIconOffsets;

    // The lobby (GameScene2).
    public static int[] lobbyNameOffset;
    public static int[] lobbyLabelOffset;
    public static int[] lobbyBoardLayout;
    public static int[] lobbyMenuOffset;
    public static int[] lobbyMenuBounds;
    public static int[] lobbyPauseOffset;
    public static int[] lobbyPauseBounds;
    public static int[] lobbyStartOffset;
    public static int[] lobbyStartBounds;
    public static int[] lobbyOptionOffset;
    public static int[] lobbyOptionBounds;
    public static int[] lobbySaveOffset;
    public static int[] lobbySaveBounds;
    public static int[] lobbyLoadOffset;
    public static int[] lobbyLoadBounds;
    public static int[] lobbyQuitOffset;
    public static int[] lobbyQuitBounds;

    // The main menu (MainScene).
    public static int[] mainVersionOffset;
    public static int[] mainPanelOffset;
    public static int[] mainStartOffset;
    public static int[] mainStartBounds;
    public static int[] mainScoreOffset;
    public static int[] mainScoreBounds;
    public static int[] mainSettingsOffset;
    public static int[] mainSettingsBounds;
    public static int[] mainExitOffset;
    public static int[] mainExitBounds;
    public static int[] mainHelpOffset;
    public static int[] mainHelpBounds;
    public static int[] mainOkOffset;
    public static int[] mainOkBounds;
    public static int[] mainScoreClip;
    public static int[] mainScoreStrip;

    // The sprites.
    public static int[] buttonLayout;
    public static int[] buttonBounds;
    public static int[] cardBounds;
    public static int[] rowLayout;
    public static int[] overlayLayout;
    public static int[] dialogTextPos;
    public static int[] orbitGeometry;
    public static int[] noteLayout;
    public static int[] firstNamePos;
    public static int[] secondNamePos;
    public static int[] lastTilePos;
    public static int[] tableTileLayout;
    public static int[] meldLayout;
    public static int[] noteClipRect;
    public static int[] scrollBarRect;
    public static int[] emptyListTextPos;
    public static int[] primaryIconPos;
    public static int[] secondaryIconPos;
    public static int[] buttonLabelPos;
    public static int[] iconOffset;
    public static int[][] singleOffsets;
    public static int[][] doubleOffsets;
    public static int[][] panelTitlePos;
    public static int[][] badgeImagePos;

    public Config(Resources res) {
    }
}
