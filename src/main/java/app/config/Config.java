package app.config;

import android.content.res.Resources;

import com.game.wifimahjong.R;

/**
 * The game's data: texts, tile tables and the layout of every screen in layout units (1280 x 752),
 * which the sprites scale to the screen. Offsets are {x, y} of an image's top-left corner (of a
 * text's centre where the sprite centres it); hit bounds are {left, top, right, bottom} relative to
 * the offset. Seat 0 is the local player at the bottom, seat 1 on the right, 2 at the top, 3 on the
 * left; images are as large as the placeholders in res/raw.
 */
public final class Config {
    // Texts, loaded from res/values/strings.xml by the constructor.
    public static String COMPUTER_NAME;
    public static String primaryDialogText;
    public static String secondaryDialogText;
    public static String modeOneText;
    public static String modeTwoText;
    public static String modeFourText;
    public static String modeFiveText;
    public static String emptyListText;
    public static String lineMeasureText;
    /** [0] fan unit, [1] dealer streak, [2] and [3] around the streak count, [4] seat flowers. */
    public static String[] itemNames;
    /** The 33 fan names, by the index RoundState.addFan takes. */
    public static String[] fanNames;
    /** Result panel: winner, discarder, self-drawn, total. */
    public static String[] panelTitles;

    // Sprite ids by tile id (0-33 tiles, 34-41 flowers). Set A (19-52, 201-208) is the local hand's
    // upright set, set B (53-86, 209-216) lies on the table, turned 90 (left seat), 270 (right
    // seat) and 180 (top seat).
    public static int[] digitImages = ids(19, 201);
    public static int[] tileImages = ids(53, 209);
    /**
     * Each set starts 34 ids after the last for tiles and 8 after for flowers: 87 = 53 + 34, 217 =
     * 209 + 8.
     */
    public static int[] mode8Images = ids(87, 217);
    public static int[] mode9Images = ids(121, 225);
    public static int[] mode10Images = ids(155, 233);
    /**
     * These name the same arrays as digitImages and tileImages, not copies, so a write through one
     * name is seen through the other.
     */
    public static int[] tileImageIds = digitImages;
    public static int[] meldTileImageIds = tileImages;
    /** Dice faces 1-6. */
    public static int[] spriteImages = {242, 243, 244, 245, 246, 247};
    /** Seat wind badges by wind: east, south, west, north. */
    public static int[] badgeImageIds = {193, 194, 195, 192};
    /**
     * Holds the same values as badgeImageIds, but in its own array.
     */
    public static int[] iconFrames = {193, 194, 195, 192};
    /** Round wind icons by wind. */
    public static int[] altIconFrames = {198, 199, 200, 197};
    /** The main menu's promo strip. */
    public static int[] mainScoreTiles = {293, 294, 295, 296, 297, 298, 299, 300, 304, 306, 307, 309, 310};
    public static int[] orbitPaintIds = {27, 28, 29, 30, 31, 32, 33, 34};
    /**
     * 136 entries: ids 0-33 four times each, with no flowers.
     */
    public static int[] TILES = wall(136);
    /**
     * 144 entries: the 136 tiles, then flowers 34-41 from index 136 on (136 - 102 = 34).
     */
    public static int[] TILES_WITH_FLOWERS = wall(144);
    /** The sound played for a discarded tile: sound 11 + tile id (after effects 1-10). */
    public static int[] TILE_SOUNDS = sounds();
    /** Wall count shown while the wall is split (16 tiles set aside after the deal). */
    public static int[] WALL_STEPS = {72, 70, 68, 66, 64, 62, 60, 58, 56};
    /**
     * Each step is eight above WALL_STEPS, one for each flower in the wall. Both fall by 2 over
     * nine steps, 16 tiles in all.
     */
    public static int[] WALL_STEPS_WITH_FLOWERS = {80, 78, 76, 74, 72, 70, 68, 66, 64};
    /** {wall count shown, hand tiles shown}: four tiles a seat per step. */
    public static int[][] DEAL_STEPS = {{120, 4}, {104, 8}, {88, 12}, {72, 16}};
    /**
     * Starts at 144 - 16 = 128, as DEAL_STEPS starts at 136 - 16 = 120. Each step deals 16 tiles,
     * four to each seat, until every hand shows 16.
     */
    public static int[][] DEAL_STEPS_WITH_FLOWERS = {{128, 4}, {112, 8}, {96, 12}, {80, 16}};
    /** Face-up hand tiles by seat (NumberSprite modes: 3 set A, 9/10/8 set B turned). */
    public static int[] HAND_REVEAL_STATES = {3, 9, 10, 8};
    /** Face-down hand tiles by seat (tile backs turned to the seat). */
    public static int[] hiddenHandFrames = {5, 4, 5, 6};
    /** Client room: the wind icon (StateIcon mode) of each wind. */
    public static int[] SLOT_STATES = {6, 7, 8, 5};

