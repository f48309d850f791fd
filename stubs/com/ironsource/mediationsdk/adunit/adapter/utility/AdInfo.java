// Stand-in for the ironSource LevelPlay SDK's AdInfo (logged through toString).
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Has no members, so toString gives only the class name and hash, unlike the SDK's AdInfo, which
 * lists ad details.
 */
public class AdInfo {
}
