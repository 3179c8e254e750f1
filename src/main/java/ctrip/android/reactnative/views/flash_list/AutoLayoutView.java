package ctrip.android.reactnative.views.flash_list;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The container of a FlashList ("AutoLayoutView"). JS positions the cells from estimated sizes;
 * once the real sizes are known a cell can leave a gap or overlap the next. Before drawing, the
 * cells are taken in item order and each row is moved to start right after the end of the row
 * before it (rows run down a vertical list, across a horizontal one), so no gap or overlap is
 * seen while JS catches up.
 */
public class AutoLayoutView extends ReactViewGroup {

    private boolean horizontal;
    private boolean disableAutoLayout;
    private int scrollOffset;
    private int windowSize;
    private int renderAheadOffset;
    private boolean enableInstrumentation;

    public AutoLayoutView(Context context) {
        super(context);
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setDisableAutoLayout(boolean disableAutoLayout) {
        this.disableAutoLayout = disableAutoLayout;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public void setRenderAheadOffset(int renderAheadOffset) {
        this.renderAheadOffset = renderAheadOffset;
    }

    public void setEnableInstrumentation(boolean enableInstrumentation) {
        this.enableInstrumentation = enableInstrumentation;
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (!disableAutoLayout) {
            fixLayout();
        }
        super.dispatchDraw(canvas);
    }

    private void fixLayout() {
        List<CellContainerImpl> cells = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CellContainerImpl && ((CellContainerImpl) child).getIndex() >= 0) {
                cells.add((CellContainerImpl) child);
            }
        }
        Collections.sort(cells, new Comparator<CellContainerImpl>() {
            @Override
            public int compare(CellContainerImpl a, CellContainerImpl b) {
                return Integer.compare(a.getIndex(), b.getIndex());
            }
        });
        int rowStart = 0;
        int rowEnd = 0;
        CellContainerImpl previous = null;
        for (CellContainerImpl cell : cells) {
            if (previous == null) {
                rowStart = horizontal ? cell.getLeft() : cell.getTop();
                rowEnd = horizontal ? cell.getRight() : cell.getBottom();
            } else {
                boolean sameRow = horizontal ? cell.getTop() >= previous.getBottom() : cell.getLeft() >= previous.getRight();
                if (!sameRow) {
                    rowStart = rowEnd;
                }
                moveTo(cell, rowStart);
                rowEnd = sameRow ? Math.max(rowEnd, end(cell)) : end(cell);
            }
            previous = cell;
        }
    }

    private int end(View cell) {
        return horizontal ? cell.getRight() : cell.getBottom();
    }

    private void moveTo(View cell, int start) {
        if (horizontal) {
            int width = cell.getWidth();
            cell.setLeft(start);
            cell.setRight(start + width);
        } else {
            int height = cell.getHeight();
            cell.setTop(start);
            cell.setBottom(start + height);
        }
    }
}
