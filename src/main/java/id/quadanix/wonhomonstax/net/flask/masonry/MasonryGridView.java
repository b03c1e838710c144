package id.quadanix.wonhomonstax.net.flask.masonry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in columns of equal width, each new child under the column that is
 * shortest at that point, so tiles of different heights pack without gaps.
 */
public class MasonryGridView extends ViewGroup {

    private static final int COLUMN_COUNT = 3;

    public MasonryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = columnWidth(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int height = placeChildren(columnWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(columnWidth(r - l), true);
    }

    private int columnWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
    }

    /**
     * Puts each visible child under the shortest column, laying it out there when layout is true,
     * and returns the height of the tallest column.
     */
    private int placeChildren(int columnWidth, boolean layout) {
        int[] columnHeights = new int[COLUMN_COUNT];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = 0;
            for (int c = 1; c < COLUMN_COUNT; c++) {
                if (columnHeights[c] < columnHeights[column]) {
                    column = c;
                }
            }
            if (layout) {
                int left = getPaddingLeft() + column * columnWidth;
                int top = getPaddingTop() + columnHeights[column];
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            columnHeights[column] += child.getMeasuredHeight();
        }
        int tallest = 0;
        for (int height : columnHeights) {
            tallest = Math.max(tallest, height);
        }
        return tallest;
    }
}
