// Stand-in for the puzzle library's NumberStraightLayout (not served here): straight templates for 2-4 pictures.
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

public class NumberStraightLayout extends StraightPuzzleLayout {
    // [areaCount - 2][theme] = left, top, right, bottom of each area.
    static final float[][][] THEMES = {
            {{0, 0, .5f, 1, .5f, 0, 1, 1}, {0, 0, 1, .5f, 0, .5f, 1, 1}},
            {{0, 0, 1 / 3f, 1, 1 / 3f, 0, 2 / 3f, 1, 2 / 3f, 0, 1, 1},
                    {0, 0, 1, 1 / 3f, 0, 1 / 3f, 1, 2 / 3f, 0, 2 / 3f, 1, 1},
                    {0, 0, .5f, 1, .5f, 0, 1, .5f, .5f, .5f, 1, 1}},
            {{0, 0, .5f, .5f, .5f, 0, 1, .5f, 0, .5f, .5f, 1, .5f, .5f, 1, 1},
                    {0, 0, 1, .5f, 0, .5f, 1 / 3f, 1, 1 / 3f, .5f, 2 / 3f, 1, 2 / 3f, .5f, 1, 1},
                    {0, 0, .25f, 1, .25f, 0, .5f, 1, .5f, 0, .75f, 1, .75f, 0, 1, 1}}};

    private final int theme;

    public NumberStraightLayout(int areaCount, int theme) {
        this.theme = theme;
        float[] r = THEMES[areaCount - 2][theme];
        for (int i = 0; i < r.length; i += 4) addRect(r[i], r[i + 1], r[i + 2], r[i + 3]);
    }

    public static int getThemeCount(int areaCount) {
        return THEMES[areaCount - 2].length;
    }

    public int getTheme() {
        return theme;
    }
}