    // The table (MahjongScene, GameScene).
    public static int[] ROUND_WIND_RECT = {500, 272};
    public static int[] CENTER_ICON_RECT = {646, 304};
    public static int[] WALL_COUNT_RECT = {800, 332};
    public static int[] ACTION_ICON_RECT = {540, 188};
    public static int[] HINT_RING_RECT = {640, 376};
    /** The dragged tile's offset from the finger. */
    public static int[] DRAG_OFFSET = {35, 35};
    public static int[] RESULT_BUTTON_RECT = {1066, 330};
    public static int[] CANCEL_BUTTON_RECT = {1066, 330};
    public static int[] RESULT_PANEL_RECT = {16, 16};
    public static int[] SOUND_BUTTON_RECT = {1090, 236};
    /** The result panel's note area {x, y, width, visible height}, relative to the panel. */
    public static int[] RESULT_VIEW_RECT = {30, 268, 950, 310};
    /**
     * The hit bounds, 9 to 61 (52 units), are narrower than the 70-wide tile.
     */
    public static int[] DRAWN_TILE_IMAGES = {9, 0, 61, 70};
    /** Where a dragged tile is discarded: the table above the hand (absolute). */
    public static int[] DISCARD_AREA_IMAGES = {60, 56, 1220, 590};
    /**
     * Hand tiles are 54 apart in HAND_LAYOUTS, so bounds 9-61 leave a 2-unit gap between
     * neighbours (61 against 54 + 9 = 63). A touch picks at most one tile.
     */
    public static int[] HAND_TILE_IMAGES = {9, 0, 61, 70};
    public static int[] RESULT_BUTTON_IMAGES = {0, 0, 104, 62};
    public static int[] CANCEL_BUTTON_IMAGES = {0, 0, 104, 62};
    /** The result panel's scroll bar. */
    public static int[] RESULT_PANEL_IMAGES = {980, 268, 1036, 578};
    public static int[] SOUND_BUTTON_IMAGES = {0, 0, 80, 80};
    public static int[] OK_BUTTON_IMAGES = {0, 0, 104, 62};
    /**
     * Three dice, 60 apart.
     */
    public static int[][] DICE_RECTS = {{556, 410}, {616, 410}, {676, 410}};
    /** Score texts by seat (centre). */
    public static int[][] NAME_LABEL_RECTS = {{380, 628}, {1170, 556}, {1110, 198}, {200, 198}};
    public static int[][] WIND_ICON_RECTS = {{62, 608}, {1098, 598}, {1042, 22}, {80, 22}};
    public static int[][] READY_ICON_RECTS = {{246, 610}, {1028, 538}, {972, 180}, {62, 180}};
    /** The other players' panels: seats 1, 2, 3. */
    public static int[][] PLAYER_PANEL_RECTS = {{1028, 586}, {972, 10}, {10, 10}};
    /** The last discard, shown large, by the discarding seat. */
    public static int[][] LAST_DISCARD_RECTS = {{384, 398}, {690, 398}, {690, 196}, {384, 196}};
    /** Pong, chow, kong, ready, win... banners by seat. */
    public static int[][] ACTION_BANNER_RECTS = {{452, 408}, {758, 408}, {758, 206}, {452, 206}};
    /**
     * Each icon sits 70 right of the seat's wind icon (132 - 62, 1168 - 1098, 1112 - 1042, 150 -
     * 80).
     */
    public static int[][] DEALER_ICON_RECTS = {{132, 608}, {1168, 598}, {1112, 22}, {150, 22}};
    /** Dealer streak counts by seat (centre). */
    public static int[][] STREAK_RECTS = {{214, 628}, {1250, 618}, {1194, 42}, {232, 42}};
    /** The OK button after a draw game, and on the result panel. */
    public static int[][] OK_BUTTON_RECTS = {{588, 404}, {1066, 410}};
    /** Flowers by seat: {x, y, dx, dy, size, mode}. */
    public static int[][] FLOWER_LAYOUTS = {
            {62, 556, 28, 0, 36, 7}, {1180, 480, 0, -28, 36, 9}, {860, 146, -28, 0, 36, 10}, {64, 236, 0, 28, 36, 8}};
    /** Hands by seat: {x, y, dx, dy, size, mode}; melds come first, then the hand. */
    public static int[][] HAND_LAYOUTS = {
            {52, 674, 54, 0, 70, 3}, {1228, 532, 0, -33, 44, 4}, {912, 8, -34, 0, 44, 5}, {8, 176, 0, 33, 44, 6}};
    /** Melds by seat: {dx, dy, face-up mode, face-down mode}. */
    public static int[][] MELD_LAYOUTS = {{0, 6, 7, 11}, {4, 0, 9, 14}, {0, -4, 10, 13}, {-4, 0, 8, 12}};
    /** Discards by seat: {x, y, column dx, column dy, row dx, row dy, per row, size, mode}. */
    public static int[][] DISCARD_LAYOUTS = {
            {392, 520, 31, 0, 0, -42, 16, 40, 7}, {1000, 500, 0, -31, -42, 0, 10, 40, 9},
            {848, 58, -31, 0, 0, 42, 16, 40, 10}, {240, 222, 0, 31, 42, 0, 10, 40, 8}};
    /** The drawn tile by seat: {x, y, size, mode}; face down for the other seats. */
    public static int[][] DRAWN_TILE_LAYOUTS = {{926, 674, 70, 1}, {1228, -2, 44, 4}, {362, 8, 44, 5}, {8, 710, 44, 6}};
    /**
     * The same as DRAWN_TILE_LAYOUTS except that seat 0 also uses mode 5, so the local drawn tile
     * shows face down.
     */
    public static int[][] HIDDEN_TILE_LAYOUTS = {{926, 674, 70, 5}, {1228, -2, 44, 4}, {362, 8, 44, 5}, {8, 710, 44, 6}};
    /**
     * Seat 0 sits 10 higher (664 against 674) in mode 3. The other seats use the face-up modes of
     * HAND_REVEAL_STATES.
     */
    public static int[][] SELF_DRAWN_TILE_LAYOUTS = {{926, 664, 70, 3}, {1228, -2, 44, 9}, {362, 8, 44, 10}, {8, 710, 44, 8}};

