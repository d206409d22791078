/*
 * Builds the tree of items for the filter list: createFilterList returns one top-level list
 * holding a none entry followed by seven FolderItems, duotone, bw, vintage, smooth, cold, warm and
 * legacy, in that order. Each folder takes an id string, a label id from FilterStringIds, an icon
 * made by ImageSource.create from a FilterDrawableIds field, and a child list of FilterItems. Each
 * FilterItem pairs a filter id string, such as imgly_lut_celsius, with a label id; the same
 * strings appear in the filter subclasses' constructors. All id fields are read while the method
 * runs, and every call allocates fresh lists, so no list is shared between calls.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Abstract with a single static method, so callers use FilterListFactory.createFilterList()
 * directly and no instance is needed.
 */
public abstract class FilterListFactory {
    /**
     * Result has eight top-level entries, one none item plus seven folders, and 69 FilterItems
     * inside the folders (8 + 7 + 5 + 6 + 6 + 5 + 32), so 70 FilterItems overall.
     */
    public static DataSourceIdItemList<AbstractIdItem> createFilterList() {
        DataSourceIdItemList<AbstractIdItem> filterList = new DataSourceIdItemList<AbstractIdItem>();
        // One child list is reused for every category: it is filled, handed to a FolderItem, then cleared.
        // Keep that order. Clearing before the FolderItem is built would hand it an empty list, and
        // skipping a clear would carry the previous category's items into the next one.
        DataSourceIdItemList<AbstractIdItem> filterListChild = new DataSourceIdItemList<AbstractIdItem>();

        // Added straight to filterList and never to a folder, so it is always index 0 of the
        // returned list.
        filterList.add(new FilterItem("imgly_filter_none", FilterStringIds.NoneFilterLabel));

        // Position inside a folder follows the order of the add calls; the eight imgly_duotone_
        // ids match the ids the DuotoneFilter subclasses pass, e.g. DesertDuotoneFilter.
        filterListChild.add(new FilterItem("imgly_duotone_desert", FilterStringIds.DesertLabel));
        filterListChild.add(new FilterItem("imgly_duotone_peach", FilterStringIds.PeachLabel));
        filterListChild.add(new FilterItem("imgly_duotone_clash", FilterStringIds.ClashLabel));
        filterListChild.add(new FilterItem("imgly_duotone_plum", FilterStringIds.PlumLabel));
        filterListChild.add(new FilterItem("imgly_duotone_breezy", FilterStringIds.BreezyDuotoneLabel));
        filterListChild.add(new FilterItem("imgly_duotone_deepblue", FilterStringIds.DeepBlueLabel));
        filterListChild.add(new FilterItem("imgly_duotone_frog", FilterStringIds.FrogLabel));
        filterListChild.add(new FilterItem("imgly_duotone_sunset", FilterStringIds.SunsetDuotoneLabel));
        // Label, icon and child list are bound together here; changing DuotoneCategoryIcon or
        // DuotoneCategoryLabel before this call changes only this folder.
        filterList.add(new FolderItem<>("imgly_filter_category_duotone", FilterStringIds.DuotoneCategoryLabel, ImageSource.create(FilterDrawableIds.DuotoneCategoryIcon), filterListChild));

        filterListChild.clear();
        // Seven bw entries; imgly_lut_x400 is the id X400LutFilter passes to ColorFilter, so the
        // item and that filter share one string.
        filterListChild.add(new FilterItem("imgly_lut_ad1920", FilterStringIds.Ad1920Label));
        filterListChild.add(new FilterItem("imgly_lut_bw", FilterStringIds.BwLabel));
        filterListChild.add(new FilterItem("imgly_lut_x400", FilterStringIds.X400Label));
        filterListChild.add(new FilterItem("imgly_lut_litho", FilterStringIds.LithoLabel));
        filterListChild.add(new FilterItem("imgly_lut_sepiahigh", FilterStringIds.SepiaHighLabel));
        filterListChild.add(new FilterItem("imgly_lut_plate", FilterStringIds.PlateLabel));
        filterListChild.add(new FilterItem("imgly_lut_sin", FilterStringIds.SinLabel));
        filterList.add(new FolderItem<>("imgly_filter_category_bw", FilterStringIds.BwCategoryLabel, ImageSource.create(FilterDrawableIds.BwCategoryIcon), filterListChild));

        filterListChild.clear();
        // Five vintage entries; celsius uses 8, 8, 512 and cool uses 5, 5, 128 in their filter
        // classes, so folder membership does not depend on those arguments.
        filterListChild.add(new FilterItem("imgly_lut_blues", FilterStringIds.BluesLabel));
        filterListChild.add(new FilterItem("imgly_lut_front", FilterStringIds.FrontLabel));
        filterListChild.add(new FilterItem("imgly_lut_texas", FilterStringIds.TexasLabel));
        filterListChild.add(new FilterItem("imgly_lut_celsius", FilterStringIds.CelsiusLabel));
        filterListChild.add(new FilterItem("imgly_lut_cool", FilterStringIds.CoolLabel));
        filterList.add(new FolderItem<>("imgly_filter_category_vintage", FilterStringIds.VintageCategoryLabel, ImageSource.create(FilterDrawableIds.VintageCategoryIcon), filterListChild));

        filterListChild.clear();
        // Six smooth entries, including imgly_lut_chest and imgly_lut_winter, whose ColorFilter
        // subclasses pass different numeric arguments.
        filterListChild.add(new FilterItem("imgly_lut_chest", FilterStringIds.ChestLabel));
        filterListChild.add(new FilterItem("imgly_lut_winter", FilterStringIds.WinterLabel));
        filterListChild.add(new FilterItem("imgly_lut_kdynamic", FilterStringIds.KDynamicLabel));
        filterListChild.add(new FilterItem("imgly_lut_fall", FilterStringIds.FallLabel));
        filterListChild.add(new FilterItem("imgly_lut_lenin", FilterStringIds.LeninLabel));
        filterListChild.add(new FilterItem("imgly_lut_pola669", FilterStringIds.Pola669Label));
        filterList.add(new FolderItem<>("imgly_filter_category_smooth", FilterStringIds.SmoothCategoryLabel, ImageSource.create(FilterDrawableIds.SmoothCategoryIcon), filterListChild));

        filterListChild.clear();
        // Six cold entries, starting with imgly_lut_elder, the id ElderLutFilter passes.
        filterListChild.add(new FilterItem("imgly_lut_elder", FilterStringIds.ElderLabel));
        filterListChild.add(new FilterItem("imgly_lut_orchid", FilterStringIds.OrchidLabel));
        filterListChild.add(new FilterItem("imgly_lut_bleached", FilterStringIds.BleachedLabel));
        filterListChild.add(new FilterItem("imgly_lut_bleachedblue", FilterStringIds.BleachedBlueLabel));
        filterListChild.add(new FilterItem("imgly_lut_breeze", FilterStringIds.BreezeLabel));
        filterListChild.add(new FilterItem("imgly_lut_blueshadows", FilterStringIds.BlueShadowsLabel));
        filterList.add(new FolderItem<>("imgly_filter_category_cold", FilterStringIds.ColdCategoryLabel, ImageSource.create(FilterDrawableIds.ColdCategoryIcon), filterListChild));

        filterListChild.clear();
        // imgly_lut_sunset differs from imgly_duotone_sunset in the duotone folder, and each uses
        // its own label field, so the two entries stay separate.
        filterListChild.add(new FilterItem("imgly_lut_sunset", FilterStringIds.SunsetLabel));
        filterListChild.add(new FilterItem("imgly_lut_eighties", FilterStringIds.EightiesLabel));
        filterListChild.add(new FilterItem("imgly_lut_evening", FilterStringIds.EveningLabel));
        filterListChild.add(new FilterItem("imgly_lut_k2", FilterStringIds.K2Label));
        filterListChild.add(new FilterItem("imgly_lut_nogreen", FilterStringIds.NoGreenLabel));
        filterList.add(new FolderItem<>("imgly_filter_category_warm", FilterStringIds.WarmCategoryLabel, ImageSource.create(FilterDrawableIds.WarmCategoryIcon), filterListChild));

        filterListChild.clear();
        // Legacy is the largest folder with 32 entries; adding a filter here takes one add line
        // plus a label field in FilterStringIds, and the id string must match the filter's.
        filterListChild.add(new FilterItem("imgly_lut_ancient", FilterStringIds.AncientLabel));
        filterListChild.add(new FilterItem("imgly_lut_cottoncandy", FilterStringIds.CottonCandyLabel));
        filterListChild.add(new FilterItem("imgly_lut_classic", FilterStringIds.ClassicLabel));
        filterListChild.add(new FilterItem("imgly_lut_colorful", FilterStringIds.ColorfulLabel));
        filterListChild.add(new FilterItem("imgly_lut_creamy", FilterStringIds.CreamyLabel));
        filterListChild.add(new FilterItem("imgly_lut_fixie", FilterStringIds.FixieLabel));
        filterListChild.add(new FilterItem("imgly_lut_food", FilterStringIds.FoodLabel));
        filterListChild.add(new FilterItem("imgly_lut_fridge", FilterStringIds.FridgeLabel));
        filterListChild.add(new FilterItem("imgly_lut_clam", FilterStringIds.ClamLabel));
        filterListChild.add(new FilterItem("imgly_lut_gobblin", FilterStringIds.GobblinLabel));
        filterListChild.add(new FilterItem("imgly_lut_highcontrast", FilterStringIds.HighContrastLabel));
        filterListChild.add(new FilterItem("imgly_lut_highcarb", FilterStringIds.HighCarbLabel));
        filterListChild.add(new FilterItem("imgly_lut_k1", FilterStringIds.K1Label));
        filterListChild.add(new FilterItem("imgly_lut_k6", FilterStringIds.K6Label));
        filterListChild.add(new FilterItem("imgly_lut_keen", FilterStringIds.KeenLabel));
        filterListChild.add(new FilterItem("imgly_lut_lomo", FilterStringIds.LomoLabel));
        filterListChild.add(new FilterItem("imgly_lut_lomo100", FilterStringIds.Lomo100Label));
        filterListChild.add(new FilterItem("imgly_lut_lucid", FilterStringIds.LucidLabel));
        filterListChild.add(new FilterItem("imgly_lut_mellow", FilterStringIds.MellowLabel));
        filterListChild.add(new FilterItem("imgly_lut_neat", FilterStringIds.NeatLabel));
        filterListChild.add(new FilterItem("imgly_lut_pale", FilterStringIds.PaleLabel));
        filterListChild.add(new FilterItem("imgly_lut_pitched", FilterStringIds.PitchedLabel));
        filterListChild.add(new FilterItem("imgly_lut_polasx", FilterStringIds.PolasxLabel));
        filterListChild.add(new FilterItem("imgly_lut_pro400", FilterStringIds.Pro400Label));
        filterListChild.add(new FilterItem("imgly_lut_quozi", FilterStringIds.QuoziLabel));
        filterListChild.add(new FilterItem("imgly_lut_settled", FilterStringIds.SettledLabel));
        filterListChild.add(new FilterItem("imgly_lut_seventies", FilterStringIds.SeventiesLabel));
        filterListChild.add(new FilterItem("imgly_lut_soft", FilterStringIds.SoftLabel));
        filterListChild.add(new FilterItem("imgly_lut_steel", FilterStringIds.SteelLabel));
        filterListChild.add(new FilterItem("imgly_lut_summer", FilterStringIds.SummerLabel));
        filterListChild.add(new FilterItem("imgly_lut_tender", FilterStringIds.TenderLabel));
        filterListChild.add(new FilterItem("imgly_lut_twilight", FilterStringIds.TwilightLabel));
        // The legacy folder is the last one added, so it is index 7 of the returned list.
        filterList.add(new FolderItem<>("imgly_filter_category_legacy", FilterStringIds.LegacyCategoryLabel, ImageSource.create(FilterDrawableIds.LegacyCategoryIcon), filterListChild));
        // Ends the same fill, wrap and clear sequence the other six folders follow;
        // filterListChild is local and only filterList is returned.
        filterListChild.clear();
        return filterList;
    }
}
