// Stand-in for the ironSource LevelPlay SDK's rewarded Placement (logged through toString).
package com.ironsource.mediationsdk.model;

/**
 * toString gives only the class name and hash, unlike the SDK's Placement, which shows the
 * placement and reward.
 */
public class Placement {
}
