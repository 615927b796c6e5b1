/*
 * Gives static Canvas drawing helpers for text, pie slices, rectangles, rounded rectangles and
 * lines. Each call builds its own anti-aliased Paint, so no paint state carries over between
 * calls. Text size is always taken from the display height times the font's SizeFromDisplayHeight.
 * It also decodes a Base64 bitmap and keeps that bitmap in a static field after the first call.
 */
package com.android.vl.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.vl.common.VLPointF;
import com.android.vl.common.VLRectF;
import com.android.vl.common.VLSize;
import com.android.vl.system.VLSystemMediator;
import com.android.vl.utilities.VLDataUtils;

public class VLGraphicsUtils {

	
	
	/**
	 * Scales the current display height by part. For example, a 1920 px display and 0.01 give 19.2
	 * px.
	 */
	public static double GetPixelsAsPartOfDisplayHeight(double part) {
		
		VLSize szDspl = VLSystemMediator.getInstance().getDisplaySize();
		double result = szDspl.Height * part;
		return result;
	}
	
	/**
	 * Only the text size comes from the font, rounded up, so 19.2 becomes 20. Color, bold and
	 * shadow are not set here, and the drawing methods set the color themselves.
	 */
	public static void ApplyFontToPaint(Paint paint, VLFontInfo font) {
		
		
		int txtSize = (int) Math.ceil(GetPixelsAsPartOfDisplayHeight(font.SizeFromDisplayHeight));
		paint.setTextSize(txtSize);		
	};
	
	/** Возвращает размеры текста для заданного шрифта */
	public static VLSize GetTextSize(String text, VLFontInfo font) {
		// Height is the rounded-up font size, not the measured glyph bounds. Width is the Paint's
		// measured advance, rounded up.
		VLSize result = new VLSize();
		
		int txtSize = (int) Math.ceil(GetPixelsAsPartOfDisplayHeight(font.SizeFromDisplayHeight));
		
		Paint paint = new Paint();
		ApplyFontToPaint(paint, font);
		paint.setAntiAlias(true);		
		int txtWidth = (int) Math.ceil(paint.measureText(text));
	
		result.Width = txtWidth;
		result.Height = txtSize;
		
		return result;
	}
	
	/**
	 * Y is treated as the top of the text. The baseline is moved down by three quarters of the
	 * size, using integer division. A size of 20 gives 10 + 5 = 15, and a size of 7 gives 3 + 1 =
	 * 4.
	 */
	public static void DrawText(String text, VLFontInfo font, Canvas canvas, double X, double Y)
	{
		
		Paint paint = new Paint();
		ApplyFontToPaint(paint, font);
		paint.setColor(font.TextColor.ToJavaColor());
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);		
		
		int txtSize = (int) Math.ceil(GetPixelsAsPartOfDisplayHeight(font.SizeFromDisplayHeight));
		