    // The rooms (PuzzleScreen host, GameScreen client): player list, per-row wind selector and
    // score, rule buttons with their values.
    public static int[] listLayout = {20, 20, 500, 448};
    public static int[] scoreLabelOffset = {1200, 65};
    public static int[] bannerOffset = {640, 376};
    public static int[] soundIconOffset = {270, 525};
    public static int[] musicIconOffset = {610, 525};
    public static int[] vibrateIconOffset = {100, 615};
    public static int[] modeIconOffset = {640, 615};
    public static int[] scoreIconOffset = {355, 615};
    public static int[] levelIconOffset = {870, 615};
    public static int[] timerOffset = {1090, 45};
    public static int[] moveOffset = {1090, 125};
    public static int[] gridOffset = {950, 525};
    public static int[] leftButtonOffset = {20, 490};
    public static int[] rightButtonOffset = {360, 490};
    public static int[] flipButtonOffset = {980, 656};
    public static int[] rotateUpOffset = {190, 580};
    public static int[] rotateDownOffset = {450, 580};
    public static int[] moveLeftOffset = {720, 580};
    public static int[] moveRightOffset = {950, 580};
    public static int[] rotateSpinOffset = {900, 30};
    public static int[] shuffleOffset = {900, 150};
    public static int[] reshuffleOffset = {900, 290};
    public static int[] resetOffset = {700, 490};
    public static int[] leftButtonHitBounds = {0, 0, 180, 70};
    public static int[] rightButtonHitBounds = {0, 0, 180, 70};
    public static int[] flipButtonHitBounds = {0, 0, 280, 90};
    public static int[] rotateHitBounds = {0, 0, 70, 70};
    public static int[] rotateSpinHitBounds = {0, 0, 180, 70};
    public static int[] shuffleHitBounds = {0, 0, 180, 70};
    public static int[] reshuffleHitBounds = {0, 0, 180, 70};
    public static int[] resetHitBounds = {0, 0, 180, 70};
    public static int[] stateIconHitBounds = {0, 0, 64, 40};
    public static int[] selectorHitBounds = {0, 0, 150, 70};
    /**
     * Rows of the player list, 112 apart. sessionSlotOffsets keeps the same rows, so index i of
     * both belongs to one row.
     */
    public static int[][] gridCellOffsets = {{536, 41}, {536, 153}, {536, 265}, {536, 377}};
    public static int[][] sessionSlotOffsets = {{790, 76}, {790, 188}, {790, 300}, {790, 412}};
    /** An open selector's four wind options, relative to the selector. */
    public static int[][] stateIconOffsets = {{78, 15}, {146, 15}, {214, 15}, {282, 15}};

