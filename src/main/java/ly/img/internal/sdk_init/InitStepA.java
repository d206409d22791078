/*
 * Registers the editor's filter assets on one state handler. run looks up the Filter linker of the
 * handler's AssetConfig model and feeds it the no-filter constant, then a new instance of every
 * imported filter class. The adds run as one fixed sequence with no branching, so each line's
 * position is the position in which the linker receives that filter.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.filter.basic.Ad1920LutFilter;
import ly.img.android.pesdk.assets.filter.basic.AncientLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BleachedBlueLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BleachedLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BlueShadowsLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BluesLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BreezeLutFilter;
import ly.img.android.pesdk.assets.filter.basic.BreezyDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.BwLutFilter;
import ly.img.android.pesdk.assets.filter.basic.CelsiusLutFilter;
import ly.img.android.pesdk.assets.filter.basic.ChestLutFilter;
import ly.img.android.pesdk.assets.filter.basic.ClamLutFilter;
import ly.img.android.pesdk.assets.filter.basic.ClashDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.ClassicLutFilter;
import ly.img.android.pesdk.assets.filter.basic.ColorfulLutFilter;
import ly.img.android.pesdk.assets.filter.basic.CoolLutFilter;
import ly.img.android.pesdk.assets.filter.basic.CottonCandyLutFilter;
import ly.img.android.pesdk.assets.filter.basic.CreamyLutFilter;
import ly.img.android.pesdk.assets.filter.basic.DeepBlueDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.DesertDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.EightiesLutFilter;
import ly.img.android.pesdk.assets.filter.basic.ElderLutFilter;
import ly.img.android.pesdk.assets.filter.basic.EveningLutFilter;
import ly.img.android.pesdk.assets.filter.basic.FallLutFilter;
import ly.img.android.pesdk.assets.filter.basic.FixieLutFilter;
import ly.img.android.pesdk.assets.filter.basic.FoodLutFilter;
import ly.img.android.pesdk.assets.filter.basic.FridgeLutFilter;
import ly.img.android.pesdk.assets.filter.basic.FrogDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.FrontLutFilter;
import ly.img.android.pesdk.assets.filter.basic.GobblinLutFilter;
import ly.img.android.pesdk.assets.filter.basic.HighCarbLutFilter;
import ly.img.android.pesdk.assets.filter.basic.HighContrastLutFilter;
import ly.img.android.pesdk.assets.filter.basic.K1LutFilter;
import ly.img.android.pesdk.assets.filter.basic.K2LutFilter;
import ly.img.android.pesdk.assets.filter.basic.K6LutFilter;
import ly.img.android.pesdk.assets.filter.basic.KDynamicLutFilter;
import ly.img.android.pesdk.assets.filter.basic.KeenLutFilter;
import ly.img.android.pesdk.assets.filter.basic.LeninLutFilter;
import ly.img.android.pesdk.assets.filter.basic.LithoLutFilter;
import ly.img.android.pesdk.assets.filter.basic.Lomo100LutFilter;
import ly.img.android.pesdk.assets.filter.basic.LomoLutFilter;
import ly.img.android.pesdk.assets.filter.basic.LucidLutFilter;
import ly.img.android.pesdk.assets.filter.basic.MellowLutFilter;
import ly.img.android.pesdk.assets.filter.basic.NeatLutFilter;
import ly.img.android.pesdk.assets.filter.basic.NoGreenLutFilter;
import ly.img.android.pesdk.assets.filter.basic.OrchidLutFilter;
import ly.img.android.pesdk.assets.filter.basic.PaleLutFilter;
import ly.img.android.pesdk.assets.filter.basic.PeachDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.PitchedLutFilter;
import ly.img.android.pesdk.assets.filter.basic.PlateLutFilter;
import ly.img.android.pesdk.assets.filter.basic.PlumDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.Pola669LutFilter;
import ly.img.android.pesdk.assets.filter.basic.PolasxLutFilter;
import ly.img.android.pesdk.assets.filter.basic.Pro400LutFilter;
import ly.img.android.pesdk.assets.filter.basic.QuoziLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SepiaHighLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SettledLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SeventiesLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SinLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SoftLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SteelLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SummerLutFilter;
import ly.img.android.pesdk.assets.filter.basic.SunsetDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.SunsetLutFilter;
import ly.img.android.pesdk.assets.filter.basic.TenderLutFilter;
import ly.img.android.pesdk.assets.filter.basic.TexasLutFilter;
import ly.img.android.pesdk.assets.filter.basic.TwilightLutFilter;
import ly.img.android.pesdk.assets.filter.basic.WinterLutFilter;
import ly.img.android.pesdk.assets.filter.basic.X400LutFilter;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * This class holds the init part for the filter assets: no filter, then one instance of each
 * filter class of the basic filter pack, in the filter list's order.
 */
