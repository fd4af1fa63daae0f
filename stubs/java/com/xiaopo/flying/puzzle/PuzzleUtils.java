// Stand-in for the puzzle library's PuzzleUtils (not served here): the template list and lookup.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {
    private PuzzleUtils() {
    }

    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int count = 2; count <= 4; count++) {
            for (int t = 0; t < NumberStraightLayout.getThemeCount(count); t++) layouts.add(new NumberStraightLayout(count, t));
            for (int t = 0; t < NumberSlantLayout.getThemeCount(count); t++) layouts.add(new NumberSlantLayout(count, t));
        }
        return layouts;
    }

    // type 0 is slant, anything else straight (as JigsawModelActivity computes it).
    public static PuzzleLayout getPuzzleLayout(int type, int areaCount, int theme) {
        return type == 0 ? new NumberSlantLayout(areaCount, theme) : new NumberStraightLayout(areaCount, theme);
    }
}