    // The lobby (GameScene2).
    public static int[] lobbyNameOffset = {270, 36};
    public static int[] lobbyLabelOffset = {1110, 370};
    public static int[] lobbyBoardLayout = {20, 150, 940, 580};
    public static int[] lobbyMenuOffset = {20, 20};
    public static int[] lobbyMenuBounds = {0, 0, 230, 100};
    public static int[] lobbyPauseOffset = {1040, 30};
    public static int[] lobbyPauseBounds = {0, 0, 200, 80};
    public static int[] lobbyStartOffset = {1000, 150};
    public static int[] lobbyStartBounds = {0, 0, 260, 90};
    public static int[] lobbyOptionOffset = {1000, 640};
    public static int[] lobbyOptionBounds = {0, 0, 90, 90};
    public static int[] lobbySaveOffset = {1170, 640};
    public static int[] lobbySaveBounds = {0, 0, 90, 90};
    /**
     * Start's bounds end at y 240, so Load at 260 starts 20 below it. Load ends at 350, and Quit
     * at 370 keeps the same 20 gap.
     */
    public static int[] lobbyLoadOffset = {1000, 260};
    public static int[] lobbyLoadBounds = {0, 0, 260, 90};
    public static int[] lobbyQuitOffset = {1000, 370};
    public static int[] lobbyQuitBounds = {0, 0, 90, 90};

    // The main menu (MainScene).
    public static int[] mainVersionOffset = {1260, 20};
    public static int[] mainPanelOffset = {320, 40};
    public static int[] mainStartOffset = {500, 260};
    public static int[] mainStartBounds = {0, 0, 280, 90};
    public static int[] mainScoreOffset = {1110, 590};
    public static int[] mainScoreBounds = {0, 0, 150, 140};
    public static int[] mainSettingsOffset = {30, 30};
    public static int[] mainSettingsBounds = {0, 0, 120, 120};
    public static int[] mainExitOffset = {460, 420};
    public static int[] mainExitBounds = {0, 0, 90, 90};
    public static int[] mainHelpOffset = {595, 420};
    public static int[] mainHelpBounds = {0, 0, 90, 90};
    public static int[] mainOkOffset = {735, 425};
    public static int[] mainOkBounds = {0, 0, 80, 80};
    /** The promo strip's window, relative to the strip. */
    public static int[] mainScoreClip = {20, 15, 110, 110};
    /** {x, y, spacing, pause in frames} of the promo tiles. */
    public static int[] mainScoreStrip = {25, 20, 110, 180};

