// Stand-in for the puzzle library's PuzzleLayout (not served here): convex areas in a unit square.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    // Each area is a convex polygon, x0,y0,x1,y1,... with coordinates in 0..1.
    private final List<float[]> areas = new ArrayList<>();

    protected final void addArea(float... polygon) {
        areas.add(polygon);
    }

    public int getAreaCount() {
        return areas.size();
    }

    float[] getArea(int index) {
        return areas.get(index);
    }
}
