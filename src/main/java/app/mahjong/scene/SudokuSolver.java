/*
 * Analyses a tile hand to find which tiles it waits on. load counts each tile id, where id / 9 is
 * the suit row and id % 9 the rank, and sorts the ids into lists by count, neighbour pattern and
 * run. analyze builds triple and pair sets from those lists, tries several greedy orders of taking
 * runs, triples and one pair out of the hand, keeps the results whose leftovers round up to the
 * fewest groups of three, and merges their wait tiles into waits. canWin and isComplete read what
 * analyze leaves behind, so the code needs load, then analyze, then the queries.
 */
package app.mahjong.scene;

import java.util.Vector;

public final class SudokuSolver {
   public static final int[] rankWeights = {5, 4, 3, 2, 1, 2, 3, 4, 5};
   /**
    * Each pattern is a rank offset pair; a tile is kept as a chow tile if both ranks of any one
    * pattern are present in its suit.
    */
   public static final int[][] WINDOW_OFFSETS = {{-2, -1}, {-1, 1}, {1, 2}};
   /**
    * Smallest leftover size of any grouping accepted by addUnique; analyze starts it at the hand
    * size.
    */
   public int bestCount;
   public int[] buffer;
   public Vector cells;
   /**
    * Counts per suit and rank; this grid and the lists below are only appended to, so a second
    * load on the same instance adds to the earlier counts.
    */
   public final int[][] tileGrid = new int[4][9];
   public int[] tileCounts;
   public final Vector fixedCells = new Vector();
   public final Vector triples = new Vector();
   public final Vector pairs = new Vector();
   public final Vector singles = new Vector();
   public final Vector chowTiles = new Vector();
   public final Vector kongTiles = new Vector();
   public final Vector concealedKongs = new Vector();
   public final Vector pongTiles = new Vector();
   public final Vector groupings = new Vector();
   public final Vector blocks = new Vector();
   public Vector waits = new Vector();
   public Vector history;

   /**
    * Adds group unless a listed group has leftovers of the same length with matching entries
    * position by position, so the same tiles in another order count as different; an added group
    * with fewer leftovers lowers bestCount.
    */
   public final void addUnique(Group group, Vector groups) {
      boolean found = false;
      for(int index = 0; index < groups.size(); ++index) {
         Vector other = ((Group)groups.get(index)).leftovers;
         boolean same;
         if (group.leftovers.size() == other.size()) {
            same = true;
            for(int position = 0; position < group.leftovers.size(); ++position) {
               if (group.leftovers.get(position) != other.get(position)) {
                  same = false;
                  break;
               }
            }
         } else {
            same = false;
         }

         if (same) {
            found = true;
            break;
         }
      }

      if (!found) {
         int size = group.leftovers.size();
         groups.add(group);
         if (size < this.bestCount) {
            this.bestCount = size;
         }

      }
   }

