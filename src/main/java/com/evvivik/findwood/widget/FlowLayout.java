package com.evvivik.findwood.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先测量所有子视图
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //获取父布局视图的测量模式和宽高
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;//保存的是子元素应该占的高度

        // The wrap limit excludes the right padding. compute starts each row at the left padding.
        Map<String, Integer> childlayoutInfo = compute(parentWidth - getPaddingRight());

        //根据模式设置父布局最终宽高
        switch (modeWidth) {
            // UNSPECIFIED width matches neither case, so the width stays 0.
            case MeasureSpec.EXACTLY:
                width = parentWidth;
                break;
            case MeasureSpec.AT_MOST:
                // On one row this is the left padding plus all child widths. Once rows wrap, it is
                // the full limit.
                width = childlayoutInfo.get("allChildWidth");
                break;
        }
        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
                height = parentHeight;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = childlayoutInfo.get("allChildHeight");
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Rects are built in compute during onMeasure and stored as each child's tag. Layout
            // must follow measure, and any other tag set on a child is overwritten.
            Rect rect = (Rect) getChildAt(i).getTag();
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children from XML or addView(View) get MarginLayoutParams above; params passed to addView
     * must be MarginLayoutParams too, or the cast in the loop throws.
     */
    private Map<String, Integer> compute(int parentWidth) {
        boolean singleLine = true;

        int lineWidth = getPaddingLeft();//当前行已用的宽度 初始化为paddingLeft
        int lineHeight = getPaddingTop();//已排好各行的累计高度 初始化为paddingTop
        int singleLineHeight = 0;//当前行中子元素的最大高度 初始化为0

        // Example: limit 300, left padding 10, widths 120, 120, 120 and heights 40, 50, 30, no
        // margins, no top padding. The first two children sit at x 10 and 130. The third needs 370,
        // so it wraps to x 10, y 50, and the height is 80 plus the bottom padding.
        for (int i = 0; i < getChildCount(); i++) {
            //获取子控件
            View childView = getChildAt(i);
            //真实占用宽度
            int w = childView.getMeasuredWidth();
            //真实占用高度
            int h = childView.getMeasuredHeight();

            //获取子控件的margin属性
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            //有效占用宽度 真实占用宽度+ margin.left + margin.right
            int childWidth = w + lp.leftMargin + lp.rightMargin;
            //有效占用高度 真实占用高度+ margin.top + margin.bottom
            int childHeight = h + lp.topMargin + lp.bottomMargin;

            //本行放不下时换行
            if (lineWidth + childWidth > parentWidth) {
                // A first child wider than the limit still takes this branch. It stays on row 0
                // but marks the layout as multi-line.
                singleLine = false;
                //本行不能摆放 即已经超过了父布局的宽度
                lineWidth = getPaddingLeft();
                lineHeight += singleLineHeight;
                singleLineHeight = childHeight;
            }
            // The row height is the tallest margin-inclusive child in that row. Children are
            // top-aligned within it.
            singleLineHeight = Math.max(singleLineHeight, childHeight);
            //累加本行已用宽度
            lineWidth += childWidth;
            // The rect is the child's slot minus its margins on each side.
            Rect childRect = new Rect(lineWidth - childWidth + lp.leftMargin, lp.topMargin + lineHeight, lineWidth - lp.rightMargin, lineHeight + childHeight - lp.bottomMargin);
            childView.setTag(childRect);
        }
        Map<String, Integer> layoutInfo = new HashMap<>();
        if (singleLine)
            layoutInfo.put("allChildWidth", lineWidth);
        else
            layoutInfo.put("allChildWidth", parentWidth);
        // This adds the top padding, the completed rows, the last row and the bottom padding.
        layoutInfo.put("allChildHeight", lineHeight + singleLineHeight + getPaddingBottom());
        return layoutInfo;
    }
}
