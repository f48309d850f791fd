/*
 * Runs a networked mahjong table screen: it queues table snapshots (LevelData) that arrive as
 * messages, replays them one at a time as short animations, draws the table, and turns touches
 * into Card actions sent to target 1. onMessage stores each snapshot in progress.levels. tick
 * moves progress.current to the next stored snapshot whenever progress.busy is not 1 and passes it
 * to loadLevel, which rebuilds the sprites and takes the state from the snapshot's command.
 * Animated states set busy, then clear it and drop to state 3 when their tick count or step list
 * runs out. States 16 to 18 wait for a menu or drag choice, 15 shows the round result, and 20 to
 * 22 fade out and end the scene by setting bean.state to 2. reset must run before any other
 * method, since it creates every sprite field and registers the scene as the queue's listener.
 */
package app.mahjong.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;
import app.config.Config;
import app.game.GameEntity;
import app.game.ScaledPaint;
import app.game.SpriteRenderer;
import app.multicast.GameEvents;
import app.multicast.GameListener;
import app.multicast.ProtocolMessage;
import progress.Progress;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.MenuSprite;
import app.game.sprite.NumberSprite;
import app.game.sprite.NumberView;
import app.game.sprite.OrbitRing;
import app.game.sprite.RandomSprite;
import app.game.sprite.ResultPanel;
import app.game.sprite.StateIcon;
import app.game.sprite.TextSprite;
import app.game.sprite.ToggleButton;
import app.util.MessagePool;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScene extends GameEntity implements GameListener {
	public GameScene(GameBean bean) {
		super(bean);
	}

	@Override
	public void onMessage(ProtocolMessage message, int source) {
		// Only source 1 is handled: sequence 4 carries a new table snapshot and sequence 2 ends
		// the game; anything else is ignored.
		int sequence = message.sequence;
		if (source == 1) {
			if (sequence == 4) {
				messageQueue.entryMap = message.entryMap;
				LevelData level = message.config;
				Progress progress = this.progress;
				// Snapshots are keyed by arrival count, so after three arrivals keys 0, 1 and 2
				// are filled and received is 3; tick reads them in that order through
				// progress.current.
				progress.levels.put(progress.received, level);
				progress.received++;
			}
			else
				if (sequence == 2) {
					// After sequence 2 the state is 20, where a tap or pause starts the fade-out;
					// loadLevel no longer changes the state from 20 on.
					progressBar.reset(2);
					messageQueue.stop();
					this.state = 20;
				}
		}
	}

	@Override
	public void reset() {
		GameBean bean = this.bean;
		this.messageQueue = bean.assets;
		// Registering the scene as listener is what makes the queue call onMessage.
		this.messageQueue.listener = this;
		this.background = new IconSprite(bean);
		this.background.reset(1);
		this.animSprites = new ConcurrentSkipListMap<>();
		// Sprites kept in maps are keyed by index, so loadLevel can look them up by die number or
		// seat: three dice, four labels, four wind icons, four ready icons and three badges.
		for (int i = 0; i < 3; i++) {
			RandomSprite die = new RandomSprite(bean);
			die.setOffset(Config.DICE_RECTS[i]);
			this.animSprites.put(i, die);
		}
		this.labels = new ConcurrentSkipListMap<>();
		for (int i = 0; i < 4; i++) {
			TextSprite label = new TextSprite(bean);
			label.setOffset(Config.NAME_LABEL_RECTS[i]);
			label.reset(1);
			this.labels.put(i, label);
		}
		this.icons = new ConcurrentSkipListMap<>();
		for (int i = 0; i < 4; i++) {
			StateIcon icon = new StateIcon(bean);
			icon.setOffset(Config.WIND_ICON_RECTS[i]);
			this.icons.put(i, icon);
		}
		this.statusIcons = new ConcurrentSkipListMap<>();
		for (int i = 0; i < 4; i++) {
			StateIcon icon = new StateIcon(bean);
			icon.setOffset(Config.READY_ICON_RECTS[i]);
			this.statusIcons.put(i, icon);
		}
		this.badges = new ConcurrentSkipListMap<>();
		for (int i = 0; i < 3; i++) {
			ToggleButton badge = new ToggleButton(bean);
			badge.setOffset(Config.PLAYER_PANEL_RECTS[i]);
			this.badges.put(i, badge);
		}
		// The tile grids start empty so draw can iterate them before the first loadLevel;
		// buildGrids and loadLevel replace them whole.
		this.handTiles = new ConcurrentSkipListMap<>();
		this.meldTiles = new ConcurrentSkipListMap<>();
		this.flowerTiles = new ConcurrentSkipListMap<>();
		this.discardTiles = new ConcurrentSkipListMap<>();
		this.title = new StateIcon(bean);
		this.title.setOffset(Config.CENTER_ICON_RECT);
		this.title.reset(14);
		this.numberView = new NumberView(bean);
		this.numberView.setOffset(Config.WALL_COUNT_RECT);
		// 144 is only an initial value. loadLevel sets the count from level.wallCount.
		this.numberView.setValue(144);
		this.numberView.reset(3);
		this.headerIcon = new StateIcon(bean);
		this.headerIcon.setOffset(Config.ROUND_WIND_RECT);
		this.panel = new StateIcon(bean);
		this.panelNumber = new NumberView(bean);
		this.resultIcon = new StateIcon(bean);
		this.resultIcon.setOffset(Config.ACTION_ICON_RECT);
		this.selectedTile = new NumberSprite(bean);
		this.selectedTile.setHitBounds(Config.DRAWN_TILE_IMAGES);
		this.stateIcon = new StateIcon(bean);
		this.pickedTile = new NumberSprite(bean);
		this.dragTile = new NumberSprite(bean);
		this.startButton = new SpriteRenderer(bean);
		this.startButton.setHitBounds(Config.DISCARD_AREA_IMAGES);
		this.scroller = new ResultPanel(bean);
		this.scroller.setOffset(Config.RESULT_PANEL_RECT);
		this.scroller.setHitBounds(Config.RESULT_PANEL_IMAGES);
		this.helpButton = new StateIcon(bean);
		this.helpButton.setHitBounds(Config.RESULT_BUTTON_IMAGES);
		this.helpButton.setOffset(Config.RESULT_BUTTON_RECT);
		this.barIcon = new StateIcon(bean);
		this.barIcon.setHitBounds(Config.CANCEL_BUTTON_IMAGES);
		this.barIcon.setOffset(Config.CANCEL_BUTTON_RECT);
		this.picker = new MenuSprite(bean);
		this.progressBar = new OrbitRing(bean);
		this.progressBar.setOffset(Config.HINT_RING_RECT);
		// progress is bean.config itself, so the queued snapshots and the busy flag live on the
		// bean.
		this.progress = bean.config;
		this.confirmButton = new EffectSprite(bean);
		this.confirmButton.setOffset(Config.SOUND_BUTTON_RECT);
		this.confirmButton.setHitBounds(Config.SOUND_BUTTON_IMAGES);
		// timer is the fade overlay whose mode tick polls in state 22; pause, onTouch and tick
		// start it with reset(1).
		this.timer = new FadeOverlay(bean, 1);
		this.timer.reset(3);
	}

	@Override
	public void onConnectionFailed() {
	}

	@Override
	public void pause() {
		// In state 20 pausing starts the fade-out at once; in 21 and 22 leaving is already under
		// way, so nothing happens; any other state posts message 7 to the bean's handler.
		int current = this.state;
		if (current == 20) {
			this.timer.reset(1);
			this.state = 22;
		}
		else if (current != 21 && current != 22) {
			this.bean.handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Painting order sets the stacking: table tiles first, then seat panels and icons, then
		// hands and melds, then dice, menus and the moving tiles, with the result panel, ring and
		// fade overlay on top.
		this.background.draw(canvas);
		for (ConcurrentSkipListMap<Integer, NumberSprite> row : this.flowerTiles.values()) {
			for (NumberSprite tile : row.values())
				tile.draw(canvas);
		}
		for (ConcurrentSkipListMap<Integer, NumberSprite> row : this.discardTiles.values()) {
			for (NumberSprite tile : row.values())
				tile.draw(canvas);
		}
		for (ToggleButton first : this.badges.values()) {
			first.draw(canvas);
		}
		for (StateIcon second : this.icons.values()) {
			second.draw(canvas);
		}
		for (StateIcon second : this.statusIcons.values()) {
			second.draw(canvas);
		}
		for (TextSprite third : this.labels.values()) {
			third.draw(canvas);
		}
		this.headerIcon.draw(canvas);
		this.title.draw(canvas);
		this.numberView.draw(canvas);
		this.panel.draw(canvas);
		confirmButton.drawByState(canvas);
		this.panelNumber.draw(canvas);
		for (ConcurrentSkipListMap<Integer, NumberSprite> row : this.handTiles.values()) {
			for (NumberSprite tile : row.values())
				tile.draw(canvas);
		}
		for (ConcurrentSkipListMap<Integer, NumberSprite> row : this.meldTiles.values()) {
			for (NumberSprite tile : row.values())
				tile.draw(canvas);
		}
		for (RandomSprite first : this.animSprites.values()) {
			first.draw(canvas);
		}
		this.picker.draw(canvas);
		this.selectedTile.draw(canvas);
		this.resultIcon.draw(canvas);
		this.dragTile.draw(canvas);
		this.pickedTile.draw(canvas);
		this.stateIcon.draw(canvas);
		this.helpButton.draw(canvas);
		this.barIcon.draw(canvas);
		this.scroller.drawPanel(canvas);
		this.progressBar.draw(canvas);
		this.timer.draw(canvas);
	}

	@Override
	public void onTouch(float touchX, float touchY, MotionEvent event) {
		int x = (int) touchX;
		int y = (int) touchY;

		// The confirm press is checked in every state.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (confirmButton.isHit(x, y)) {
				// The press is only flagged here; tick flips bean.enabled and clears the flag, so
				// the toggle is applied on the next tick.
				confirmButton.setPaused(true);
			}
		}
		int current = this.state;
		// States 12 and 14 end a round; the only touch they accept is a press on helpButton,
		// handled in the last branch, which opens the result panel in state 15.
		if ((current != 12) && (current != 14)) {
			if (current == 15) {
				// barIcon mode 34 means the result panel is shown: a press on the bar hides it and
				// switches the bar to 32, and every touch is passed on to the panel. Mode 32
				// reverses this on a press.
				int barMode = this.barIcon.mode;
				if (barMode == 34) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (this.barIcon.isHit(x, y)) {
							this.scroller.reset(0);
							this.barIcon.reset(32);
						}
					}
					this.scroller.onTouchEvent(event, x, y);
				}
				else
					if (barMode == 32) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (this.barIcon.isHit(x, y)) {
								this.scroller.reset(1);
								this.barIcon.reset(34);
							}
						}
					}
			}
			else
				if (current == 16) {
					// Drag to discard: the dragged tile is drawn at the touch point minus
					// DRAG_OFFSET, so with an offset of (20, 30) a touch at (200, 400) puts it at
					// (180, 370).
					int[] anchor = Config.DRAG_OFFSET;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (this.dragState == 0) {
							// Only seat 0's hand is hit-tested, the seat whose tiles get hit
							// bounds in buildGrids. The hit tile is hidden and the dragged copy
							// takes its tile id.
							for (NumberSprite lt : this.handTiles.get(0).values()) {
								if (!lt.isHit(x, y)) {
									continue;
								}

								lt.reset(0);
								this.dragTile.digitIndex = lt.digitIndex;
								this.dragTile.offsetX = x - anchor[0];
								this.dragTile.offsetY = y - anchor[1];
								this.dragTile.reset(1);
								this.dragState = 1;
								break;
							}

							// The menu is checked on the same press: item 16 sends the kong at
							// picker.selected, item 15 sends a Card with state 5, and sendAction
							// then clears the drag tile and menu.
							int picknum = this.picker.hitTest(x, y);
							Card extraaction;
							if (picknum == 16) {
								extraaction = new Card();
								extraaction.fill((Integer) this.picker.picked.get(this.picker.selected));
								this.sendAction(extraaction);
							}
							else if (picknum == 15) {
								extraaction = new Card();
								extraaction.state = 5;
								this.sendAction(extraaction);
							}

							// The drawn tile can be dragged as well while it is showing (mode 1).
							if ((this.selectedTile.mode == 1) && (this.selectedTile.isHit(x, y))) {
								this.selectedTile.reset(0);
								this.dragTile.digitIndex = this.selectedTile.digitIndex;
								this.dragTile.offsetX = x - anchor[0];
								this.dragTile.offsetY = y - anchor[1];
								this.dragTile.reset(1);
								this.dragState = 1;
							}
							return;
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (this.dragState == 1) {
							this.dragTile.offsetX = x - anchor[0];
							this.dragTile.offsetY = y - anchor[1];
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP && this.dragState == 1) {
						if (!this.startButton.isHit(x, y)) {
							// put the dragged tile back into the first hidden hand slot
							for (NumberSprite slot : this.handTiles.get(0).values()) {
								if (slot.mode == 0) {
									slot.reset(3);
									break;
								}
							}
							// The drawn tile is shown again only if the drag hid it; digitIndex -2
							// means no drawn tile, which stays hidden.
							if ((this.selectedTile.mode == 0) && (this.selectedTile.digitIndex != -2)) {
								this.selectedTile.reset(1);
							}
							this.dragTile.reset(0);
						} else {
							// Releasing over startButton's area discards: the Card carries only
							// the dragged tile id in value.
							Card action100 = new Card();
							action100.value = this.dragTile.digitIndex;
							this.sendAction(action100);
						}
						// dragState goes back to 0 on either path, so the next press can start a
						// new drag.
						this.dragState = 0;
					}
				}
				else
					if (current == 17) {
						// Claim menu on a discard: item 20 sends a Card with state 6, item 22
						// sends the shown discard's tile id as value, and any other press returns
						// without closing the menu.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							int menuHit = this.picker.hitTest(x, y);
							Card direct;
							if (menuHit == 20) {
								direct = new Card();
								direct.state = 6;
							}
							else
								if (menuHit == 22) {
									direct = new Card();
									direct.value = this.pickedTile.digitIndex;
								}
								else
									return;

							this.sendAction(direct);
							this.picker.reset(0);
						}
					}
					else
						if (current == 18) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Item 16 gives state 1, 19 gives state 3, 18 copies the int array
								// at picker.selected from picker.pickedRaw, 15 gives state 5 and
								// 17 a default Card; other hits send nothing.
								int menuHit = this.picker.hitTest(x, y);
								Card choice;
								if (menuHit == 16) {
									choice = new Card();
									choice.state = 1;
								}
								else
									if (menuHit == 19) {
										choice = new Card();
										choice.state = 3;
									}
									else
										if (menuHit == 18) {
											choice = new Card();
											choice.assign((int[]) this.picker.pickedRaw.get(this.picker.selected));
										}
										else
											if (menuHit == 15) {
												choice = new Card();
												choice.state = 5;
											}
											else
												if (menuHit == 17) {
													choice = new Card();
												}
												else
													return;
								this.sendAction(choice);
							}
						}
						else if ((current == 20) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
							this.timer.reset(1);
							this.state = 22;
						}
		} else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.helpButton.isHit(x, y))) {
			this.helpButton.reset(0);
			// The panel shows the round result of the current snapshot.
			this.scroller.roundState = this.progress.currentLevel().roundResult;
			ResultPanel tpanel = this.scroller;
			// maxScroll is the content height beyond the visible height: 12 entries at lineHeight
			// 40 with RESULT_VIEW_RECT[3] at 300 give 480 - 300 = 180; content shorter than the
			// view gives a negative value, clamped to 0.
			tpanel.maxScroll = (tpanel.roundState.entries.size() * tpanel.lineHeight - Config.RESULT_VIEW_RECT[3]);
			if (tpanel.maxScroll < 0)
				tpanel.maxScroll = 0;
			this.scroller.reset(1);
			// barIcon 34 marks the panel as shown, which the state 15 branch of onTouch checks.
			this.barIcon.reset(34);
			this.state = 15;
		}
	}

	@Override
	public void onKey(int event) {
		// Event 7 leaves the game: the ring starts, a sequence 2 message goes to target 1, and
		// state 21 waits five ticks before fading out.
		if (event == 7) {
			this.progressBar.reset(1);
			ProtocolMessage message = MessagePool.obtain(2);
			message.target = 1;
			this.messageQueue.send(message);
			this.state = 21;
		}
	}

	@Override
	public void tick() {
		GameBean bean = this.bean;
		// State 0 is the first tick after reset: it sets the confirm button's frame from
		// bean.enabled and loads the current snapshot, whose command replaces state 0.
		if (this.state == 0) {
			if (bean.enabled) {
				this.confirmButton.reset(22);
			} else {
				this.confirmButton.reset(23);
			}

			loadLevel(this.progress.currentLevel());
		} else if (this.state == 1) {
			// Most timed states share this pattern: a counter that loadLevel zeroes on entry
			// counts five more ticks, then busy is cleared and the state falls back to idle state
			// 3.
			if (this.tickCount < 5) {
				this.tickCount += 1;
			} else {
				// After the wait the dice stop rolling (mode 1), which ends the random faces set
				// in update.
				for (RandomSprite st : this.animSprites.values()) {
					st.reset(1);
				}
				this.progress.busy = 0;
				this.state = 3;
			}
		} else if (this.state == 2) {
			// Deal animation: each tick takes one step, whose first value is the wall count to
			// show and whose second is how many tiles each hand shows; a step such as {130, 4}
			// shows 130 and rebuilds each hand with its first four tiles, replacing the hidden
			// hands loadLevel set up.
			int[][] steps = this.progress.currentLevel().withFlowers ? Config.DEAL_STEPS_WITH_FLOWERS : Config.DEAL_STEPS;
			if (phaseIndex < steps.length) {
				bean.database.play(2);
				int[][] tilenums = this.progress.currentLevel().hands;
				Card[][] actions = this.progress.currentLevel().melds;
				this.numberView.setValue(steps[phaseIndex][0]);
				this.buildGrids(tilenums, actions, steps[phaseIndex][1]);
				this.phaseIndex += 1;
			} else {
				this.progress.busy = 0;
				this.state = 3;
			}
		} else
			if (this.state == 4) {
				// Same stepping for the wall count alone: one value per tick.
				int[] numimgs = this.progress.currentLevel().withFlowers ? Config.WALL_STEPS_WITH_FLOWERS : Config.WALL_STEPS;
				if (this.frameIndex < numimgs.length) {
					this.numberView.setValue(numimgs[this.frameIndex]);
					this.frameIndex += 1;
				}
				else {
					this.progress.busy = 0;
					this.state = 3;
				}
			}
			else
				if (this.state == 5) {
					if (this.waitCount < 5) {
						this.waitCount += 1;
					}
					else {
						this.progress.busy = 0;
						// State 5 showed a face-down tile at the drawing seat; after the wait the
						// real drawn tile replaces it.
						this.setSelectedTile(this.progress.currentLevel().turn, this.progress.currentLevel().drawnTile);
						this.state = 3;
					}
				}
				else
					if ((this.state == 6) || (this.state == 7)) {
						if (this.spinCount < 5) {
							this.spinCount += 1;
						}
						else {
							this.progress.busy = 0;
							this.state = 3;
						}
					}
					else
						if (this.state == 8) {
							if (this.comboCount < 5) {
								this.comboCount += 1;
							}
							else {
								this.progress.busy = 0;
								this.state = 3;
							}
						}
						else
							if (this.state == 9) {
								if (this.bonusCount < 5) {
									this.bonusCount += 1;
								}
								else {
									this.progress.busy = 0;
									this.state = 3;
								}
							}
							else
								if (this.state == 10) {
									if (this.rewardCount < 5) {
										this.rewardCount += 1;
									}
									else {
										this.progress.busy = 0;
										this.state = 3;
									}
								}
								else
									if (this.state == 11) {
										if (this.hintCount < 5) {
											this.hintCount += 1;
										}
										else {
											this.progress.busy = 0;
											this.state = 3;
										}
									}
									else
										if (this.state == 13) {
											if (this.pauseCount < 5) {
												this.pauseCount += 1;
											}
											else {
												this.progress.busy = 0;
												this.state = 3;
											}
										}
										else
											if (this.state == 21) {
												// State 21, entered from onKey, waits five ticks and
												// then starts the fade as state 20 does.
												if (this.idleCount < 5) {
													this.idleCount += 1;
												}
												else {
													this.timer.reset(1);
													this.state = 22;
												}
											}
											else
												if (this.state == 22) {
													// The scene ends only once the fade reports mode 2:
													// the queue is stopped and bean.state is set to 2.
													if (this.timer.mode == 2) {
														this.messageQueue.stop();
														bean.state = 2;
													}
												}

		// Runs after the state step on every tick, so when an animation clears busy the next
		// stored snapshot loads on that same tick; if it has not arrived yet, current stays where
		// it is.
		if ((this.progress.busy != 1) && (this.progress.levels.get(this.progress.current + 1) != null)) {
			this.progress.current += 1;
			this.loadLevel(this.progress.currentLevel());
		}

		// Applies a press flagged in onTouch: bean.enabled flips and the frame follows, 22 for
		// enabled and 23 for disabled.
		if (this.confirmButton.paused) {
			bean.enabled = !bean.enabled;
			this.confirmButton.reset(bean.enabled ? 22 : 23);
			this.confirmButton.setPaused(false);
		}
	}

	@Override
	public void update(long time) {
		// While the dice roll, each die still in mode 2 gets a random face from 0 to 5 every
		// frame.
		if (this.state == 1) {
			for (RandomSprite st : this.animSprites.values()) {
				if (st.mode == 2) {
					st.offset = st.random.nextInt(6);
				}
			}
		} else if (this.state == 15) {
			if (this.scroller.maxScroll > 0) {
				// pivot maps scrollPos from 0..maxScroll onto 0..RESULT_VIEW_RECT[3] - 100; with a
				// view of 300 and maxScroll 180, scrollPos 90 gives 200 * 90 / 180 = 100. The
				// guard avoids dividing by zero when nothing scrolls.
				this.scroller.pivot = (Config.RESULT_VIEW_RECT[3] - 100) * this.scroller.scrollPos / this.scroller.maxScroll;
			} else {
				this.scroller.pivot = 0;
			}
		}

		// The ring and fade overlay animate in every state.
		progressBar.update();
		timer.update(time);
	}

	/**
	 * Hides the dragged tile and the menu as soon as a choice is sent, then sends a pooled
	 * sequence 5 message carrying the Card, bean.playerName and bean.seed to target 1.
	 */
	public void sendAction(Card action) {
		this.dragTile.reset(0);
		this.picker.reset(0);

		ProtocolMessage message = MessagePool.obtain(5);
		message.extra = action;
		message.name = this.bean.playerName;
		message.mode = this.bean.seed;
		message.target = 1;
		this.messageQueue.send(message);
	}

	public void playSound(int sndIdx, int seatIdx) {
		// Sounds play only for seat 0, so other seats' actions are silent.
		if (seatIdx == 0) {
			this.bean.database.play(sndIdx);
		}
	}

	public void setSelectedTile(int numberIndex, int tileID) {
		// Called by loadLevel and at the end of the state 5 wait, with the seat whose turn it is.
		this.selectedTile.digitIndex = tileID;
		this.selectedTile.setOffset(Config.DRAWN_TILE_LAYOUTS[numberIndex]);
		this.selectedTile.tick = Config.DRAWN_TILE_LAYOUTS[numberIndex][2];
		// Tile -2 hides the drawn tile, and tile -1 shows it face down with the hidden frame. Note
		// that the offset and tick always come from DRAWN_TILE_LAYOUTS.
		this.selectedTile.reset(tileID == -2 ? 0 : tileID == -1 ? Config.HIDDEN_TILE_LAYOUTS[numberIndex][3] : Config.DRAWN_TILE_LAYOUTS[numberIndex][3]);
	}

	/**
	 * Rebuilds the hand grid (handTiles) and the meld grid (meldTiles) for every seat. extraIndex
	 * -1 shows each full hand; any other value shows only the first extraIndex tiles of each hand,
	 * which is how the deal animation grows them. An extraIndex larger than a hand's length
	 * overruns tileIDs[i].
	 */
	public void buildGrids(int[][] tileIDs, Card[][] actions, int extraIndex) {
		ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> grid = new ConcurrentSkipListMap<>();
		ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> actionGrid = new ConcurrentSkipListMap<>();

		// Seat i is laid out from HAND_LAYOUTS[i]: [0] and [1] are the start, [2] and [3] the step
		// per tile, [4] the tick; melds come first and the hand continues after them.
		for (int i = 0; i < tileIDs.length; ++i) {
			ConcurrentSkipListMap<Integer, NumberSprite> reComboSprite = new ConcurrentSkipListMap<>();
			ConcurrentSkipListMap<Integer, NumberSprite> tmpTiles = new ConcurrentSkipListMap<>();
			int tileX = Config.HAND_LAYOUTS[i][0];
			int tileY = Config.HAND_LAYOUTS[i][1];

			for (int j = 0; j < actions[i].length; ++j) {
				int[] actionTileIDs = actions[i][j].slots;
				// a concealed kong is shown face down, only the local player sees its last tile
				if ((actions[i][j].state == 1) && (!actions[i][j].declared)) {
					actionTileIDs = new int[4];
					for (int si = 0; si < 4; ++si) {
						actionTileIDs[si] = -1;
					}
					if (i == 0) {
						actionTileIDs[3] = actions[i][j].value;
					}
				}

				for (int k = 0; k < actionTileIDs.length; ++k) {
					NumberSprite tsp = new NumberSprite(this.bean);
					tsp.digitIndex = actionTileIDs[k];
					tsp.tick = Config.HAND_LAYOUTS[i][4];
					tsp.reset(tsp.digitIndex == -1 ? Config.MELD_LAYOUTS[i][3] : Config.MELD_LAYOUTS[i][2]);
					// The fourth tile of a kong sits on top of the middle tile of the three. Its
					// step is (HAND_LAYOUTS[i][2], HAND_LAYOUTS[i][3]) from the group origin, the
					// same spot as k = 1, but without the MELD_LAYOUTS shift.
					if (k > 2) {
						tsp.offsetX = (tileX + Config.HAND_LAYOUTS[i][2]);
						tsp.offsetY = (tileY + Config.HAND_LAYOUTS[i][3]);
					} else {
						tsp.offsetX = (tileX + k * Config.HAND_LAYOUTS[i][2] + Config.MELD_LAYOUTS[i][0]);
						tsp.offsetY = (tileY + k * Config.HAND_LAYOUTS[i][3] + Config.MELD_LAYOUTS[i][1]);
					}
					// updateCounts finds a kong's fourth tile by counting positions 0, 1, 2 and so
					// on in this map, so it expects these keys to follow insertion order from 0.
					tmpTiles.put(MessagePool.nextKey(tmpTiles), tsp);
				}

				// Each meld moves the origin by three steps, kong or not, since a kong's fourth
				// tile is stacked; with a step of (30, 0), two melds move the hand 180 to the
				// right.
				tileX = tileX + 3 * Config.HAND_LAYOUTS[i][2];
				tileY = tileY + 3 * Config.HAND_LAYOUTS[i][3];
			}

			// extraIndex -1 shows the whole hand; during the deal a value such as 4 shows only the
			// first four tiles.
			int comboIndex = extraIndex == -1 ? tileIDs[i].length : extraIndex;
			for (int g = 0; g < comboIndex; g++) {
				NumberSprite tmp = new NumberSprite(this.bean);
				tmp.digitIndex = tileIDs[i][g];
				tmp.offsetX = (tileX + g * Config.HAND_LAYOUTS[i][2]);
				tmp.offsetY = (tileY + g * Config.HAND_LAYOUTS[i][3]);
				tmp.tick = Config.HAND_LAYOUTS[i][4];
				// Tile id -1 is drawn face down with hiddenHandFrames[i]; any other id uses
				// HAND_REVEAL_STATES[i].
				tmp.reset(tmp.digitIndex == -1 ? Config.hiddenHandFrames[i] : Config.HAND_REVEAL_STATES[i]);
				if (i == 0) {
					// Only seat 0's tiles get hit bounds, which the state 16 drag handling relies
					// on.
					tmp.setHitBounds(Config.HAND_TILE_IMAGES);
				}
				reComboSprite.put(g, tmp);
			}

			grid.put(i, reComboSprite);
			actionGrid.put(i, tmpTiles);
		}

		// Both grids are swapped in whole once built rather than changed in place.
		this.handTiles = grid;
		this.meldTiles = actionGrid;
	}

	/**
	 * Shows the fourth tile of each kong face up, including concealed kongs that buildGrids drew
	 * face down, using the same positions: a kong takes four keys and any other meld three. With
	 * melds [pong, kong], tmpIndex goes to 3 then 7, so key 6 is the kong's fourth tile.
	 */
	public void updateCounts(Card[][] actions) {
		for (int i = 0; i < actions.length; ++i) {
			int tmpIndex = 0;
			for (int j = 0; j < actions[i].length; j++) {
				if (actions[i][j].state == 1) {
					tmpIndex = tmpIndex + 4;
					NumberSprite tmpSprite = this.meldTiles.get(i).get(tmpIndex - 1);
					tmpSprite.digitIndex = actions[i][j].value;
					tmpSprite.reset(Config.MELD_LAYOUTS[i][2]);
				} else {
					tmpIndex = tmpIndex + 3;
				}
			}
		}
	}

	/**
	 * Shows banner frame stateIndex at the seat's spot in ACTION_BANNER_RECTS; loadLevel passes
	 * the acting seat.
	 */
	public void setTileFrame(int stateIndex, int numberIndex) {
		this.stateIcon.setOffset(Config.ACTION_BANNER_RECTS[numberIndex]);
		this.stateIcon.reset(stateIndex);
	}

	/**
	 * Rebuilds the whole table from one snapshot, then runs the setup its command needs; tick
	 * calls it in state 0 and for each newly stored snapshot.
	 */
	public void loadLevel(LevelData level) {
		// Once the host has left or leaving has begun (states 20-22), arriving levels still redraw
		// the table but do not take over the state.
		if (this.state < 20) {
			this.state = level.command;
		}
		// Each snapshot starts from a cleared table: dice, menus, result panel, banners and the
		// shown discard are hidden, and the per-state block below turns on what it needs.
		for (RandomSprite die : animSprites.values()) {
			die.reset(0);
		}
		this.picker.initLists();
		this.picker.reset(0);
		this.barIcon.reset(0);
		this.helpButton.reset(0);
		this.scroller.reset(0);
		this.resultIcon.reset(0);
		this.stateIcon.reset(0);
		this.pickedTile.reset(0);
		this.numberView.setValue(level.wallCount);
		// Round winds 0 to 3 map to header frames 11, 12, 13 and 10; any other value keeps the
		// previous frame.
		if (level.roundWind == 0) {
			this.headerIcon.reset(11);
		} else
			if (level.roundWind == 1) {
				this.headerIcon.reset(12);
			}
			else
				if (level.roundWind == 2) {
					this.headerIcon.reset(13);
				}
				else
					if (level.roundWind == 3) {
						this.headerIcon.reset(10);
					}

		// Seat winds 0 to 3 map to icon frames 6, 7, 8 and 5 in the same way.
		for (int i = 0; i < level.seatWinds.length; i++) {
			if (level.seatWinds[i] == 0) {
				this.icons.get(i).reset(6);
			} else
				if (level.seatWinds[i] == 1) {
					this.icons.get(i).reset(7);
				}
				else
					if (level.seatWinds[i] == 2) {
						this.icons.get(i).reset(8);
					}
					else
						if (level.seatWinds[i] == 3) {
							this.icons.get(i).reset(5);
						}
		}

		// The dealer marker and streak are placed by the dealer's seat; the streak number is
		// hidden (mode 0) when it is 0 or less.
		int panelType = level.dealer;
		int panelValue = level.dealerStreak;
		this.panel.setOffset(Config.DEALER_ICON_RECTS[panelType]);
		this.panelNumber.setOffset(Config.STREAK_RECTS[panelType]);
		this.panelNumber.setValue(panelValue);
		this.panel.reset(9);
		this.panelNumber.reset(panelValue > 0 ? 4 : 0);
		// The full hands are built before the per-state setup below, which relies on handTiles,
		// for example when state 2 hides every hand tile to deal them again.
		buildGrids(level.hands, level.melds, -(1));
		setSelectedTile(level.turn, level.drawnTile);

		ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> tmpTileGrid = new ConcurrentSkipListMap<>();
		// Flower tiles run in a line from the FLOWER_LAYOUTS[i] origin, stepping by [2] and [3]
		// per tile, with [4] as tick and [5] as frame.
		for (int i = 0; i < level.flowers.length; i++) {
			ConcurrentSkipListMap<Integer, NumberSprite> tmpTiles = new ConcurrentSkipListMap<>();
			for (int j = 0; j < level.flowers[i].length; j++) {
				NumberSprite tsp = new NumberSprite(this.bean);
				tsp.digitIndex = level.flowers[i][j];
				tsp.offsetX = (Config.FLOWER_LAYOUTS[i][0] + j * Config.FLOWER_LAYOUTS[i][2]);
				tsp.offsetY = (Config.FLOWER_LAYOUTS[i][1] + j * Config.FLOWER_LAYOUTS[i][3]);
				tsp.tick = Config.FLOWER_LAYOUTS[i][4];
				tsp.reset(Config.FLOWER_LAYOUTS[i][5]);
				tmpTiles.put(j, tsp);
			}

			tmpTileGrid.put(i, tmpTiles);
		}
		this.flowerTiles = tmpTileGrid;

		ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> botTileGrid = new ConcurrentSkipListMap<>();
		for (int i = 0; i < level.discards.length; i++) {
			ConcurrentSkipListMap<Integer, NumberSprite> tmpTiles = new ConcurrentSkipListMap<>();
			// Discards fill rows of DISCARD_LAYOUTS[i][6] tiles: [2] and [3] step along a row and
			// [4] and [5] to the next row. With 6 columns, discard 8 sits at column 2 of row 1.
			for (int j = 0; j < level.discards[i].length; j++) {
				NumberSprite tsp = new NumberSprite(this.bean);
				tsp.digitIndex = level.discards[i][j];
				// index 6 holds the number of columns of the grid
				tsp.offsetX = (Config.DISCARD_LAYOUTS[i][0] + (j % Config.DISCARD_LAYOUTS[i][6]) * Config.DISCARD_LAYOUTS[i][2] + (j / Config.DISCARD_LAYOUTS[i][6]) * Config.DISCARD_LAYOUTS[i][4]);
				tsp.offsetY = (Config.DISCARD_LAYOUTS[i][1] + (j % Config.DISCARD_LAYOUTS[i][6]) * Config.DISCARD_LAYOUTS[i][3] + (j / Config.DISCARD_LAYOUTS[i][6]) * Config.DISCARD_LAYOUTS[i][5]);
				tsp.tick = Config.DISCARD_LAYOUTS[i][7];
				tsp.reset(Config.DISCARD_LAYOUTS[i][8]);
				tmpTiles.put(j, tsp);
			}
			botTileGrid.put(i, tmpTiles);
		}
		this.discardTiles = botTileGrid;

		// Labels and ready icons are keyed 0 to 3, so playerNames and readyDeclared need at least
		// four entries.
		for (Map.Entry<Integer, TextSprite> tt : this.labels.entrySet()) {
			tt.getValue().text = level.playerNames[tt.getKey()];
			tt.getValue().reset(1);
		}

		for (Map.Entry<Integer, StateIcon> tt : this.statusIcons.entrySet()) {
			tt.getValue().reset(level.readyDeclared[tt.getKey()] ? 21 : 0);
		}

		// Timed states set busy to 1 so tick does not load the next snapshot until their wait
		// ends; states 12, 14 and 16 to 19 leave busy as it was.
		if (this.state == 1) {
			this.progress.busy = 1;
			this.tickCount = 0;
			for (Map.Entry<Integer, RandomSprite> tt : this.animSprites.entrySet()) {
				// index2 receives the snapshot's die value while mode 2 rolls random faces in
				// update.
				tt.getValue().index2 = level.dice[tt.getKey()];
				tt.getValue().reset(2);
			}
		} else if (this.state == 2) {
			this.progress.busy = 1;
			// State 2 hides the hands just built so the deal animation in tick can show them step
			// by step; the first step's wall count is shown at once.
			for (ConcurrentSkipListMap<Integer, NumberSprite> row : this.handTiles.values()) {
				for (NumberSprite tile : row.values())
					tile.reset(0);
			}
			this.phaseIndex = 0;
			for (Map.Entry<Integer, RandomSprite> tt : this.animSprites.entrySet()) {
				tt.getValue().index2 = level.dice[tt.getKey()];
				tt.getValue().reset(1);
			}
			this.numberView.setValue((this.progress.currentLevel().withFlowers ? Config.DEAL_STEPS_WITH_FLOWERS : Config.DEAL_STEPS)[this.phaseIndex][0]);
		} else if (this.state == 4) {
			this.progress.busy = 1;
			this.frameIndex = 0;
			this.resultIcon.reset(23);
		} else if (this.state == 5) {
			this.progress.busy = 1;
			this.waitCount = 0;
			int seat = level.turn;
			// State 5 shows a face-down tile in the hidden layout of the drawing seat; tick puts
			// the real drawn tile there after the wait.
			this.selectedTile.setOffset(Config.HIDDEN_TILE_LAYOUTS[seat]);
			this.selectedTile.tick = Config.HIDDEN_TILE_LAYOUTS[seat][2];
			this.selectedTile.reset(Config.HIDDEN_TILE_LAYOUTS[seat][3]);
		} else if (this.state == 6) {
			this.playSound(3, level.turn);
			this.progress.busy = 1;
			this.setTileFrame(24, level.turn);
			this.spinCount = 0;
		} else if (this.state == 7) {
			this.playSound(3, level.flowerSeat);
			this.progress.busy = 1;
			this.setTileFrame(24, level.flowerSeat);
			this.spinCount = 0;
		} else if (this.state == 8) {
			// The discard sound is chosen by tile id from TILE_SOUNDS and plays only if seat 0
			// discarded.
			this.playSound(Config.TILE_SOUNDS[level.discardTile], level.turn);
			this.progress.busy = 1;
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.comboCount = 0;
		} else if (this.state == 9) {
			this.playSound(6, level.turn);
			this.progress.busy = 1;
			// For an exposed kong the claimed discard is shown as well.
			if (level.kongExposed) {
				this.pickedTile.digitIndex = level.discardTile;
				this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
				this.pickedTile.reset(15);
			}
			this.setTileFrame(25, level.turn);
			this.bonusCount = 0;
		} else if (this.state == 10) {
			this.playSound(5, level.turn);
			this.progress.busy = 1;
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.setTileFrame(28, level.turn);
			this.rewardCount = 0;
		} else if (this.state == 11) {
			this.playSound(4, level.turn);
			this.progress.busy = 1;
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.setTileFrame(31, level.turn);
			this.hintCount = 0;
		} else if (this.state == 12) {
			this.playSound(7, level.turn);
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			// States 12 and 14 accept touches only on helpButton, which opens the result panel.
			this.helpButton.reset(32);
			this.updateCounts(level.melds);
			this.setTileFrame(27, level.turn);
		} else if (this.state == 19) {
			this.updateCounts(level.melds);
			this.resultIcon.reset(29);
		} else if (this.state == 14) {
			this.playSound(10, level.turn);
			this.helpButton.reset(32);
			this.updateCounts(level.melds);
			int seat = level.turn;
			// A face-down drawn tile (-1) stays where it is.
			if (this.selectedTile.digitIndex != -1) {
				this.selectedTile.setOffset(Config.SELF_DRAWN_TILE_LAYOUTS[seat]);
				this.selectedTile.tick = Config.SELF_DRAWN_TILE_LAYOUTS[seat][2];
				this.selectedTile.reset(Config.SELF_DRAWN_TILE_LAYOUTS[seat][3]);
			}
			this.setTileFrame(30, level.turn);
		} else if (this.state == 13) {
			this.playSound(8, level.turn);
			this.progress.busy = 1;
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.setTileFrame(26, level.turn);
			this.pauseCount = 0;
		} else if (this.state == 16) {
			this.bean.database.play(2);
			// Menu states 16 to 18 fill picker from the snapshot and show it; onTouch reads
			// picker.picked or picker.pickedRaw at picker.selected when an item is hit.
			this.picker.picked = level.kongOptions;
			this.picker.buildRow(level.actionOptions);
			this.picker.reset(1);
		} else if (this.state == 17) {
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.picker.buildRow(level.actionOptions);
			this.picker.reset(1);
		} else if (this.state == 18) {
			this.pickedTile.digitIndex = level.discardTile;
			this.pickedTile.setOffset(Config.LAST_DISCARD_RECTS[level.turn]);
			this.pickedTile.reset(15);
			this.picker.pickedRaw = level.chowOptions;
			this.picker.buildRow(level.actionOptions);
			this.picker.reset(1);
		}

		// Badges take text, paint size, pressed flag and frame from the current snapshot's seats;
		// reset made three badges, keyed 0 to 2.
		Panel[] tlvs = this.progress.currentLevel().seats;
		for (int i = 0; i < tlvs.length; i++) {
			Panel info = tlvs[i];
			this.badges.get(i).label = info.text;
			this.badges.get(i).background = new ScaledPaint(info.size);
			this.badges.get(i).pressed = info.visible;
			this.badges.get(i).reset(info.y);
		}
	}

	public IconSprite background;
	public ConcurrentSkipListMap<Integer, RandomSprite> animSprites;
	public ConcurrentSkipListMap<Integer, TextSprite> labels;
	public ConcurrentSkipListMap<Integer, StateIcon> icons;
	public ConcurrentSkipListMap<Integer, StateIcon> statusIcons;
	public ConcurrentSkipListMap<Integer, ToggleButton> badges;
	/**
	 * Outer key is the seat, with seat 0 the local player; inner key is the tile position.
	 * buildGrids replaces the map whole.
	 */
	public ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> handTiles;
	public ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> meldTiles;
	public ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> flowerTiles;
	public ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, NumberSprite>> discardTiles;
	public StateIcon title;
	public NumberView numberView;
	public StateIcon headerIcon;
	public StateIcon panel;
	public NumberView panelNumber;
	public StateIcon resultIcon;
	public NumberSprite selectedTile;
	public StateIcon stateIcon;
	public NumberSprite pickedTile;
	public NumberSprite dragTile;
	public SpriteRenderer startButton;
	public ResultPanel scroller;
	public StateIcon helpButton;
	public StateIcon barIcon;
	public MenuSprite picker;
	public OrbitRing progressBar;
	public EffectSprite confirmButton;
	public FadeOverlay timer;
	/**
	 * The bean's asset object: messages are sent through it and it calls onMessage.
	 */
	public GameEvents messageQueue;
	public Progress progress;
	/**
	 * Five-tick wait counters, in field order, for states 8, 9, 10, 11, 13, 6 and 7, 1, 5 and 21.
	 */
	public int comboCount;
	public int bonusCount;
	public int rewardCount;
	public int hintCount;
	public int pauseCount;
	public int spinCount;
	public int tickCount;
	public int waitCount;
	public int idleCount;
	/**
	 * phaseIndex walks the deal steps in state 2 and frameIndex the wall steps in state 4.
	 */
	public int phaseIndex;
	public int frameIndex;
	/**
	 * 1 while a tile is being dragged in state 16, otherwise 0.
	 */
	public int dragState;
}
