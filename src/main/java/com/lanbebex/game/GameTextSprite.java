/*
 * Draws a text string, optionally over a stretched background bitmap, inside its absolute bounds.
 * autoSplit wraps the text into measured lines. onDraw builds that list lazily and caches it with
 * its total height. Every setter that changes text, size, alignment or bounds clears the cache, so
 * the next draw wraps again. The lines are then placed according to the vertical and horizontal
 * alignment settings.
 */
package com.lanbebex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;

/**
 * 绘制文本内容
 */
public /*virtual*/ class GameTextSprite
	extends GameSprite
{
	public static final float TEXT_SIZE = 13;
	
	/**
	 * One wrapped line and its measured pixel width, kept so onDraw can align each line
	 * horizontally.
	 */
	public static class Line
	{
		public Line(String s, float w)
		{
			text = s;
			width = w;
		}
		
		public String text = "";
		public float width = 0;
	}
	
	private String text = "";
	private Bitmap backgroundImage = null;
	private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
	private Layout.Alignment alignVertical = Layout.Alignment.ALIGN_CENTER;
	private int textColor = Color.rgb(36, 23, 2);
	private float textSize = TEXT_SIZE;
	
	//当文字内容改变时，需要置为null
	private ArrayList<Line> lineList = null;
	
	//包含全部文字的高度
	private float totalTextHeight = 0;
	
	/**
	 * Wraps by growing a range one character at a time and cutting when it outgrows width: with
	 * 30-pixel characters and width 100, "abcdef" becomes "abc" and "def". A newline ends a line
	 * without being included, and a single character wider than width still forms its own line, so
	 * the loop always advances.
	 */
	public static ArrayList<Line> autoSplit(String content, Paint p, float width) {   
        ArrayList<Line> result = new ArrayList<Line>();
        int length = content.length();   
        float textWidth = p.measureText(content);   
        // Text that fits returns as one line; this includes an empty string when width is not
        // negative.
        if (textWidth <= width) {   
        	result.add(new Line(content, textWidth));
        	return result;
        }   
        
        int start = 0, end = 1;   
        while (start < length) {   
        	textWidth = p.measureText(content, start, end);   
            if(content.charAt(end - 1) == '\n') {
            	
            	//特殊处理换行的含有字符\N情况
            	result.add(new Line(content.substring(start, end - 1), textWidth));
            	start = end;
            
            	
            } else {
            	//切割字符截取不超过剩余画布画布长度
            	if (textWidth > width) {   
            		//每次循环添加行
                    if (end - 1 > start) end -= 1;   
                    if (end > start) {   
                    	result.add(new Line(content.substring(start, end), p.measureText(content, start, end)));
                    	start = end;
                    
                    }   
                } else if (textWidth == width) { 
                	result.add(new Line(content.substring(start, end), textWidth));
                	start = end;
                } 
            	//正好循环到原文本字符的结尾
        		if (end == length) {   
                	result.add(new Line(content.substring(start, end), textWidth));
                    break;
                } 
            }   
            end += 1;   
        }   
        
        
        return result;   
        
    }   
	
	public GameTextSprite(String contentText)
	{
		text = contentText;	
		if (text.length() == 0)
		{
			//如果文本为空，必须设置一个空格，解决矩形的自适应问题。
			text = " ";
		}
		
		setVisible(true);
		setPaused(false);
		
		//计算矩形
		setBounds(Utils.getTextBounds(text));
	}
	
	public GameTextSprite(String contentText, GameSprite parent)
	{
		this(contentText);
		parent.addChild(this);
	}
	
	public GameTextSprite(String contentText, RectF rect, GameSprite parent)
	{
		this(contentText);
		parent.addChild(this);
		// Applied after the text-sized bounds set by the delegated constructor, so the given
		// rectangle replaces them.
		setBounds(rect);
	}
	
	@Override
	public /*virtual*/ void onDraw(Canvas canvas)
	{
		try
		{
			Rect absBounds = getBoundsAbs();
			
			if (backgroundImage != null){
				canvas.drawBitmap(backgroundImage, new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()), absBounds, null);
			}
			
			TextPaint pnt = new TextPaint();
			pnt.setColor(textColor);
			pnt.setAntiAlias(true);
			// Text size is scaled to screen width against 320: size 13 on a 640-pixel-wide screen
			// draws at 26 pixels.
			pnt.setTextSize(textSize * Utils.getScreenWidth() / 320f);
			
			//计算单行的高度
			Paint.FontMetrics fm = pnt.getFontMetrics();
			float lineheight = fm.descent - fm.ascent;//原始高度
			
			if (lineList == null)
			{
				// Wraps against the absolute width and caches the result; totalTextHeight is one
				// line pitch times the line count, so three lines at height 20 plus leading 2 give
				// 66.
				lineList = autoSplit(text, pnt, (float)getBoundsAbs().width());
				//计算高度时，需要考虑forntMetrics中的行间隙
				totalTextHeight = lineheight + fm.leading;
				totalTextHeight *= lineList.size();
			}
			
			if (lineList != null)
			{
				float x = 0, y;
				
				//计算垂直方向
				if (alignVertical == Layout.Alignment.ALIGN_NORMAL)
				{
					// Ascent is negative, so subtracting it puts the first baseline a full ascent
					// below the top edge.
					y = absBounds.top - fm.ascent;
				}
				else if (alignVertical == Layout.Alignment.ALIGN_CENTER)
				{
					// A 100-high box holding 66 of text leaves 17 above and 17 below the block.
					y = (absBounds.top + (absBounds.height() - totalTextHeight) / 2) - fm.ascent;
				}
				else
				{
					// Any vertical alignment other than normal or center is treated as bottom.
					y = (absBounds.bottom - totalTextHeight) - fm.ascent;
				}
									
				for (Line line : lineList)
				{
					if (line != null)
					{
						//计算 水平方向
						if (align == Layout.Alignment.ALIGN_NORMAL)
						{
							x = absBounds.left;
						}
						else if (align == Layout.Alignment.ALIGN_CENTER)
						{
							x = absBounds.left + (absBounds.width() - line.width) / 2;
						}
						else
						{
							x = absBounds.right - line.width;
						}
						
						canvas.drawText(line.text, x, y, pnt);
						y += lineheight + fm.leading;
					}
				}
			}				
		}
		catch (Exception e)
		{
			// Any exception aborts only this draw after its trace is printed.
			e.printStackTrace();
		}
	}

	public void setText(String text)
	{
		// A null argument throws NullPointerException from compareTo; equal text keeps the cached
		// lines.
		if(this.text.compareTo(text)!=0)
		{
			this.text = text;
			lineList = null;
		}
	}

	public void setTextSize(float textSize)
	{
		if(this.textSize!=textSize)
		{
			this.textSize = textSize;
			lineList  = null;
		}
	}

	public void setAlignVertical(Layout.Alignment alignVertical)
	{
		if(this.alignVertical!=alignVertical)
		{
			this.alignVertical = alignVertical;
			lineList  = null;
		}
	}

	public void setAlign(Layout.Alignment align)
	{
		if(this.align != align)
		{
			this.align = align;
			lineList  = null;
		}
	}
	@Override
	public void setBounds(RectF rectf)
	{
		super.setBounds(rectf);
		// Negative sizes are logged but still applied.
		if((rectf.width()<0) || (rectf.height()<0) )
		{
			Log.e("error", "negtive size!!!");
		}
		lineList  = null;
	}
	@Override
	public void setBoundsAbs(Rect bounds)
	{
		super.setBoundsAbs(bounds);
		lineList  = null;
	}

	public Layout.Alignment getAlign()
	{
		return align;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * No cache reset is needed, because the paint is rebuilt on each draw and wrapping does not
	 * depend on color.
	 */
	public void setTextColor(int color) {
		textColor = color;
	}

	public String getText() {
		return text;
	}
	
	public Layout.Alignment getAlignVertical() {
		return alignVertical;
	}

	public Bitmap getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Bitmap backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public float getTextSize() {
		return textSize;
	}
}
