/*
 * Draws a title of up to two lines, the texts from getPrimaryText and getSecondaryText, inside the
 * box bounded by left, right, top and bottom, using the paints and alignment modes held by
 * TitleStyle. The vertical mode picks the first line's baseline. The horizontal mode picks one x
 * for both lines. The second baseline is the first plus the second paint's font height. Both
 * paints keep the text alignment set here after the call returns.
 */
package org.xclcharts.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import graphics.util.text.TextMeasurer;

/**
 * @ClassName TitleDrawer
 * @Description 标题栏绘制类
 */
public class TitleDrawer extends TitleStyle{
	
	public TitleDrawer()
	{
		
	}	
	
	/**
	 * @ClassName TitleDrawer.java
	 * @Description 主副标题
	 * */
	public void draw(float left, float right, float top, float width,
			float bottom, Canvas canvas)
	{	
		//判断是否存在标题
		if( (this.getPrimaryText().length()==0) && (this.getSecondaryText().length() ==0))
		{
			//如果没有则退出标题绘制
			return;
		}
		
		//计算文本的总高度(两个标题）
		int mH1 = 0 ;
		int mH2 = 0 ;
			
		if(this.getPrimaryText().length() >0 )
		{  
			 final TextMeasurer measurer = TextMeasurer.getInstance();
			 mH1 =  measurer.getFontHeight(this.getPrimaryPaint()); 
		}
			
		if(this.getSecondaryText().length() >0 )
		{
			final TextMeasurer measurer = TextMeasurer.getInstance();
			mH2 = measurer.getFontHeight(this.getSecondaryPaint());
		}	
		//总高度
		int mH = mH1 + mH2;
		
		//Y轴开始绘制位置
		float mY1 = 0;
			
		//X轴及副标题Y轴绘制位置
		float mX1 = 0 ;
		float mY2 = 0 ;
		//横向的居中
		float w2  = width ;
			
		float height = Math.abs( bottom - top ) ;
		//绘制
		switch ( this.getVerticalAlign() )
		{
			// Canvas.drawText takes y as the text baseline, so adding mH1 moves the first line
			// down inside the box instead of above top.
			case TOP:
				//顶部上边开始
				mY1 =  top + mH1;
				break;
			case MIDDLE:
				// Example: top 0, bottom 100, heights 40 and 30 give mH 70; mH/2 is 35 by int
				// division, so mY1 is round(50 - 35) = 15.
				mY1 =  Math.round(top+height/2 - mH/2) ;
				break;
			case BOTTOM:
				mY1 =  bottom - mH1;
				break;				
			default:
				mY1 = 0;
				break;
		}
			
		//取出文字的左右边界
		switch ( this.getHorizontalAlign() )
		{
			case LEFT:
				//左对齐				
				mX1 = left ;
				//另一个的起始位置
				mY2 =  mY1 + mH2;
				
				this.getPrimaryPaint().setTextAlign(Align.LEFT);
				this.getSecondaryPaint().setTextAlign(Align.LEFT);
				break;
			case MIDDLE:
				//横向居中对齐
				w2 = width/2 ;
				// width, not right, fixes the centre: left 10 and width 200 give x 110.
				mX1 = Math.round(left + w2);
				//另一个的起始位置
				mY2 =  mY1 + mH2;
				
				this.getPrimaryPaint().setTextAlign(Align.CENTER);
				this.getSecondaryPaint().setTextAlign(Align.CENTER);
				break;
			case RIGHT:
				//右对齐
				mX1 = right ;
					
				//另一个的起始位置
				mY2 =  mY1 + mH2;
					
				this.getPrimaryPaint().setTextAlign(Align.RIGHT);
				this.getSecondaryPaint().setTextAlign(Align.RIGHT);
				break;
			default:
				// An unmatched horizontal mode draws at x 0, y 0; mY2 keeps its starting 0 as
				// well.
				mY1 = 0;
				mX1 = 0;				
				break;
		}//end switch 
			
		//开始绘制		
		if(this.getPrimaryText().length() >0){
			canvas.drawText(this.getPrimaryText(), mX1, mY1,
						this.getPrimaryPaint());				
		}
		
		if(this.getSecondaryText().length() >0){
			canvas.drawText(this.getSecondaryText(), mX1, mY2,
					this.getSecondaryPaint());
		}
	}//end fun
}
