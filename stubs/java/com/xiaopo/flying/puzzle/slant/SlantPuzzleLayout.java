// Stand-in for the puzzle library's SlantPuzzleLayout (not served here): areas with slanted edges.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
}
