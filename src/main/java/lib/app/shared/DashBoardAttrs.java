package lib.app.shared;

import com.dalritor.soundmeter.R;

/**
 * The colour attributes of DashBoardView2, in the index order it reads them: outer background,
 * first, third and second background, cross line, graded, unit, value, thumb, progress start.
 */
public class DashBoardAttrs {
    public static final int[] styleable = {
            R.attr.dbOuterBgColor,
            R.attr.dbFirstBgColor,
            R.attr.dbThirdBgColor,
            R.attr.dbSecondBgColor,
            R.attr.dbCrossLineColor,
            R.attr.dbGradedColor,
            R.attr.dbUnitColor,
            R.attr.dbValueColor,
            R.attr.dbThumbColor,
            R.attr.dbProgressStartColor
    };
}
