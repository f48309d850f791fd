/*
 * Fills a static table that maps IronSource AD_UNIT ordinals to case numbers 1 to 4 for use in a
 * switch; ordinals left unset stay 0.
 */
package app.velmetro;

import com.ironsource.mediationsdk.IronSource;

/**
 * Maps {@link IronSource.AD_UNIT} ordinals to switch indices.
 */
public abstract class AdUnitSwitchMap {
    /**
     * Sized from values().length so each runtime ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT = new int[IronSource.AD_UNIT.values().length];

    static {
        // Separate try blocks let one missing enum constant fail alone while the others still map.
        try {
            $SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT[IronSource.AD_UNIT.REWARDED_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT[IronSource.AD_UNIT.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT[IronSource.AD_UNIT.BANNER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT[IronSource.AD_UNIT.NATIVE_AD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
