/*
 * A ListView that sets its own layout height to fit all rows, so it does not scroll within a
 * parent. onDraw notices a change in item count and asks getExpandedHeight for the new height.
 */
package au.com.talbeza.peshake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SelfResizableListView extends ListView {

    private int old_count = 0;
    private ViewGroup.LayoutParams params;

    int _calculatedCount = 0;
    int _expandedHeight = 0;

    public SelfResizableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getExpandedHeight(){
        int count = this.getCount();
        int height = this.getDividerHeight();

        // The height is recomputed only when the count differs from the cached count. If no child
        // exists yet, it caches 0 for that count.
        if(count != _calculatedCount) {
            _calculatedCount = count;
            int _height = 0;
            // Every row is taken to be as tall as the first visible child
            View child = this.getChildAt(0);
            for(int i=0; i < count && child != null; i++){
                _height += child.getHeight();
            }
            if(_height != 0) {
                // For example, 3 rows of 40 pixels with a 2-pixel divider give 120 + 2 × 2 = 124.
                _expandedHeight = _height + height * (_calculatedCount - 1);
            } else {
                _expandedHeight = 0;
            }
        }

        if(count > 0) {
            height = _expandedHeight;
        }else {
            height = 0;
            _expandedHeight = 0;
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout params are only reset when the item count changes, so redraws with an unchanged
        // count leave the height as it is.
        if (getCount() != old_count) {
            old_count = getCount();
            params = this.getLayoutParams();
            params.height = this.getExpandedHeight();
            this.setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
