package org.xclcharts.renderer.style;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum.ChartTitleAlign;
import org.xclcharts.renderer.XEnum.VerticalAlign;

/**
 * @ClassName TitleStyle.java
 * @Description 标题的样式设置
 */
public class TitleStyle {
	/**
	 *@ClassName TitleStyle.java
	 *@Description 主标题栏
	 */
	private String  secondaryText	   = "";
	/**
	 *@ClassName TitleStyle.java
	 *@Description 子标题栏
	 */
	private String  primaryText	       = "";
	
	/**
	 *@ClassName TitleStyle.java
	 *@Description 主标题画笔
	 */
	private Paint   primaryPaint      = null;	
		
	/**
	 *@ClassName TitleStyle.java
	 *@Description 子标题画笔
	 */
	private Paint   secondaryPaint    = null;
	
	/**
	 *@ClassName TitleStyle.java
	 *@Description 水平对齐模式
	 */
	private ChartTitleAlign horizontalAlign  = ChartTitleAlign.MIDDLE;
	
	/**
	 *@ClassName TitleStyle.java
	 *@Description  垂直对齐模式
	 */
	private VerticalAlign   verticalAlign    = VerticalAlign.MIDDLE;

	/**
	 *@ClassName TitleStyle.java
	 *@Description 构造函数
	 */
	public TitleStyle()
	{
		// Creating the paints here means the getters never return null on a fresh instance. A
		// subclass constructor that is empty still runs this through the implicit super() call.
		this.initPaints();
	}
	
	/**
	 *@ClassName TitleStyle.java
	 *@Description 初始化标题画笔
	 */
	private void initPaints()
	{
		// Both paints start black and anti-aliased. The primary one is larger (32 versus 22
		// pixels), so its line is taller than the secondary one.
		this.primaryPaint     = new Paint();
		this.secondaryPaint   = new Paint();
		
		this.primaryPaint.setTextSize(32);
		this.secondaryPaint.setTextSize(22);
		this.primaryPaint.setColor(Color.BLACK);
		this.secondaryPaint.setColor(Color.BLACK);
	    this.primaryPaint.setAntiAlias(true);
	    this.secondaryPaint.setAntiAlias(true);
	}

	/**
	 *@ClassName TitleStyle.java
	 *@Description  获取 子标题栏
	 */
	public String getSecondaryText() {
		return primaryText;
	}

	/**
	 *@ClassName TitleStyle.java
	 *@Description  获取子标题画笔
	 */
	public Paint getSecondaryPaint() {
		// This returns the live Paint, not a copy. Changes made by a caller persist, and
		// TitleDrawer.draw also overwrites its text alignment.
		return secondaryPaint;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description 获取主标题栏
	 */
	public String getPrimaryText() {
		return secondaryText;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description 获取水平对齐模式
	 */
	public ChartTitleAlign getHorizontalAlign() {
		return horizontalAlign;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description 获取主标题画笔
	 */
	public Paint getPrimaryPaint() {
		// This returns the live Paint, so size or color changes made through it affect every later
		// draw.
		return primaryPaint;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description 获取垂直对齐模式
	 */
	public VerticalAlign getVerticalAlign() {
		return verticalAlign;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description 设置水平对齐模式
	 */
	public void setHorizontalAlign(ChartTitleAlign hAlign) {
		// There is no null check here. A null alignment makes the switch in TitleDrawer.draw throw
		// a NullPointerException.
		this.horizontalAlign = hAlign ;
	}
	/**
	 *@ClassName TitleStyle.java
	 *@Description  设置垂直对齐模式
	 */
	public void setVerticalAlign(VerticalAlign vAlign) {
		// A null value here also makes the vertical switch in draw throw.
		this.verticalAlign = vAlign;
	}
	
	
}