   /**
    * Fills the tile counts and the per-count lists from the hand; must run before analyze, which
    * reads every list built here.
    */
   public final void load(Vector cells, Vector actions, Vector history, int[] tileCounts) {
      this.cells = cells;
      this.history = history;
      this.tileCounts = tileCounts;

      int index;
      for(index = 0; index < cells.size(); ++index) {
         int tile = (Integer)cells.get(index);
         // Each tile id must be 0 to 35; a larger one runs past the four rows and throws.
         int[] row = this.tileGrid[tile / 9];
         ++row[tile % 9];
      }

      for(index = 0; index < this.tileGrid.length; ++index) {
         for(int rank = 0; rank < this.tileGrid[index].length; ++rank) {
            int[] row = this.tileGrid[index];
            int tile = index * 9 + rank;
            int count = row[rank];
            if (count == 4) {
               this.fixedCells.add(tile);
            } else if (count == 3) {
               this.triples.add(tile);
            } else if (count == 2) {
               this.pairs.add(tile);
            } else if (count == 1) {
               this.singles.add(tile);
            }
         }
      }

      // Tiles held three times go into both kongTiles and pongTiles; pairs go into pongTiles only.
      for(index = 0; index < this.triples.size(); ++index) {
         this.kongTiles.add((Integer)this.triples.get(index));
         this.pongTiles.add((Integer)this.triples.get(index));
      }

      for(index = 0; index < this.pairs.size(); ++index) {
         this.pongTiles.add((Integer)this.pairs.get(index));
      }

      // Only the first three suits are scanned, so the fourth never yields chow tiles or blocks.
      for(index = 0; index < 3; ++index) {
         for(int rank = 0; rank < 9; ++rank) {
            int[] row = this.tileGrid[index];
            // a tile has neighbours when every offset of one pattern points at a present tile
            boolean hasNeighbours = false;
            // The rank itself need not be held: with only ranks 2 and 4 of a suit present, rank 3
            // qualifies through {-1, 1}. An offset off the row ends that pattern, so rank 0 can
            // match only {1, 2}.
            search:
            for(int pattern = 0; pattern < 3; ++pattern) {
               int[] offsets = WINDOW_OFFSETS[pattern];
               for(int step = 0; step < offsets.length; ++step) {
                  int position = offsets[step] + rank;
                  if (position < 0 || position >= row.length || row[position] == 0) {
                     break;
                  }

                  if (step == offsets.length - 1) {
                     hasNeighbours = true;
                     break search;
                  }
               }
            }

            if (hasNeighbours) {
               this.chowTiles.add(index * 9 + rank);
            }

            // three consecutive present ranks form a block
            boolean isRun = false;
            // Ranks 0 to 6 are the only starts whose run stays inside the row; presence counts,
            // not multiplicity, so each start gives at most one block. Example: ranks 3, 4 and 5
            // held give the block suit*9+3 to suit*9+5.
            if (rank < 7) {
               isRun = true;
               for(int step = 0; step < 3; ++step) {
                  if (row[rank + step] == 0) {
                     isRun = false;
                     break;
                  }
               }
            }

            if (isRun) {
               Vector blocks = this.blocks;
               int start = index * 9 + rank;
               int[] block = new int[3];

               for(int step = 0; step < 3; ++step) {
                  block[step] = start + step;
               }

               blocks.add(block);
            }
         }
      }

      for(index = 0; index < actions.size(); ++index) {
         Card action = (Card)actions.get(index);
         int cell = action.value;
         // An action in state 3 whose value is held exactly once adds that tile to concealedKongs,
         // at most once per action; tiles held four times are added after this loop.
         if (action.state == 3) {
            for(int position = 0; position < this.singles.size(); ++position) {
               if ((Integer)this.singles.get(position) == cell) {
                  this.concealedKongs.add(cell);
                  break;
               }
            }
         }
      }

      for(index = 0; index < this.fixedCells.size(); ++index) {
         this.concealedKongs.add((Integer)this.fixedCells.get(index));
      }

   }

   public static boolean contains(Vector values, int value) {
      for(int index = 0; index < values.size(); ++index) {
         if ((Integer)values.get(index) == value) {
            return true;
         }
      }

      return false;
   }

   /**
    * For each start set in primary, every later starting point in primary and every starting point
    * in secondary, including one past its end where no secondary set is taken, builds a grouping:
    * the start set, each primary set from start once if canReduce allows, secondary sets
    * repeatedly, the first removable set that fits eliminated, then all primary sets repeatedly.
    * Example: two primary sets and one secondary set give 2×2 + 1×2 = 6 groupings.
    */
   public final void searchPairs(Vector candidates, Vector primary, Vector secondary, Vector removable) {
      for(int first = 0; first < primary.size(); ++first) {
         int start = first;

         while(start < primary.size()) {
            int secondaryStart = 0;

            while(secondaryStart <= secondary.size()) {
               Group group = new Group();
               group.leftovers = (Vector)this.cells.clone();
               group.addSet((int[])primary.get(first));

               int index;
               for(index = start; index < primary.size(); ++index) {
                  int[] set = (int[])primary.get(index);
                  if (group.canReduce(set)) {
                     group.addSet(set);
                  }
               }

               for(index = secondaryStart; index < secondary.size(); ++index) {
                  int[] set = (int[])secondary.get(index);

                  while(group.canReduce(set)) {
                     group.addSet(set);
                  }
               }

               for(index = 0; index < removable.size(); ++index) {
                  int[] set = (int[])removable.get(index);
                  if (group.canReduce(set)) {
                     group.eliminate(set);
                     break;
                  }
               }

               for(index = 0; index < primary.size(); ++index) {
                  int[] set = (int[])primary.get(index);

                  while(group.canReduce(set)) {
                     group.addSet(set);
                  }
               }

               this.addUnique(group, candidates);
               ++secondaryStart;
            }

            ++start;
         }
      }

   }

