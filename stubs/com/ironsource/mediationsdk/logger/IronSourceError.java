// Stand-in for the ironSource LevelPlay SDK's IronSourceError.
package com.ironsource.mediationsdk.logger;

/**
 * Has no code or message getters, unlike the SDK's IronSourceError.
 */
public class IronSourceError {
}
