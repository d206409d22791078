package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.filter.basic.BreezyDuotoneFilter;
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
import ly.img.android.pesdk.assets.filter.basic.PeachDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.PlumDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.SunsetDuotoneFilter;
import ly.img.android.pesdk.assets.filter.basic.WinterLutFilter;
import ly.img.android.pesdk.assets.filter.basic.X400LutFilter;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * This class holds the init part for the filter assets: no filter, then one instance of each
 * filter class of the basic filter pack. Ids the filter list names without a class here are not
 * registered.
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

        linker.add(new X400LutFilter());
        linker.add(new FrontLutFilter());
        linker.add(new CelsiusLutFilter());
        linker.add(new CoolLutFilter());
        linker.add(new ChestLutFilter());
        linker.add(new WinterLutFilter());
        linker.add(new FallLutFilter());
        linker.add(new ElderLutFilter());
        linker.add(new EightiesLutFilter());
        linker.add(new EveningLutFilter());
        linker.add(new CottonCandyLutFilter());
        linker.add(new ClassicLutFilter());
        linker.add(new ColorfulLutFilter());
        linker.add(new CreamyLutFilter());
        linker.add(new FixieLutFilter());
        linker.add(new FoodLutFilter());
        linker.add(new FridgeLutFilter());
        linker.add(new ClamLutFilter());
        linker.add(new GobblinLutFilter());
    }
}