    // The sprites.
    /** Option buttons above the hand: {x, y, dx}. */
    public static int[] buttonLayout = {456, 598, 112};
    /**
     * The same 104 x 62 as the table's result, cancel and OK buttons. buttonLayout's dx of 112
     * leaves 8 between buttons.
     */
    public static int[] buttonBounds = {0, 0, 104, 62};
    /**
     * 180 wide, matching rowLayout's card width.
     */
    public static int[] cardBounds = {0, 0, 180, 72};
    /** Kong and chow choice cards: {centre x, y, card width, gap, tile size}. */
    public static int[] rowLayout = {640, 586, 180, 16, 44};
    /** The last discard: frame offset {x, y} and tile size {w, h}. */
    public static int[] overlayLayout = {4, -6, 64, 64};
    public static int[] dialogTextPos = {0, -120};
    /** The circling dots: centre {x, y} relative to the dialog's centre, radius. */
    public static int[] orbitGeometry = {0, 50, 90};
    /** Result notes: {fan x, name x, first line y, font size that measures a line}. */
    public static int[] noteLayout = {40, 300, 274, 80};
    /**
     * y 50 and 134 match the winner and discarder titles in panelTitlePos, so each name sits on
     * its title's line.
     */
    public static int[] firstNamePos = {580, 50};
    public static int[] secondNamePos = {580, 134};
    public static int[] lastTilePos = {940, 14};
    /** Result flowers: {x, y, step, size}. */
    public static int[] tableTileLayout = {800, 100, 29, 38};
    /** Result melds and hand: {x, y of hand and fourth tile, step, size, y of melds}. */
    public static int[] meldLayout = {40, 186, 50, 64, 192};
    /**
     * The same area as RESULT_VIEW_RECT.
     */
    public static int[] noteClipRect = {30, 268, 950, 310};
    /**
     * Top 268 and height 310 follow the note area. x 990 to 1026 lies inside the scroll bar's
     * touch area, 980 to 1036.
     */
    public static int[] scrollBarRect = {990, 268, 36, 310};
    public static int[] emptyListTextPos = {490, 440};
    public static int[] primaryIconPos = {8, 8};
    public static int[] secondaryIconPos = {8, 8};
    public static int[] buttonLabelPos = {120, 124};
    /** The wind shown beside a closed selector's pen. */
    public static int[] iconOffset = {78, 15};
    /** Tiles on a kong card (four) and a chow card (three). */
    public static int[][] singleOffsets = {{18, 14}, {51, 14}, {84, 14}, {117, 14}};
    /**
     * With tile size 44 (rowLayout) on a 180-wide card, the three chow tiles span 35 to 145,
     * leaving 35 on each side. The four kong tiles above span 18 to 161.
     */
    public static int[][] doubleOffsets = {{35, 14}, {68, 14}, {101, 14}};
    /** Result titles (centre): winner, discarder, self-drawn, total, total fan. */
    public static int[][] panelTitlePos = {{150, 50}, {150, 134}, {150, 134}, {150, 628}, {420, 628}};
    /** Result wind badges: winner, discarder. */
    public static int[][] badgeImagePos = {{300, 30}, {300, 114}};

    /**
     * Fills the static texts, which stay null until this runs. Every field is static, so the
     * instance holds nothing and each construction overwrites the texts read before.
     */
    public Config(Resources res) {
        COMPUTER_NAME = res.getString(R.string.computer_name);
        primaryDialogText = res.getString(R.string.dialog_leaving);
        secondaryDialogText = res.getString(R.string.dialog_connecting);
        modeOneText = res.getString(R.string.rule_on);
        modeTwoText = res.getString(R.string.rule_off);
        modeFourText = res.getString(R.string.weight_win);
        modeFiveText = res.getString(R.string.weight_fan);
        emptyListText = res.getString(R.string.empty_list);
        lineMeasureText = res.getString(R.string.line_measure);
        itemNames = res.getStringArray(R.array.item_names);
        fanNames = res.getStringArray(R.array.fan_names);
        panelTitles = res.getStringArray(R.array.panel_titles);
    }

    /** Sprite ids of tiles 0-33 from tiles, then of flowers 34-41 from flowers. */
    private static int[] ids(int tiles, int flowers) {
        // 34 tiles, then 8 flowers.
        int[] a = new int[42];
        // For example, ids(19, 201) gives tile 0 sprite 19, tile 33 sprite 52, flower 34 sprite
        // 201 and flower 41 sprite 208.
        for (int i = 0; i < a.length; i++) a[i] = i < 34 ? tiles + i : flowers + i - 34;
        return a;
    }

    /** Tiles 0-33 four times each, then flowers 34-41 once each while n allows. */
    private static int[] wall(int n) {
        int[] a = new int[n];
        // For example, in wall(144) index 35 holds 35 % 34 = 1, and index 143 holds 143 - 102 =
        // 41.
        for (int i = 0; i < n; i++) a[i] = i < 136 ? i % 34 : i - 102;
        return a;
    }

    private static int[] sounds() {
        int[] a = new int[34];
        // Tile 0 plays sound 11 and tile 33 plays sound 44.
        for (int i = 0; i < a.length; i++) a[i] = 11 + i;
        return a;
    }
}
