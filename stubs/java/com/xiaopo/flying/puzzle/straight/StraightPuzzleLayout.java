// Stand-in for the puzzle library's StraightPuzzleLayout (not served here): areas with straight edges.
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class StraightPuzzleLayout extends PuzzleLayout {
    protected final void addRect(float left, float top, float right, float bottom) {
        addArea(left, top, right, top, right, bottom, left, bottom);
    }
}
