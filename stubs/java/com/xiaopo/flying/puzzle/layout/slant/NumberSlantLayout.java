// Stand-in for the puzzle library's NumberSlantLayout (not served here): slanted templates for 2-4 pictures.
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    // [areaCount - 2][theme] = four corners (clockwise) of each area.
    static final float[][][] THEMES = {
            {{0, 0, .6f, 0, .4f, 1, 0, 1, .6f, 0, 1, 0, 1, 1, .4f, 1},
                    {0, 0, .4f, 0, .6f, 1, 0, 1, .4f, 0, 1, 0, 1, 1, .6f, 1}},
            {{0, 0, 1, 0, 1, .4f, 0, .6f, 0, .6f, .55f, .49f, .45f, 1, 0, 1, .55f, .49f, 1, .4f, 1, 1, .45f, 1}},
            {{0, 0, .6f, 0, .5f, .5f, 0, .4f, .6f, 0, 1, 0, 1, .6f, .5f, .5f,
                    .5f, .5f, 1, .6f, 1, 1, .4f, 1, 0, .4f, .5f, .5f, .4f, 1, 0, 1}}};

    private final int theme;

    public NumberSlantLayout(int areaCount, int theme) {
        this.theme = theme;
        float[] q = THEMES[areaCount - 2][theme];
        for (int i = 0; i < q.length; i += 8) {
            addArea(q[i], q[i + 1], q[i + 2], q[i + 3], q[i + 4], q[i + 5], q[i + 6], q[i + 7]);
        }
    }

    public static int getThemeCount(int areaCount) {
        return THEMES[areaCount - 2].length;
    }

    public int getTheme() {
        return theme;
    }
}
