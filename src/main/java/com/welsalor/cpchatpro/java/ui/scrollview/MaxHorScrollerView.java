package com.welsalor.cpchatpro.java.ui.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.welsalor.cpchatpro.R;

public class MaxHorScrollerView extends HorizontalScrollView {
    private  int maxWidth=0;

    public MaxHorScrollerView(Context context) {
        super(context);

    }

    /**
     * Only this and the three-argument constructor call init; otherwise maxWidth stays 0.
     */
    public MaxHorScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MaxHorScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public MaxHorScrollerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs){
        //从布局文件获取最大宽度
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MaxHorScrollView);
        // Index 0 is the first attribute of the MaxHorScrollView styleable; an absent value leaves
        // maxWidth at 0.
        int ind=0;
        maxWidth=typedArray.getLayoutDimension(ind,0);

    }


    /**
     * The parent's width spec is capped at maxWidth, so width never exceeds maxWidth, e.g. 200px even when
     * the parent offers 500px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度最多为maxWidth
       int expandSpec = widthMeasureSpec;
       if (maxWidth > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
               || MeasureSpec.getSize(widthMeasureSpec) > maxWidth)) {
           expandSpec = MeasureSpec.makeMeasureSpec(maxWidth,MeasureSpec.AT_MOST);
       }
       super.onMeasure(expandSpec,heightMeasureSpec);
    }
}