final class InitStepA {

    /**
     * Each call repeats every add below on the linker of the handler it is given; nothing here
     * checks what that linker already holds.
     */
    static void run(StateHandler settings) {

        // All adds go through this one linker, typed to Filter, from the given handler's
        // AssetConfig model.
        AssetLinker<Filter> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(Filter.class);

        // The shared DEFAULT constant goes in ahead of every filter class and, unlike the rest, is
        // not a new instance.
        linker.add(Filter.DEFAULT);

        // The duotone classes are grouped here, before any LUT class; within the group the order
        // is as written, not alphabetical.
        linker.add(new DesertDuotoneFilter());
        linker.add(new PeachDuotoneFilter());
        linker.add(new ClashDuotoneFilter());
        linker.add(new PlumDuotoneFilter());
        linker.add(new BreezyDuotoneFilter());
        linker.add(new DeepBlueDuotoneFilter());
        linker.add(new FrogDuotoneFilter());
        linker.add(new SunsetDuotoneFilter());

        // The LUT classes follow in the sequence written, also not alphabetical. To move a filter
        // within that sequence, move its line. A new filter class needs both its import and a line
        // in the matching group.
        linker.add(new Ad1920LutFilter());
        linker.add(new BwLutFilter());
        linker.add(new X400LutFilter());
        linker.add(new LithoLutFilter());
        linker.add(new SepiaHighLutFilter());
        linker.add(new PlateLutFilter());
        linker.add(new SinLutFilter());
        linker.add(new BluesLutFilter());
        linker.add(new FrontLutFilter());
        linker.add(new TexasLutFilter());
        linker.add(new CelsiusLutFilter());
        linker.add(new CoolLutFilter());
        linker.add(new ChestLutFilter());
        linker.add(new WinterLutFilter());
        linker.add(new KDynamicLutFilter());
        linker.add(new FallLutFilter());
        linker.add(new LeninLutFilter());
        linker.add(new Pola669LutFilter());
        linker.add(new ElderLutFilter());
        linker.add(new OrchidLutFilter());
        linker.add(new BleachedLutFilter());
        linker.add(new BleachedBlueLutFilter());
        linker.add(new BreezeLutFilter());
        linker.add(new BlueShadowsLutFilter());
        linker.add(new SunsetLutFilter());
        linker.add(new EightiesLutFilter());
        linker.add(new EveningLutFilter());
        linker.add(new K2LutFilter());
        linker.add(new NoGreenLutFilter());
        linker.add(new AncientLutFilter());
        linker.add(new CottonCandyLutFilter());
        linker.add(new ClassicLutFilter());
        linker.add(new ColorfulLutFilter());
        linker.add(new CreamyLutFilter());
        linker.add(new FixieLutFilter());
        linker.add(new FoodLutFilter());
        linker.add(new FridgeLutFilter());
        linker.add(new ClamLutFilter());
        linker.add(new GobblinLutFilter());
        linker.add(new HighContrastLutFilter());
        linker.add(new HighCarbLutFilter());
        linker.add(new K1LutFilter());
        linker.add(new K6LutFilter());
        linker.add(new KeenLutFilter());
        linker.add(new LomoLutFilter());
        linker.add(new Lomo100LutFilter());
        linker.add(new LucidLutFilter());
        linker.add(new MellowLutFilter());
        linker.add(new NeatLutFilter());
        linker.add(new PaleLutFilter());
        linker.add(new PitchedLutFilter());
        linker.add(new PolasxLutFilter());
        linker.add(new Pro400LutFilter());
        linker.add(new QuoziLutFilter());
        linker.add(new SettledLutFilter());
        linker.add(new SeventiesLutFilter());
        linker.add(new SoftLutFilter());
        linker.add(new SteelLutFilter());
        linker.add(new SummerLutFilter());
        linker.add(new TenderLutFilter());
        // This is the last add; nothing runs after it, so a filter appended below it ends up after
        // all others.
        linker.add(new TwilightLutFilter());
    }
}
