/*
 * Holds the game state shared across the app, mostly read and written by CoreController: the shown
 * level (currentLevel), the requested level (state), the caches and the frame. initState fills
 * game settings and four player slots, and initServices builds the caches and helper objects.
 * initServices passes this.context to Group and calls context.getResources(), so context must be
 * set before it runs.
 */
package com.game.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.Random;
import java.util.concurrent.ConcurrentSkipListMap;

import cache.DrawableCache;
import cache.PaintCache;
import cache.Group;

import app.game.Frame;

import progress.Progress;

import app.multicast.GameEvents;
import app.multicast.MulticastNode;

import app.config.Config;

import app.mahjong.scene.ColorPickerDialog;
import app.mahjong.scene.PlayerInfo;

public class GameBean extends Application {

    public boolean flagB;
    public MulticastNode loaderA;
    public MulticastNode loaderB;
    /**
     * CoreController treats -1 as no level loaded and starts a switch to state.
     */
    public int currentLevel = -1;
    public int state; // -2 and -4 close the game, -3 returns to the current level
    public Context context;
    public Frame frame;
    public PaintCache pool;
    public DrawableCache drawables;
    public Group database;
    public PaintCache pool2;
    public Progress config;
    public GameEvents assets;
    public boolean flagC = true;
    public Handler handler; // handler for game events
    public int maxCount;
    public boolean enabled;
    public ConcurrentSkipListMap sortedCache;
    public int seed;
    public boolean flagA;
    public int limit;
    public PlayerInfo[] slots;

    public int roundWind;
    public int dealerStreak;
    public String playerName;

    public String hostAddress;
    public int dealerBase;

    // Method that initialize the game features
    public final void initState() {
        flagA = true;
        flagB = true;
        maxCount = 100;
        limit = 50;

        dealerBase = 0;
        roundWind = 0;
        dealerStreak = 0;
        // There are four player slots, and each one's seatId equals its slot position, 0 to 3.
        slots = new PlayerInfo[4];
        for (int i = 0; i < slots.length; i++) {
            PlayerInfo p = new PlayerInfo();
            slots[i] = p;
            p.wins = 0;
            p.points = 0;
            p.seatId = i;
        }
        enabled = true;
        flagC = true;
        // The device model serves as the default player name.
        playerName = Build.MODEL;
        float randomValue = new Random().nextFloat();
        // A random float in [0, 1) is given to hueToColor, so each run starts with a different
        // color.
        seed = ColorPickerDialog.hueToColor(randomValue);
        sortedCache = new ConcurrentSkipListMap<>();
    }

    // Method that initialize game services
    public final void initServices() {
        currentLevel = -1;
        // With currentLevel -1 and state 2, the first pass of the loop sees a mismatch and
        // switches to level 2.
        state = 2;
        frame = new Frame();
        // pool is the cache CoreController draws from and clears when switching levels.
        pool = new PaintCache(this, 0);
        drawables = new DrawableCache(this);
        database = new Group(this.context, this);
        pool2 = new PaintCache(this, 1);
        new Config(context.getResources());
        config = new Progress(2, 0);
        assets = new GameEvents();
        loaderA = new MulticastNode(this);
        loaderB = new MulticastNode();
    }
}
