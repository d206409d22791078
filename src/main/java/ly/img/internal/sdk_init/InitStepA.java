package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.filter.basic.*;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * This class holds the init part for the filter assets: no filter, then one instance of each
 * filter class of the basic filter pack, in the filter list's order.
 */
final class InitStepA {

    static void run(StateHandler settings) {

        AssetLinker<Filter> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(Filter.class);

        linker.add(Filter.DEFAULT);

        linker.add(new DesertDuotoneFilter());
        linker.add(new PeachDuotoneFilter());
        linker.add(new ClashDuotoneFilter());
        linker.add(new PlumDuotoneFilter());
        linker.add(new BreezyDuotoneFilter());
        linker.add(new DeepBlueDuotoneFilter());
        linker.add(new FrogDuotoneFilter());
        linker.add(new SunsetDuotoneFilter());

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
        linker.add(new TwilightLutFilter());
    }
}
