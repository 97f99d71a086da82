package am.widget.drawableratingbar;

public final class R {
    public static final class attr {
        public static final int drbProgressDrawable = 2130772287;
        public static final int drbSecondaryProgress = 2130772288;
        public static final int drbDrawablePadding = 2130772289;
        public static final int drbMax = 2130772290;
        public static final int drbMin = 2130772291;
        public static final int drbRating = 2130772292;
        public static final int drbManually = 2130772293;
        public static final int drbOnlyItemTouchable = 2130772294;
        public static final int drbGravity = 2130772295;
    }

    public static final class styleable {
        public static final int[] DrawableRatingBar = {R.attr.drbProgressDrawable, R.attr.drbSecondaryProgress, R.attr.drbDrawablePadding, R.attr.drbMax, R.attr.drbMin, R.attr.drbRating, R.attr.drbManually, R.attr.drbOnlyItemTouchable, R.attr.drbGravity};
        public static final int DrawableRatingBar_drbProgressDrawable = 0;
        public static final int DrawableRatingBar_drbSecondaryProgress = 1;
        public static final int DrawableRatingBar_drbDrawablePadding = 2;
        public static final int DrawableRatingBar_drbMax = 3;
        public static final int DrawableRatingBar_drbMin = 4;
        public static final int DrawableRatingBar_drbRating = 5;
        public static final int DrawableRatingBar_drbManually = 6;
        public static final int DrawableRatingBar_drbOnlyItemTouchable = 7;
        public static final int DrawableRatingBar_drbGravity = 8;
    }

    public static final class id {
        public static final int top = 2131558482;
        public static final int center_vertical = 2131558476;
        public static final int right = 2131558480;
        public static final int start = 2131558481;
        public static final int bottom = 2131558473;
        public static final int end = 2131558477;
        public static final int center_horizontal = 2131558475;
        public static final int left = 2131558479;
        public static final int center = 2131558474;
    }
}
