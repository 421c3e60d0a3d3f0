package unnamed;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {

    /**
     * Scaled pixels (the unit of TextView.setTextSize) to pixels, with the user's font scale.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
