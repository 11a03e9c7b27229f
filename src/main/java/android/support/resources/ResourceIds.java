/*
 * Holds integer resource identifiers as compile-time constants, grouped into attribute ids, view
 * and tag ids, and styleable tables. Each styleable table pairs an int array of attribute ids with
 * index constants that name positions in that array, so a value read through the array can be
 * picked by index instead of by id. Array entries that also appear in Attr reuse exactly the same
 * numbers, which ties the groups together; the remaining entries are not defined in this class.
 */
package android.support.resources;

public final class ResourceIds {
    /**
     * Attribute ids, listed in ascending value order; several of them reappear as entries in the
     * Styleable arrays, for example alpha as the last entry of ColorStateListItem.
     */
    public static final class Attr {
        public static final int alpha = 2130837546;
        public static final int font = 2130837628;
        public static final int fontProviderAuthority = 2130837630;
        public static final int fontProviderCerts = 2130837631;
        public static final int fontProviderFetchStrategy = 2130837632;
        public static final int fontProviderFetchTimeout = 2130837633;
        public static final int fontProviderPackage = 2130837634;
        public static final int fontProviderQuery = 2130837635;
        public static final int fontStyle = 2130837636;
        public static final int fontVariationSettings = 2130837637;
        public static final int fontWeight = 2130837638;
        public static final int ttcIndex = 2130837775;
    }

    /**
     * Identifiers for views and view tags; every name has a distinct value, and the values ascend
     * in the order listed.
     */
    public static final class Ids {
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165209;
        public static final int actions = 2131165210;
        public static final int async = 2131165219;
        public static final int blocking = 2131165222;
        public static final int chronometer = 2131165230;
        public static final int forever = 2131165250;
        public static final int icon = 2131165254;
        public static final int icon_group = 2131165255;
        public static final int info = 2131165259;
        public static final int italic = 2131165260;
        public static final int line1 = 2131165263;
        public static final int line3 = 2131165264;
        public static final int normal = 2131165273;
        public static final int notification_background = 2131165274;
        public static final int notification_main_column = 2131165275;
        public static final int notification_main_column_container = 2131165276;
        public static final int right_icon = 2131165283;
        public static final int right_side = 2131165284;
        public static final int tag_transition_group = 2131165315;
        public static final int tag_unhandled_key_event_manager = 2131165316;
        public static final int tag_unhandled_key_listeners = 2131165317;
        public static final int text = 2131165319;
        public static final int text2 = 2131165320;
        public static final int time = 2131165323;
        public static final int title = 2131165324;
    }

    /**
     * The index constants are declared alphabetically, but their values follow each attribute's
     * position in its array, so declaration order says nothing about array order.
     */
    public static final class Styleable {
        /**
         * Worked example: ColorStateListItem_alpha is 2, and ColorStateListItem[2] is 2130837546,
         * the same value as Attr.alpha; indices 0 and 1 select the two entries that Attr does not
         * define.
         */
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * Indices 5 to 9 select the entries equal to Attr.font, Attr.fontStyle,
         * Attr.fontVariationSettings, Attr.fontWeight and Attr.ttcIndex, while 0 to 4 select the
         * android_-prefixed entries in a different order: font, fontWeight, fontStyle, ttcIndex,
         * fontVariationSettings.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * The six FontFamily indices run 0 to 5 in the same order as the fontProvider attributes
         * in Attr and in the FontFamily array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * The twelve GradientColor indices cover 0 through 11 exactly once, matching the
         * twelve-entry array; for instance centerColor at 7 selects 16843275.
         */
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130837546};
        public static final int[] FontFamily = new int[]{2130837630, 2130837631, 2130837632, 2130837633, 2130837634, 2130837635};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837628, 2130837636, 2130837637, 2130837638, 2130837775};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * Its first entry equals the first entry of ColorStateListItem, so
         * GradientColorItem_android_color and ColorStateListItem_android_color, both 0, select the
         * same attribute id.
         */
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    }

}