		int dy = txtSize/2 + txtSize/4;
		canvas.drawText(text, (float)X, (float)(Y+dy), paint);
	}
	
	/**
	 * Widens the float coordinates and hands off to the double overload, so both overloads place
	 * text the same way.
	 */
	public static void DrawText(String text, VLFontInfo font, Canvas canvas, float X, float Y)
	{
		DrawText(text, font, canvas, (double)X, (double)Y);
	}
		
	/**
	 * Draws text that reads from bottom to top, starting at the rect's bottom-left corner and
	 * offset dy from its left edge.
	 */
	public static void DrawTextVertical(String text, VLFontInfo font, Canvas canvas, Rect rect)
	{
		Paint paint = new Paint();
		ApplyFontToPaint(paint, font);
		paint.setColor(font.TextColor.ToJavaColor());
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);		

		int txtSize = (int) Math.ceil(GetPixelsAsPartOfDisplayHeight(font.SizeFromDisplayHeight));
		int dy = txtSize/2 + txtSize/4;

		
		// After a -90° rotation, drawing at (x, y) lands on screen at (y, -x). So (-rect.bottom,
		// rect.left + dy) maps to (rect.left + dy, rect.bottom). The save and restore calls keep
		// the rotation from affecting later drawing.
		canvas.save();
        canvas.rotate(-90f);		
        canvas.drawText(text, -rect.bottom, rect.left + dy, paint);
        canvas.restore();	    
	}
	
	
	/**
	 * Angles are in radians and are turned into degrees for arcTo, so π/2 becomes 90. Because
	 * screen Y grows downward, a start of 0 with a sweep of π/2 fills the quarter from 3 o'clock
	 * to 6 o'clock.
	 */
	public static void DrawPie(Canvas canvas, VLPointF ptCenter, double radius, double angleStart, double angleSweep, VLColor color)
	{
		
		
		Paint paint = new Paint();
		paint.setColor(color.ToJavaColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);		

		// Отрисовка сегмента
		android.graphics.Path path = new android.graphics.Path();
		// The path starts at the center and draws a line out to the arc's start point on the
		// circle. The arc then continues from that point, and the closing line returns to the
		// center.
		path.moveTo((float)ptCenter.X, (float)ptCenter.Y);
		{
			double X = ptCenter.X + Math.cos(angleStart)*radius;
			double Y = ptCenter.Y + Math.sin(angleStart)*radius;
			
			path.lineTo((float)X, (float)Y);
		}
		path.arcTo(new android.graphics.RectF(
				(float)(ptCenter.X - radius), 
				(float)(ptCenter.Y - radius), 
				(float)(ptCenter.X + radius), 
				(float)(ptCenter.Y + radius)
				), 
				(float)((angleStart/Math.PI)*180) ,  (float)((angleSweep/Math.PI)*180));
		path.lineTo((float)ptCenter.X, (float)ptCenter.Y);
		path.close();

		canvas.drawPath(path, paint);		
		
		
	}
	
	
	public static void FillRect(Canvas canvas, Rect rect, VLColor fillColor)
	{
		Paint paint = new Paint();
		paint.setColor(fillColor.ToJavaColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRect(rect, paint);
		
	}
	
	/**
	 * Traces the outline clockwise, starting on the left edge. Each corner is a 90° arc inside a
	 * square of side 2·cornerRadius. For rect (0,0,100,50) with a radius of 10, the top-left arc
	 * box is (0,0,20,20). The corners fit only when the radius is at most half the width and half
	 * the height.
	 */
	public static Path MakeRoundedRectPath(VLRectF rect, double cornerRadius) {
		Path path = new Path();

		path.moveTo((float)rect.Left, (float)(rect.Top + cornerRadius));
		path.arcTo(new VLRectF(rect.Left, rect.Top, rect.Left + 2.0 * cornerRadius, rect.Top + 2.0 * cornerRadius).ToRectF(), 180, 90);
		path.lineTo((float)(rect.Right-cornerRadius), (float)rect.Top);

		path.arcTo(new VLRectF(rect.Right - 2.0 * cornerRadius, rect.Top, rect.Right, rect.Top + 2.0 * cornerRadius).ToRectF(), -90, 90);
		path.lineTo((float)rect.Right, (float)(rect.Bottom - cornerRadius));

		path.arcTo(new VLRectF(rect.Right - 2.0 * cornerRadius, rect.Bottom - 2.0 * cornerRadius, rect.Right , rect.Bottom).ToRectF(), 0, 90);
		path.lineTo((float)(rect.Left + cornerRadius), (float)rect.Bottom);

		path.arcTo(new VLRectF(rect.Left, rect.Bottom - 2.0 * cornerRadius, rect.Left + 2.0 * cornerRadius, rect.Bottom).ToRectF(), 90, 90);
		path.lineTo((float)rect.Left, (float)(rect.Top + cornerRadius));

		path.close();

		return path;
	}
	
	/**
	 * One Paint is reused for both passes. The fill is drawn first so the stroke stays on top. The
	 * stroke is centered on the path, so half of lineWidth lies outside rect.
	 */
	public static void DrawRoundedRect(Canvas canvas, VLRectF rect, double cornerRadius, double lineWidth, VLColor lineColor, VLColor fillColor) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Отрисовка заливки
		Path path = MakeRoundedRectPath(rect, cornerRadius);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor.ToJavaColor());
		canvas.drawPath(path, paint);

		// и линии
		paint.setColor(lineColor.ToJavaColor());
		paint.setStrokeWidth((float)lineWidth);
		
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
	
	
	
	public static void DrawLine(Canvas canvas, double X1, double Y1, double X2, double Y2, double lineWidth, VLColor lineColor) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// и линии
		paint.setColor(lineColor.ToJavaColor());
		paint.setStrokeWidth((float)lineWidth);
		
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine((float)X1, (float)Y1, (float)X2, (float)Y2, paint);
	}
	
	
	
	
	/**
	 * Caches the decoded background after the first call, so the Base64 data is decoded only once
	 * per process.
	 */
	static Bitmap _bitmapOfIPhoneTableBackground = null;
	/**
	 * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
	 * callers may get null.
	 */
	public static Bitmap ImageFromBase64String(String sBase64)
	{
	    byte[] imageAsBytes = VLDataUtils.Base64DecodeFromString(sBase64);

	    Bitmap b = BitmapFactory.decodeByteArray(imageAsBytes , 0, imageAsBytes.length);
	    return b;
	}
	
	public static Bitmap BitmapOfIPhoneTableBackground ()
	{
        
        
        
        if (_bitmapOfIPhoneTableBackground == null) 
        {
            String sBase64 = "Qk12BQAAAAAAADYAAAAoAAAANwAAAAgAAAABABgAAAAAAEAFAAAAAAAAAAAAAAAAAAAAAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA4NvV4NvV3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3tjS4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3dfR4NvV3dfR3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NvV3tjS3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ4NrU39nT3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ39rU39rU3NbQ3NbQ3NbQ3NbQ3NbQ3NbQ3NbQAAAA";
            
            _bitmapOfIPhoneTableBackground = ImageFromBase64String(sBase64);  
        }
        
        
        return _bitmapOfIPhoneTableBackground;
	}
}