   /**
    * Each removable set is eliminated first, so every grouping here takes out that set before
    * filling greedily from first and then second.
    */
   public final void searchSingles(Vector candidates, Vector removable, Vector first, Vector second) {
      for(int index = 0; index < removable.size(); ++index) {
         Group group = new Group();
         group.leftovers = (Vector)this.cells.clone();
         group.eliminate((int[])removable.get(index));

         int position;
         for(position = 0; position < first.size(); ++position) {
            int[] set = (int[])first.get(position);

            while(group.canReduce(set)) {
               group.addSet(set);
            }
         }

         for(position = 0; position < second.size(); ++position) {
            int[] set = (int[])second.get(position);

            while(group.canReduce(set)) {
               group.addSet(set);
            }
         }

         this.addUnique(group, candidates);
      }

   }

   public final void analyze() {
      Vector tripleSets = new Vector();

      int index;
      int[] set;
      // Tiles held four times give a triple set here and a pair set below, as do tiles held three
      // times; pairs give only a pair set.
      for(index = 0; index < this.fixedCells.size(); ++index) {
         int tile = (Integer)this.fixedCells.get(index);
         set = new int[3];

         for(int position = 0; position < 3; ++position) {
            set[position] = tile;
         }

         tripleSets.add(set);
      }

      for(index = 0; index < this.triples.size(); ++index) {
         int tile = (Integer)this.triples.get(index);
         set = new int[3];

         for(int position = 0; position < 3; ++position) {
            set[position] = tile;
         }

         tripleSets.add(set);
      }

      Vector pairSets = new Vector();

      int[] pair;
      for(index = 0; index < this.fixedCells.size(); ++index) {
         pair = new int[2];

         for(int position = 0; position < 2; ++position) {
            pair[position] = (Integer)this.fixedCells.get(index);
         }

         pairSets.add(pair);
      }

      for(index = 0; index < this.triples.size(); ++index) {
         pair = new int[2];

         for(int position = 0; position < 2; ++position) {
            pair[position] = (Integer)this.triples.get(index);
         }

         pairSets.add(pair);
      }

      for(index = 0; index < this.pairs.size(); ++index) {
         pair = new int[2];

         for(int position = 0; position < 2; ++position) {
            pair[position] = (Integer)this.pairs.get(index);
         }

         pairSets.add(pair);
      }

      Vector candidates = new Vector();
      // bestCount only goes down from the hand size as groupings are accepted.
      this.bestCount = this.cells.size();
      // Four orders are tried: runs before triples, triples before runs, and one pair taken out
      // first followed by runs then triples or triples then runs.
      this.searchPairs(candidates, this.blocks, tripleSets, pairSets);
      this.searchPairs(candidates, tripleSets, this.blocks, pairSets);
      this.searchSingles(candidates, pairSets, this.blocks, tripleSets);
      this.searchSingles(candidates, pairSets, tripleSets, this.blocks);
      // Candidates stay empty only when there are no runs and no tile is held twice or more; the
      // fallback keeps the whole hand as leftovers.
      if (candidates.size() == 0) {
         Group group = new Group();
         group.leftovers = (Vector)this.cells.clone();
         candidates.add(group);
      }

      index = this.bestCount;
      // Leftovers are rounded up to groups of three. Example: bestCount 4 gives 2, so candidates
      // with 4, 5 or 6 leftovers all count as best.
      int bestGroups = index / 3;
      if (index % 3 != 0) {
         ++bestGroups;
      }

      for(index = 0; index < candidates.size(); ++index) {
         Group group = (Group)candidates.get(index);
         int groupCount = group.leftovers.size() / 3;
         if (group.leftovers.size() % 3 != 0) {
            ++groupCount;
         }

         if (groupCount == bestGroups) {
            this.groupings.add(group);
         }
      }

      this.waits = new Vector();

      // Merges the waits of all best groupings, without duplicates.
      for(index = 0; index < this.groupings.size(); ++index) {
         Vector groupHints = ((Group)this.groupings.get(index)).waitTiles();

         for(int position = 0; position < groupHints.size(); ++position) {
            int tile = (Integer)groupHints.get(position);
            if (!contains(this.waits, tile)) {
               this.waits.add(tile);
            }
         }
      }

   }

   public final boolean isComplete() {
      // Reads bestCount as analyze left it, so the result only means something after analyze.
      return this.bestCount == 0 || this.history.size() == 8;
   }

   public final boolean canWin(int tile) {
      // waits is empty until analyze runs, so this returns false before then.
      for(int index = 0; index < this.waits.size(); ++index) {
         if ((Integer)this.waits.get(index) == tile) {
            return true;
         }
      }

      return false;
   }
}
